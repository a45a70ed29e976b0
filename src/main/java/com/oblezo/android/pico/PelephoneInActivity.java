/*
 * Shows and manages the Pelephone IN status screen. onCreate registers this activity as the login
 * handler's listener, shows a progress dialog and requests the client status for the stored
 * username, and the status reply is handled in onLoginCode. That callback records whether IN is
 * enabled and starts PelephoneLoginRunnable when there is no push registration id. It then uses
 * the network mode to decide whether the checkbox is locked, and redraws through updateViews.
 * onRegistrationResult redraws again and reinitializes the phone thread after a successful
 * registration. All callbacks share the progress dialog field, and the listener is cleared in
 * onDestroy.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlator.android.cmms.api.CallResult;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.pelephone.LoginResultListener;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.pelephone.ResultCode;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public class PelephoneInActivity extends BaseToolbarActivity implements LoginResultListener {

    // Data
    private ProgressDialog progressDialog = null;
    /**
     * Current IN state, set from the login code (1 means enabled) or from the stored preference
     * after registration. updateViews reads it for the checkbox and status text.
     */
    boolean inEnabled = false;
    int retryCount;
    /**
     * Taken from the "show_ok_button" intent extra in onCreate. updateViews reapplies it because
     * it runs again after each result.
     */
    private boolean showOkButton = false;


    // Updates view - IN activity
    private void updateViews(boolean location) {
        // Each call looks every view up again and reattaches the checkbox and OK listeners,
        // replacing those set by the previous call.
        CheckBox checkboxIn = (CheckBox) findViewById(ViewIds.pelephoneInCheckbox);
        TextView textHeader1 = (TextView) findViewById(ViewIds.pelephoneInFirstPoint);
        TextView textHeader2 = (TextView) findViewById(ViewIds.pelephoneInSecondPoint);
        TextView textHeader3 = (TextView) findViewById(ViewIds.pelephoneInDescription);
        TextView textHeader4 = (TextView) findViewById(ViewIds.pelephoneInStatus);
        TextView textHeader5 = (TextView) findViewById(ViewIds.pelephoneInStatusHeader);
        TextView textHeader6 = (TextView) findViewById(ViewIds.pelephoneInNote);
        // On listed models all six texts are aligned to the start edge instead of keeping the
        // layout's gravity.
        if (isModelListed()) {
            textHeader1.setGravity(Gravity.START);
            textHeader2.setGravity(Gravity.START);
            textHeader3.setGravity(Gravity.START);
            textHeader4.setGravity(Gravity.START);
            textHeader5.setGravity(Gravity.START);
            textHeader6.setGravity(Gravity.START);
        }
        textHeader1.setText("\u2022 " + getString(StringIds.pelephoneInFirstPoint));
        textHeader2.setText("\u2022 " + getString(StringIds.pelephoneInSecondPoint));
        checkboxIn.setOnClickListener(new PelephoneClickListener(this, location, checkboxIn));
        // The dialpad button preference is the inverse of location, so it is stored false whenever
        // the checkbox is locked below.
        Prefs
        .setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, !location);
        // With location true the checkbox still shows inEnabled but cannot be toggled by tapping.
        if (location) checkboxIn.setClickable(false);
        checkboxIn.setChecked(inEnabled);
        // update OK button
        Button buttonOk = (Button) findViewById(ViewIds.pelephoneInOkButton);
        buttonOk.setOnClickListener(new PelephoneInCloseListener(this));
        if (!showOkButton) {
            buttonOk.setVisibility(View.GONE);
        }
        else {
            buttonOk.setVisibility(View.VISIBLE);
        }


        // update status
        boolean enabled = inEnabled;
        TextView textViewStatusHeader = (TextView) findViewById(ViewIds.pelephoneInStatusHeader);
        TextView textViewStatus = (TextView) findViewById(ViewIds.pelephoneInStatus);
        // Header, text and color are all chosen from inEnabled. The color strings go through
        // Color.parseColor, so they must be in a form it accepts, such as "#RRGGBB".
        if (enabled) {
            textViewStatusHeader.setText(getString(StringIds.pelephoneInEnabledHeader));
            textViewStatus.setTextColor(Color.parseColor(getString(ColorIds.statusEnabled)));
            textViewStatus.setText(getString(StringIds.pelephoneInEnabledStatus));
        }
        else {
            textViewStatusHeader.setText(getString(StringIds.pelephoneInDisabledHeader));
            textViewStatus.setTextColor(Color.parseColor(getString(ColorIds.statusDisabled)));
            textViewStatus.setText(getString(StringIds.pelephoneInDisabledStatus));
        }

    }


    @Override
    public final void onLoginCode(int loginCode, int sequenceNumber) {
        // The progress shown in onCreate is closed before any branch runs, including the retry
        // branch.
        hideProgress();
        switch (loginCode) {
            // Code -1 only offers a retry dialog, and inEnabled and the views stay as they were.
            case -1:
                // show dialog with retry event
                DialogHelper.showConfirmDialog(this, new PelephoneInCallback(
                this), getString(StringIds.retryMessage), "");
                break;
            default:
                // Any other code counts as a status: 1 enables IN, and every other value, such as
                // 0 or 2, disables it.
                inEnabled = (loginCode == 1);
                CallbackRegistry.notifyTimeout();
                // A missing push registration id makes location true. PelephoneLoginRunnable then
                // runs on a new thread, so this callback does not wait for it.
                boolean location = (GcmWrapper.getInstance().getRegistrationId() == null);

                if (location) {
                    new Thread(new PelephoneLoginRunnable(this)).start();
                }

                // check if location should be showed
                boolean showLocation = true;
                // The network mode is read on this thread between showProgress and hideProgress.
                showProgress();
                int status = NetworkUtils.getNetworkMode(true);
                hideProgress();
                // The mode is used one-based, so mode 1 reads switchMap[0]. Case 1 clears
                // showLocation. Cases 2 and 3 keep it true and, when the location feature flag
                // resource is set, open a warning or a confirm dialog. Any other mapped value
                // falls back to the registration-id result.
                switch (LoginModeSwitchMap.switchMap[status - 1]) {
                    case 1:
                        showLocation = false;
                        break;
                    case 2:
                        if (PicoUtils.getFlagResource(StringIds.locationFeatureFlag)) showWarningDialog(new PelephoneInCancelListener(this));
                        break;
                    case 3:
                        if (PicoUtils.getFlagResource(StringIds.locationFeatureFlag)) showConfirmDialog(new PelephoneLocationDialogListener(
                            this));
                        break;
                    default:
                        showLocation = location;
                        break;
                }
                updateViews(showLocation);
                break;
        }
    }


    // Unused callbacks
    @Override
    public final void onSignResult(ResultCode resultCode, int flag) {


    }


    @Override
    public final void onRegistrationResult(ResultCode resultCode, int flag) {
        hideProgress();
        // Only SUCCESS refreshes state; any other code shows a retry dialog and leaves the views
        // untouched.
        if (resultCode == ResultCode.SUCCESS) {
            boolean location = (GcmWrapper.getInstance().getRegistrationId() == null);
            // IN state is read back from the preference, not from the result.
            inEnabled = Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);
            updateViews(location);
            AppLogger.debug("PelephoneInActivity", "IN Enabled = " + Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED));
            // The engine is uninitialized before the phone thread is reinitialized and the SIP
            // account updated.
            PhoneCommands.uninitialize();
            PhApp.reinitPhoneThread(AppContext.getContext());
            LoginManager.updateSipAccount();

            CallbackRegistry.notifyTimeout();
        } else {
            DialogHelper.showConfirmDialog(this, new PelephoneVerificationRetryCallback(
            this), getString(StringIds.retryMessage), "");
        }

    }


    // Unused callbacks
    @Override
    public final void onPopupReceived(CallResult popupData, int sequenceNumber) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pelephoneInActivity);
        // update OK button
        showOkButton = this.getIntent().getBooleanExtra("show_ok_button", false);
        Button buttonOk = (Button) findViewById(ViewIds.pelephoneInOkButton);
        if (!showOkButton) {
            buttonOk.setVisibility(View.GONE);
        }
        else {
            buttonOk.setVisibility(View.VISIBLE);
        }

        // The listener is set before the request so that the status reply reaches onLoginCode.
        PelephoneLoginHandler.getInstance().setListener(this);
        showProgress();
        PelephoneLoginHandler.getInstance().requestClientStatus(
        Prefs.getString(PrefKey.PELEPHONE_USERNAME));
        // Location is refreshed only when the location feature flag resource is set.
        if (PicoUtils.getFlagResource((StringIds.locationFeatureFlag))) LocationManagerWrapper.getInstance().refreshLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelephoneLoginHandler.getInstance().setListener(null);

    }


    @Override
    public final void showProgress() {
        // A dialog is created only when the field is null, so repeated calls never stack dialogs.
        // hideProgress nulls the field so the next call builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(
            StringIds.progressMessage));
            progressDialog.setTitle(getResources().getString(StringIds.progressTitle));
            // Not cancelable, so back cannot dismiss it while a request is pending.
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
