package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;

/**
 * Background task that registers for GCM push if enabled, uploads a changed token, then finishes
 * the activity when registration succeeded and the server holds the token.
 */
final class PushTokenUpdateTask
  extends AsyncTask
{
  private ProgressDialog progressDialog;
  final UPCLoginActivity activity;
  /**
   * Set when the server accepted a new token or already holds this one; otherwise onPostExecute
   * does not finish.
   */
  boolean tokenRegistered = false;
  
  private PushTokenUpdateTask(UPCLoginActivity activity)
  {
    this.activity = activity;
  }
  
  PushTokenUpdateTask(UPCLoginActivity activity, byte unused)
  {
    this(activity);
  }
  
  private Void registerPushToken()
  {
    // With push disabled nothing is uploaded and onPostExecute finishes directly.
    if (PicoUtils.getFlagResource(StringIds.gcmPushEnabled))
    {
      GcmWrapper.getInstance();
      if (!GcmWrapper.isRegistered())
      {
        AppLogger.debug("UPCLoginActivity", "GCM is NOT registered in UpdatePushTokenTask");
        
        GcmWrapper.getInstance();
        // Checked again before registering in case registration completed since the first check.
        if (!GcmWrapper.isRegistered())
        {
          GcmWrapper.getInstance();
          GcmWrapper.register(AppContext.getContext().getString(StringIds.gcmSenderId));
        }
        // Poll once a second, up to ten times, for the registration to complete
        for (int j = 0; j < 10; j++)
        {
          try
          {
            Thread.sleep(1000L);
          }
          catch (InterruptedException e) {}
          GcmWrapper.getInstance();
          if (GcmWrapper.isRegistered())
          {
            AppLogger.debug("UPCLoginActivity", 
              "GCM is registered after wait: " + 
              j + "in UpdatePushTokenTask");
            
            uploadPushToken();
            
            break;
          }
          AppLogger.debug("UPCLoginActivity", 
            "GCM is NOT registered after wait: " + 
            j + "in UpdatePushTokenTask");
        }
      }
      else
      {
        AppLogger.debug("UPCLoginActivity", "GCM is registered in UpdatePushTokenTask");
        
        uploadPushToken();
      }
    }
    return null;
  }
  
  private void uploadPushToken()
  {
    GcmWrapper.getInstance();
    String registrationId = GcmWrapper.getRegistrationId();
    if (registrationId == null)
    {
      AppLogger.debug("UPCLoginActivity", "No push token");
      // A missing registration id is stored and compared as an empty string.
      registrationId = "";
    }
    Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, registrationId);
    // The server is called only when the token differs from the one stored under
    // PALTEL_PUSH_TOKEN; the stored one is registered there already.
    if (!registrationId.equals(Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN)))
    {
      BUpdatePushTokenResultWrapper updateResult = CmsWrapper.updatePushToken(registrationId, AppContext.getContext().getPackageName());
      if ((updateResult != null) && (updateResult.isOperationResult())) {
        this.tokenRegistered = true;
      }
    }
    else
    {
      this.tokenRegistered = true;
    }
  }
  
  protected final Object doInBackground(Object... params)
  {
    return registerPushToken();
  }
  
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((Void)result);
    if (this.progressDialog != null) {
      try
      {
        this.progressDialog.cancel();
      }
      catch (Exception e) {}
    }
    // With push enabled, the activity stays open unless registration succeeded and the server
    // holds the token.
    if (PicoUtils.getFlagResource(StringIds.gcmPushEnabled))
    {
      GcmWrapper.getInstance();
      if ((GcmWrapper.isRegistered()) && (this.tokenRegistered)) {
        this.activity.saveAndFinish();
      }
    }
    else
    {
      this.activity.saveAndFinish();
    }
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
    
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setMessage(this.activity.getResources().getString(StringIds.progressMessage));
    this.progressDialog.setTitle(this.activity.getResources().getString(StringIds.progressTitle));
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }
}
