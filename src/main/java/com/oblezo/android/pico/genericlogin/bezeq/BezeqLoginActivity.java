/*
 * Runs a chained login driven by callbacks from the LoginHandler singleton. onCreate shows a
 * loading screen and a progress dialog, registers this activity as the handler's listener and
 * requests a token. The onResult, onFailure, onStatus and onComplete callbacks then do one of four
 * things: advance the chain through startLogin, build an entry screen in openTCScreen, show an
 * error dialog, or hand over to the start tab and finish. The customer id is kept in Prefs and
 * reused whenever startLogin receives null. screenState chooses which entry screen openTCScreen
 * builds, and Back returns from the alternate screen to the default one.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BaseLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.LoginResult;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.login.UPCDialogActivity;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.sms.SmsReader;
import com.oblezo.android.pico.support.AppsFlyerTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

public class BezeqLoginActivity extends BaseLoginActivity implements LoginListener {
    /**
     * Checked only when a login choice is declined: while it is false, handleLoginChoice rebuilds
     * the entry screen through openTCScreen.
     */
    boolean loginScreenShown;
    /**
     * The single progress dialog; null means none is showing, and showProgress and hideProgress
     * rely on this to avoid stacking dialogs or cancelling one twice.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds a 1-based ScreenState value, because openTCScreen indexes its switch table with
     * screenState - 1; a value of zero would index -1 and throw ArrayIndexOutOfBoundsException.
     */
    int screenState = ScreenState.DEFAULT;

    // Entry points used by the listener classes of this package.
    static void startLoginWithId(BezeqLoginActivity activity, String id) {
        activity.startLogin(id, false);
    }

    /**
     * On acceptance, marks the stored customer id as activated and as having accepted the terms,
     * then runs startLogin with that id and fromTCScreen true. On refusal, drops the progress
     * dialog and rebuilds the entry screen unless the login screen is already shown.
     */
    static void handleLoginChoice(BezeqLoginActivity activity, boolean accepted) {
        if (accepted) {
            activity.showProgress();
            AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
            AppSettings.setTermsAccepted(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
            activity.startLogin(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
        } else {
            activity.hideProgress();
            if (!activity.loginScreenShown) {
                activity.openTCScreen();
            }
        }
    }

    /**
     * Hides progress first, because the progress dialog is not cancelable and would stay over the
     * error dialog. The switch table turns the error code into a case. Case 1 offers an update
     * with confirm and cancel buttons. Case 2 opens a dialog activity for a critical update, with
     * no back button, expecting a result under request code 2. Case 3 asks in a non-cancelable
     * dialog whether to clear the customer id. Every other code shows a generic error whose single
     * button is handled by CancelRetryListener.
     */
    private void handleLoginError(LoginErrorCode loginErrorCode) {
        hideProgress();
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$LoginErrorCode[loginErrorCode.ordinal()]) {
            case 1:
                OpenUpdateUrlListener openUpdateUrlListener = 
                    new OpenUpdateUrlListener(this);
                CancelUpdateListener cancelUpdateListener = new CancelUpdateListener(this);
                String string = getString(StringIds.updateDialogTitle);
                GuiUtils.showAlertDialog(this, string, getString(StringIds.updateDialogMessage), openUpdateUrlListener, getString(StringIds.updateDialogConfirm), cancelUpdateListener, getString(StringIds.updateDialogCancel), 17301543);
                return;
            case 2:
                Intent intent = new Intent(this, UPCDialogActivity.class);
                intent.putExtra("LOGIN_RESULT", LoginResult.CRITICAL_UPDATE_VERSION);
                intent.putExtra("NO_BACK_BTN", true);
                startActivityForResult(intent, 2);
                return;
            case 3:
                ClearCustomerIdListener clearCustomerIdListener = new ClearCustomerIdListener();
                CancelSetFlagListener cancelSetFlagListener = new CancelSetFlagListener();
                GuiUtils.showAlertDialog(this, getString(StringIds.clearIdDialogTitle), getString(StringIds.clearIdDialogMessage), clearCustomerIdListener, getString(StringIds.clearIdDialogConfirm), 
                        cancelSetFlagListener, getString(StringIds.clearIdDialogCancel), 17301543).setCancelable(false);
                return;
            default:
                CancelRetryListener cancelRetryListener = new CancelRetryListener(this);
                GuiUtils.showAlertDialog(this, getString(StringIds.errorDialogTitle), getString(StringIds.errorDialogMessage), 
                        cancelRetryListener, getString(StringIds.errorDialogButton), null, null, 17301543);
                return;
        }
    }

    /**
     * Stores a non-null id under both the customer-id and UUID keys; with null, the id already
     * stored is reused. fromTCScreen records terms acceptance for that id. Then exactly one step
     * is taken: with no login result yet it starts the startGetClrw fetch; if the stored id is
     * flagged as activated it starts the push-token update; otherwise it shows the web login page
     * with primary, alternate and terms actions plus a RetryLoginCallback. Both network steps show
     * progress first, and their outcome arrives later through the listener callbacks.
     */
    private void startLogin(String id, boolean fromTCScreen) {
        AppLogger.debug("BezeqLoginActivity", "startLogin uuid: " + id + " bypassTandCScreen: " + fromTCScreen);
        if (id != null) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, id);
            Prefs.setString(PrefKey.SP_UUID_KEY, id);
        }
        if (fromTCScreen) {
            AppSettings.setTermsAccepted(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
        }
        if (LoginManager.getLoginResult() == null) {
            showProgress();
            LoginHandler.getInstance().startGetClrw();
            return;
        }
        if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, Prefs.getString(PrefKey.UPC_CUSTOMER_ID))) {
            showProgress();
            LoginHandler.getInstance().startUpdatePushToken();
            return;
        }
        String string = getString(StringIds.loginChoiceTitle);
        String string2 = getString(StringIds.loginChoicePrimary);
        String string3 = getString(StringIds.loginChoiceAlternate);
        String string4 = getString(StringIds.loginChoiceTerms);
        showWebLoginPage(string, string2, new PlainLoginListener(this), string3, 
                new AltLoginListener(this), string4, new OpenFullTermsClickListener(this), new RetryLoginCallback(this), null, false);
    }

    /**
     * Turns a numeric result code into a LoginErrorCode through fromCode and routes it through
     * handleLoginError; showDefaultError and onComplete pass 0.
     */
    private void findRtlLayout(int resultCode) {
        handleLoginError(LoginErrorCode.fromCode(resultCode));
    }

    static void showDefaultError(BezeqLoginActivity activity) {
        activity.findRtlLayout(0);
    }

    /**
     * Builds the entry screen chosen by screenState. Map case 1 shows the terms layout without a
     * toolbar, with one button for the terms URL and one for SwitchModeListener. Map case 2 shows
     * the customer-id layout with a toolbar, and its submit button reads the input field. Any
     * other case keeps the current layout.
     */
    final void openTCScreen() {
        AppLogger.debug("BezeqLoginActivity", "showLoginScreen");
        hideProgress();
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ScreenState[this.screenState - 1]) {
            case 1:
                this.showToolbar = false;
                setContentView(LayoutIds.termsScreen);
                String string = getString(StringIds.termsUrl);
                ((Button) findViewById(ViewIds.termsButton)).setOnClickListener(new ShowTermsListener(this, string));
                ((Button) findViewById(ViewIds.continueButton)).setOnClickListener(new SwitchModeListener(this));
                break;
            case 2:
                this.showToolbar = true;
                setContentView(LayoutIds.customerIdScreen);
                EditText editText = (EditText) findViewById(ViewIds.customerIdInput);
                ((Button) findViewById(ViewIds.submitButton)).setOnClickListener(new SubmitListener(this, editText));
                break;
            default:
                break;
        }
        String str = "";
        String string2 = AppContext.getContext().getString(StringIds.facebookAppId);
        // The app-events logger is activated at most once while INIT_FACEBOOK_PUBLISH stays true,
        // and only when the app id string is non-null and non-empty.
        if (!Prefs.getBoolean(PrefKey.INIT_FACEBOOK_PUBLISH) && string2 != null && !string2.equals(str)) {
            AppLogger.debug("ExternalStatisticsManager", "facebook");
            com.facebook.appevents.AppEventsLogger.activateApp(AppContext.getContext(), string2);
            Prefs.setBoolean(PrefKey.INIT_FACEBOOK_PUBLISH, true);
        }
        AppsFlyerTracker.trackStage(-1, null);
        String string3 = Prefs.getString(PrefKey.uniqueUserId);
        AppLogger.debug("BezeqLoginActivity", "picoUuid: " + string3);
        // A stored unique user id restarts login at once with the terms treated as accepted, so
        // the screen just built may be covered by the progress dialog straight away.
        if (string3 != null && !string3.equals(str)) {
            AppLogger.debug("BezeqLoginActivity", "update to generic");
            startLogin(string3, true);
        }
        // An id extracted from SMS messages, using the configured sources and format, then starts
        // a second login without terms acceptance; when both ids exist, startLogin runs twice in
        // this call.
        String extractSmsValue = SmsReader.extractSmsValue(AppContext.getContext().getResources().getStringArray(ArrayIds.smsSources), AppContext.getContext().getResources().getString(StringIds.smsValueFormat));
        if (extractSmsValue != null && !extractSmsValue.equals(str)) {
            startLogin(extractSmsValue, false);
        }
    }

    /**
     * Ends the flow: hides progress, marks the app state ACTIVE, opens the start tab and finishes
     * this activity so it leaves the back stack.
     */
    private void stopIconAnimation() {
        hideProgress();
        LoginManager.applyAppState(AppState.ACTIVE);
        PicoStartTab.startTab(null, null);
        finish();
    }

    /**
     * Token result: only map case 2 reacts, by showing the network dialog with a
     * LoginActivityCallback; every other state does nothing here and leaves the progress dialog as
     * it is.
     */
    @Override
    public final void onResult(ResultStatus state) {
        AppLogger.debug("BezeqLoginActivity", "LoginPhase onGetTokenResult state: " + state.toString());
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[state.ordinal()]) {
            case 2:
                NetworkDialogHelper.showNetworkDialog(this, new LoginActivityCallback(this));
                return;
            default:
                return;
        }
    }

    /**
     * Fetch result. Map case 1 hides progress and calls startLogin with null, so the stored id is
     * reused and the next step is chosen again. Map case 2 routes the error, using the supplied
     * LoginErrorCode if there is one and otherwise converting statusCode.
     */
    @Override
    public final void onFailure(ResultStatus state, int statusCode, LoginErrorCode loginErrorCode) {
        AppLogger.debug("BezeqLoginActivity", "LoginPhase onGetClrwResult state: " + state.toString());
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[state.ordinal()]) {
            case 1:
                hideProgress();
                startLogin(null, false);
                return;
            case 2:
                if (loginErrorCode != null) {
                    handleLoginError(loginErrorCode);
                    return;
                } else {
                    findRtlLayout(statusCode);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Push-token result: map cases 1 and 2 behave alike, finishing into the start tab when
     * fullUpdatePushToken is true and otherwise building the entry screen; isRegistered is only
     * logged.
     */
    @Override
    public final void onStatus(ResultStatus state, boolean isRegistered, boolean fullUpdatePushToken) {
        AppLogger.debug("BezeqLoginActivity", "LoginPhase onUpdatePushTokenResult state: " + state.toString() + " isRegistered: " + isRegistered + " fullUpdatePushToken: " + fullUpdatePushToken);
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[state.ordinal()]) {
            case 1:
                if (fullUpdatePushToken) {
                    stopIconAnimation();
                    return;
                } else {
                    openTCScreen();
                    return;
                }
            case 2:
                if (fullUpdatePushToken) {
                    stopIconAnimation();
                    return;
                } else {
                    openTCScreen();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Language-resource result. On map case 1, a stored id that is flagged as activated goes back
     * through startLogin; otherwise the display-name preference is overwritten and the push-token
     * update starts. Map case 2 shows the error for code 0.
     */
    @Override
    public final void onComplete(ResultStatus state) {
        AppLogger.debug("BezeqLoginActivity", "LoginPhase onGetClientLanguageResourcesResult state: " + state.toString());
        String string = "";
        switch (BezeqSwitchMaps.$SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[state.ordinal()]) {
            case 1:
                if (Prefs.getString(PrefKey.UPC_CUSTOMER_ID) != null) {
                    if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, Prefs.getString(PrefKey.UPC_CUSTOMER_ID))) {
                        startLogin(null, false);
                        return;
                    }
                }
                Prefs.setString(PrefKey.CLIENT_DISPLAY_NAME, string);
                LoginHandler.getInstance().startUpdatePushToken();
                return;
            case 2:
                findRtlLayout(0);
                return;
            default:
                return;
        }
    }

    /**
     * The toolbar flag is false only while the loading layout is set and is then restored.
     * LAST_CUSTOMER_ID is cleared, and the listener is registered before startGetToken so that the
     * first callback reaches this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("BezeqLoginActivity", "onCreate");
        this.showToolbar = false;
        setContentView(LayoutIds.loadingScreen);
        this.showToolbar = true;
        showProgress();
        Prefs.setString(PrefKey.LAST_CUSTOMER_ID, null);
        LoginHandler.getInstance().setListener(this);
        LoginHandler.getInstance().startGetToken();
        AppLogger.debug("BezeqLoginActivity", "onCreate end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // From the alternate screen Back returns to the default one;
        // otherwise it logs out. Either way the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.screenState == ScreenState.ALTERNATE) {
                this.screenState = ScreenState.DEFAULT;
                openTCScreen();
            } else {
                LogoutManager.logout(true);
            }
        } else {
            // Keys other than Back keep the default handling and its return value.
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates and shows a non-cancelable dialog only when none exists, so repeated calls while one
     * is up do nothing.
     */
    @Override
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getString(StringIds.progressMessage));
            this.progressDialog.setTitle(getResources().getString(StringIds.progressTitle));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * The field is cleared only after cancel succeeds; if cancel throws, the error is logged and
     * the old dialog reference is kept.
     */
    @Override
    public final void hideProgress() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.cancel();
                this.progressDialog = null;
            } catch (Exception e) {
                AppLogger.error("BezeqLoginActivity", "error: " + e);
            }
        }
    }
}
