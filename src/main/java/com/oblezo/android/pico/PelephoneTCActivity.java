/*
 * Displays terms text in the Pelephone flow. onCreate registers this activity with the login
 * handler, shows progress and requests the popup for the stored username. onPopupReceived then
 * puts the returned text on screen or offers a retry. The other listener callbacks do nothing
 * here, and both steps share the progress dialog field.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlator.android.cmms.api.CallResult;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.pelephone.LoginResultListener;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.pelephone.ResultCode;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Activity for T&C scren in Pelephone integration
 */
public class PelephoneTCActivity extends BaseToolbarActivity implements LoginResultListener {

    // Data
    private ProgressDialog progressDialog = null;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pelephoneTcActivity);
        // Registered before requestPopup so that the reply reaches onPopupReceived.
        PelephoneLoginHandler.getInstance().setListener(this);
        // Send request for pop up
        showProgress();
        PelephoneLoginHandler.getInstance().requestPopup(
        Prefs.getString(PrefKey.PELEPHONE_USERNAME));
    }




    // Unused callbacks
    @Override
    public final void onSignResult(ResultCode resultCode, int flag) {


    }


    // Unused callbacks
    @Override
    public final void onRegistrationResult(ResultCode resultCode, int flag) {


    }


    // Unused callbacks
    @Override
    public final void onLoginCode(int loginCode, int sequenceNumber) {
    }


    // Updates view - TC activity
    @Override
    public final void onPopupReceived(CallResult popupData, int sequenceNumber) {
        // Progress is closed first, on both the text path and the null-result path.
        hideProgress();
        if (popupData != null) {
            String text = popupData.popupText;
            TextView textView = (TextView) findViewById(ViewIds.pelephoneTcText);
            textView.setText(text);
            // Listed models align the text to the start edge.
            if (isModelListed()) {
                textView.setGravity(Gravity.START);
            }
            Button okButton = (Button) findViewById(ViewIds.pelephoneTcOkButton);
            // Once the text is shown, the OK button is hidden.
            okButton.setVisibility(View.GONE);

        }
        else {
            // show dialog with retry
            DialogHelper.showConfirmDialog(this, new PelephoneTCCallback(
            this), getString(StringIds.retryMessage), "");
        }
    }


    @Override
    public final void showProgress() {
        // Creates a dialog only when none is open, so repeated calls never stack dialogs;
        // hideProgress resets the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(
            StringIds.progressMessage));
            progressDialog.setTitle(getResources().getString(StringIds.progressTitle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
