/*
 * Login screen that implements LoginListener and answers each handler callback by swapping
 * layouts, showing dialogs, or calling the shared LoginHandler again. onCreate shows a progress
 * layout, registers this activity as the listener, starts push registration and requests the
 * token. Later callbacks call validateUser or fetchClrw, show the customer id form, show a phone
 * number list, or open the check-user screen. When the push token step reports either result, the
 * app is made active, the start tab opens and this activity finishes. Failures go through
 * showValidationError, and progressDialog holds at most one progress dialog.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.adapters.TextListView;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.support.ValueHolder;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.util.List;

public class GVTLoginActivity extends BaseToolbarActivity implements LoginListener {

    /**
     * Non-null only while a progress dialog is showing. showProgress and hideProgress test it so
     * dialogs never stack and a dialog is never cancelled twice.
     */
    private ProgressDialog progressDialog;

    private boolean numberListShown;

    /**
     * Maps error_code with LoginErrorCode.fromCode and shows the matching dialog. Only the two
     * portal cases and FAIL_TO_VALIDATE use operationFailureReason and elementNum, and most
     * callers pass null and -1 for them. Every case built with GuiUtils except the default is made
     * non-cancelable, so the user has to press a button.
     */
    private void showValidationError(int error_code, OperationFailureReasons operationFailureReason, final int elementNum) {
        LoginErrorCode errorCode = LoginErrorCode.fromCode(error_code);

        // Progress is hidden first so that it does not stay on screen above the error dialog.
        hideProgress();

        Dialog alertDialog;
        switch (errorCode) {

            // Both portal codes use the same LoginErrorDialogs helper and pass the failure reason
            // and element number straight through.
            case CONCURRENT_ERROR_ON_PORTAL_GVT:
                LoginErrorDialogs.showErrorDialog(this, operationFailureReason, elementNum);
                break;
            case ERROR_ON_PORTAL_GVT:
                LoginErrorDialogs.showErrorDialog(this, operationFailureReason, elementNum);
                break;
            case USER_DOES_NOT_EXIST:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.gvt_user_not_exist_title),
                        getString(StringIds.gvt_user_not_exist_message),
                        new SaveCustomerIdListener(),
                        getString(StringIds.gvt_user_not_exist_confirm),
                        new DismissAndSetFlagListener(),
                        getString(StringIds.gvt_user_not_exist_cancel),
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            case USER_IS_LOCKED:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.gvt_user_locked_title),
                        getString(StringIds.gvt_user_locked_message),
                        new ActivityBackListener(this),
                        getString(StringIds.gvt_user_locked_button),
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            case NOT_ASSOCIATED_PHONE_NUM:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.gvt_not_associated_title),
                        getString(StringIds.gvt_not_associated_message),
                        new SuccessOkListener(),
                        getString(StringIds.gvt_not_associated_button),
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            case FATAL_ERROR_ON_SYSTEM_GVT:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.gvt_fatal_error_title),
                        getString(StringIds.gvt_fatal_error_message),
                        new SuccessConfirmListener(),
                        getString(StringIds.gvt_fatal_error_button),
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            case BUSINESS_ERROR_ON_SYSTEM_GVT:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.gvt_business_error_title),
                        getString(StringIds.gvt_business_error_message),
                        new SuccessAckListener(),
                        getString(StringIds.gvt_business_error_button),
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            // Text is looked up by a name built from the failure reason and the element index. For
            // example, reason REASON with elementNum 3 looks up "REASON_3_title", "REASON_3_msg"
            // and "REASON_3_btn". Each part falls back to a fixed string when its lookup is
            // missing or empty.
            case FAIL_TO_VALIDATE:
                String title = null;
                String msg = null;
                String btn = null;

                // Fallback text used for msg below.
                String successListenerText = getString(StringIds.gvt_validate_error_message);

                // A null operationFailureReason makes name() throw, so all three values stay null
                // and every fallback applies. If a later lookup throws, values found before it are
                // kept.
                try {
                    String titleResource = operationFailureReason.name() + "_" + elementNum + "_title";
                    AppLogger.debug("BBB", "titleResource: " + titleResource);
                    title = StringManager.getInstance().getStringByName(titleResource);
                    AppLogger.debug("BBB", "titleString: " + title);

                    String msgTmp = operationFailureReason.name() + "_" + elementNum + "_msg";
                    AppLogger.debug("BBB", "msgTmp: " + msgTmp);
                    msg = StringManager.getInstance().getStringByName(msgTmp);
                    AppLogger.debug("BBB", "msgString: " + msg);

                    String resource = operationFailureReason.name() + "_" + elementNum + "_btn";
                    AppLogger.debug("BBB", "btnResource: " + resource);
                    btn = StringManager.getInstance().getStringByName(resource);
                    AppLogger.debug("BBB", "buttonString: " + btn);

                } catch (Exception e) {
                    // do nothing
                }

                // An empty string is treated the same as a missing one.
                if (title == null || title.equals("")) {
                    title = getString(StringIds.gvt_validate_error_title);
                }

                if (msg == null || msg.equals("")) {
                    msg = successListenerText;
                }

                if (btn == null || btn.equals("")) {
                    btn = getString(StringIds.gvt_validate_error_button);
                }

                alertDialog = GuiUtils.showAlertDialog(this, title,
                        msg,
                        new DismissSuccessListener(),
                        btn,
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                alertDialog.setCancelable(false);
                break;
            // Codes without a case here get the general error dialog. Unlike the dialogs above, it
            // stays cancelable.
            default:
                alertDialog = GuiUtils.showAlertDialog(this, getString(StringIds.general_error_title),
                        getString(StringIds.general_error_message),
                        new ActivityCancelListener(this),
                        getString(StringIds.general_error_button),
                        null,
                        null,
                        android.R.drawable.ic_dialog_alert
                );
                break;
        }
    }

    /**
     * Replaces the layout with a phone number list, sets the remember-me flag, and wires the
     * secondary button and item clicks. With exactly one number, that number is placed in
     * selectedNumber and list position 0 is selected. An empty list leaves nothing selected.
     */
    private void showNumberList(List<String> numberList) {
        numberListShown = true;
        // The layout must be set before the findViewById calls below, because they look up views
        // in this new layout.
        setContentView(LayoutIds.gvt_number_list);

        hideProgress();

        Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, true);

        Button retry_btn = (Button) findViewById(ViewIds.gvt_secondary_button);
        retry_btn.setOnClickListener(new PhoneConfirmClickListener(GVTLoginActivity.this));

        TextListView phoneNumberList = new TextListView(this, ViewIds.gvt_number_list, LayoutIds.gvt_number_list_item);
        for (String number : numberList) {
            phoneNumberList.addItem(number);
        }
        phoneNumberList.listView.setOnItemClickListener(new ItemSelectListener(this, phoneNumberList));
        if (numberList.size() == 1) {
            selectedNumber = new ValueHolder(numberList.get(0));
            phoneNumberList.setSelectedPosition(0);
        }
    }

    /**
     * Ends the login: it hides progress, sets the app state to ACTIVE, opens the start tab and
     * closes this screen.
     */
    private void stopIconAnimation() {
        hideProgress();
        LoginManager.applyAppState(AppState.ACTIVE);
        PicoStartTab.startTab(null, null);
        finish();
    }

    /**
     * Set by showNumberList only when the list has a single entry. It is package-visible, so other
     * classes in this package can read or replace it.
     */
    ValueHolder selectedNumber;

    @Override
    public void onStarted(LoginResult state) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onGetTokenResult state: " + state.toString());
        // SUCCESS has no case here, so it is only logged.
        switch (state) {
            case FAILURE:
                // A code of 0 with a null reason and index -1 is the generic failure call used
                // across this class.
                showValidationError(0, null, -1);
                break;
        }
    }

    @Override
    public void onResult(LoginResult state, int loginCmsResult) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onActivateResult state: " + state.toString());
        switch (state) {
            case SUCCESS:
                // Shows the customer id and password form. The submit button starts disabled, and
                // each text watcher receives both fields and the button.
                setContentView(LayoutIds.gvt_login);

                hideProgress();

                Button sumbitButton = ((Button) findViewById(ViewIds.gvt_login_submit_button));
                sumbitButton.setEnabled(false);

                EditText customerIdView = (EditText) findViewById(ViewIds.gvt_login_customer_id);
                EditText passwordView = (EditText) findViewById(ViewIds.gvt_login_password);

                customerIdView.addTextChangedListener(new RequiredFieldsWatcher(this, customerIdView, passwordView, sumbitButton));
                passwordView.addTextChangedListener(new RequiredTextWatcher(this, customerIdView, passwordView, sumbitButton));

                sumbitButton.setOnClickListener(new LoginSubmitClickListener(this, customerIdView, passwordView));
                break;
            case FAILURE:
                // Returns to the progress layout before the error dialog, which replaces any form
                // that was on screen.
                setContentView(LayoutIds.login_progress);
                showValidationError(loginCmsResult, null, -1);
                break;
        }
    }

    @Override
    public void onUpdateRequired(LoginResult state, int loginCmsResult, com.oblezo.android.pico.login.LoginResult appLibResult) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onGetClrwResult state: " + state.toString());
        switch (state) {
            case FAILURE:
                // With an app library result, progress is hidden and only UPDATE_VERSION shows a
                // dialog. Any other value leaves the screen with no dialog.
                if (appLibResult != null) {
                    hideProgress();
                    switch (appLibResult) {
                        case UPDATE_VERSION:
                            GuiUtils.showAlertDialog(this, getString(StringIds.update_version_title),
                                    getString(StringIds.update_version_message),
                                    new OpenUrlListener(GVTLoginActivity.this),
                                    getString(StringIds.update_version_confirm),
                                    new DismissUpdateMsgListener(),
                                    getString(StringIds.update_version_cancel),
                                    android.R.drawable.ic_dialog_alert
                            );
                            break;
                    }
                } else {
                    // Without an app library result, the CMS code goes through the usual error
                    // mapping.
                    showValidationError(loginCmsResult, null, -1);
                }
                break;
        }
    }

    @Override
    public void onError(LoginResult state, int loginCmsResult, List<String> numberList,
                        OperationFailureReasons operationFailureReason, int elementNum) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onValidateResult state: " + state.toString());
        switch (state) {
            // On success, numberList holds the numbers the user chooses from.
            case SUCCESS:
                showNumberList(numberList);
                break;
            case FAILURE:
                showValidationError(loginCmsResult, operationFailureReason, elementNum);
                break;
        }
    }

    @Override
    public void onTokenStored(LoginResult state, boolean isRegistered) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onUpdatePushTokenResult state: " + state.toString() +
                " isRegistered: " + isRegistered);
        // Both outcomes end the login the same way, so a failed push token step does not block
        // entry.
        switch (state) {
            case SUCCESS:
                stopIconAnimation();
                break;
            case FAILURE:
                stopIconAnimation();
                break;
        }
    }

    @Override
    public void onPhaseDone(LoginResult state) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onGetNumberManipulationResourcesResult state: " + state.toString());
        // Both outcomes are only logged.
        switch (state) {
            case SUCCESS:
                break;
            case FAILURE:
                break;
        }
    }

    @Override
    public void onProgress(LoginResult state, int loginCmsResult) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onUpdateUserDataResult state: " + state.toString() +
                " loginCmsResult: " + loginCmsResult);
        switch (state) {
            case SUCCESS:
                // On success the handler moves on to fetchClrw.
                LoginHandler.getInstance().fetchClrw();
                break;
            case FAILURE:
                showValidationError(loginCmsResult, null, -1);
                break;
        }
    }

    @Override
    public void onCancelled(LoginResult state) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onGetClientLanguageResourcesResult state: " + state.toString());
        switch (state) {
            case SUCCESS:
                // If a customer id is stored and its activation flag is set, progress is shown and
                // fetchClrw runs. Otherwise the check-user screen starts. This activity is not
                // finished in that case and stays beneath it.
                if (Prefs.getString(PrefKey.UPC_CUSTOMER_ID) != null) {
                    String userId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);

                    // The activation flag is looked up per customer, using the stored id as its
                    // scope.
                    if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, userId)) {

                        showProgress();

                        LoginHandler.getInstance().fetchClrw();
                    } else {
                        startActivity(new Intent(this, GVTCheckUserActivity.class));
                    }

                } else {
                    startActivity(new Intent(this, GVTCheckUserActivity.class));
                }
                break;
            case FAILURE:
                showValidationError(0, null, -1);
                break;
        }
    }

    @Override
    public void onRetry(LoginResult state) {
        AppLogger.debug("GenericLoginActivity", "LoginPhase onGetPortalWebpageResult state: " + state.toString());
        switch (state) {
            case SUCCESS:
                // Progress is shown again before the handler is asked to validate the user.
                showProgress();

                LoginHandler.getInstance().validateUser();
                break;
            case FAILURE:
                showValidationError(0, null, -1);
                break;
        }

    }

    @Override
    public void closeLogin() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("GenericLoginActivity", "onCreate");

        // showToolbar is false only while this first layout is set. It is true again for every
        // later setContentView call.
        showToolbar = false;
        setContentView(LayoutIds.login_progress);
        showToolbar = true;
        // Shown here and removed by hideProgress once a callback shows a form, a list or a dialog.
        showProgress();

        // clear last customer id upon entry to login
        Prefs.setString(PrefKey.LAST_CUSTOMER_ID, null);

        // The listener is set before any handler call below, so results from fetchToken reach this
        // activity.
        LoginHandler.getInstance().setListener(this);
        // The user data and push token phases need the push registration that starts here.
        GcmWrapper.register(getString(StringIds.gcm_sender_id));
        LoginHandler.getInstance().fetchToken();

        AppLogger.debug("GenericLoginActivity", "onCreate end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: logout runs and the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogoutManager.logout(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void showProgress() {
        // A dialog is created and shown only when none is held, so repeated calls leave a single
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(StringIds.progress_message));
            progressDialog.setTitle(getResources().getString(StringIds.progress_title));
            // Not cancelable by the user, so only hideProgress removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();

            // Cleared so that the next showProgress builds and shows a new dialog.
            progressDialog = null;
        }
    }

}
