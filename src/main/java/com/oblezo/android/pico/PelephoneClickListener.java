/*
 * Runs the Pelephone "in" check when the button is clicked. It asks NetworkUtils for the network
 * mode and turns that 1-based result into a case through LoginModeSwitchMap. In country, it
 * requests verification for the stored Pelephone username, with a type taken from autoMode and the
 * checkbox. Out of country, it disables the dialpad button preference and shows a warning or an
 * error dialog. With location disabled, it may show a confirm dialog.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.CheckBox;

import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class PelephoneClickListener
  implements View.OnClickListener
{
  final PelephoneInActivity activity;
  final boolean autoMode;
  final CheckBox checkBox;

  PelephoneClickListener(PelephoneInActivity pelephoneInActivity, boolean autoMode, CheckBox checkBox)
  {
    this.activity = pelephoneInActivity;
    this.autoMode = autoMode;
    this.checkBox = checkBox;
  }

  @Override
  public final void onClick(View view)
  {
    // The verification type is 6 in auto mode. Otherwise it is 1 when the box is checked and 2
    // when not, so manual mode with the box cleared sends 2.
    int verificationType = 1;
    this.activity.showProgress();
    int result = NetworkUtils.getNetworkMode(true);
    this.activity.hideProgress();
    // result must lie between 1 and the map's length. A slot left at 0 falls to default and does
    // nothing.
    switch (LoginModeSwitchMap.switchMap[result - 1])
    {
    case 1:
      this.activity.showProgress();
      if (this.autoMode)
      {
        verificationType = 6;
        // inEnabled is forced false in auto mode and otherwise mirrors the checkbox.
        this.activity.inEnabled = false;
      }
      else
      {
        this.activity.inEnabled = this.checkBox.isChecked();
        if (!this.activity.inEnabled)
          verificationType = 2;
      }
      PelephoneLoginHandler.getInstance().requestVerification(Prefs.getString(PrefKey.PELEPHONE_USERNAME), verificationType);
      break;
    case 2:
      Prefs.setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, false);
      // The showPelephoneDialogs flag chooses between the activity's own warning dialog and a
      // plain error dialog.
      if (PicoUtils.getFlagResource(StringIds.showPelephoneDialogs))
      {
        this.activity.showWarningDialog(new PelephoneCheckboxCancelListener(this));
        break;
      }
      Prefs.setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, false);
      DialogHelper.showConfirmDialog(this.activity, null, this.activity.getString(StringIds.pelephoneInErrorMessage), "");
      break;
    case 3:
      // With the flag off, disabled location produces no dialog at all.
      if (PicoUtils.getFlagResource(StringIds.showPelephoneDialogs))
      {
        this.activity.showConfirmDialog(new PelephoneCheckboxLocationListener(this));
      }
      break;
    default:
      break;
    }
  }
}
