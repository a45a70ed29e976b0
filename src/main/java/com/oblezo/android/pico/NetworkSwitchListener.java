/*
 * Reacts to the network toggle. It reads the policy now selected on the screen, records it on the
 * activity, applies it to the screen and saves it in app settings. It then brings the engine in
 * line. If the policy is permitted, it restarts the app when the user is logged out, or logs in
 * again otherwise. If the policy is not permitted, it logs the engine out.
 */
package com.oblezo.android.pico;

import android.widget.CompoundButton;

import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class NetworkSwitchListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NetworkSettingsActivity activity;

  NetworkSwitchListener(NetworkSettingsActivity networkSettingsActivity)
  {
    this.activity = networkSettingsActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    DataPolicy dataPolicy = this.activity.getSelectedPolicy();
    this.activity.networkMode = dataPolicy;
    this.activity.applyNetworkMode(dataPolicy);
    AppSettings.setDataPolicy(dataPolicy);
    if (NetworkUtils.isPolicyAllowed(dataPolicy))
    {
      // When the user is logged out, the app is restarted with APP_OPEN cleared, rather than
      // re-logging in.
      if (LoginManager.loginState == GenericLoginConstants.LOGGED_OUT)
      {
        Prefs.setBoolean(PrefKey.APP_OPEN, false);
        PicoUtils.restartApplicationNow();
      }
      else
      {
        // Engine work runs on a fresh thread, not on the thread that delivers this callback.
        new Thread(new EngineConnectRunnable(this)).start();
      }
    }
    else
    {
      new Thread(new EngineStartRunnable(this)).start();
    }
    this.activity.networkMode = dataPolicy;
  }
}
