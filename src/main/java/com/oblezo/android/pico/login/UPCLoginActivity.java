/*
 * Runs login as a chain of numbered steps. findRtlLayout stores the step in currentStep and maps
 * it to a case. Depending on the case, it checks connectivity for an offline entry or starts the
 * background task for that step: session check, language update, authentication, activation,
 * combined login or push token update. The static helpers moveToStep, handleActivationCode,
 * displayLoginResult and handleTermsAccepted let other classes in the package advance steps and
 * report results. showLoginResult turns each LoginResult into a dialog, a result activity, the T&C
 * page or saveAndFinish. Preferences carry state shared across runs: remembered username,
 * remember-me flag, customer id, offline counter and update-message state.
 */
package com.oblezo.android.pico.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.ui.ACSwitch;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import java.net.URLEncoder;

public class UPCLoginActivity extends BaseToolbarActivity {

   private EditText usernameField;
   EditText passwordField;
   /**
    * Null until initViews runs; saveAndFinish checks for null before reading it.
    */
   ACSwitch rememberSwitch;
   /**
    * Passed as the second argument when reading the UPC_ACTIVATE preference in
    * handleActivationCode and tryOfflineLogin; it starts as null.
    */
   public String activationCode = null;
   /**
    * Set from the strings_retrieved intent extra in onCreate; when true, the language step skips
    * LanguageUpdateTask and calls openTCScreen directly.
    */
   private boolean stringsRetrieved = false;

   /**
    * Last step handed to findRtlLayout. It is written before the step's work starts, so it names
    * the step even while that step's task is still running.
    */
   int currentStep = 0;
   boolean devMode = false;
   boolean autoLogin = false;

   // Returns the update result to show, or null when no update message is due
   static LoginResult checkForUpdate(BCombinedLoginResultWrapper wrapper) {
      boolean criticalUpdate = wrapper.isCu();
      boolean updateAvailable = wrapper.isUa();
      String updateUrl = wrapper.getUl();
      String updateVersionInfo = wrapper.getUvfi();
      LoginResult updateResult;

      // A message is due only when an update is reported and the link is non-empty, and at least
      // one of these holds: the version text differs from the stored one, the display flag is set,
      // or the update is critical. Example: update available, link set, same stored version, flag
      // false and not critical gives null.
      if (updateAvailable && (!Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG).equals(updateVersionInfo)
            || Prefs.getBoolean(PrefKey.DISPLAY_UPDATE_MSG) || criticalUpdate)
            && updateUrl != null && !updateUrl.equals("")) {
         // Because the flag is set here, a later call with the same data passes the middle test
         // again and returns a result again, until DISPLAY_UPDATE_MSG is cleared elsewhere.
         Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, true);
         Prefs.setString(PrefKey.SP_LAST_UPDATE_MSG, updateVersionInfo);
         // The returned instance is not kept; setUpdateLink is called statically afterwards.
         UpdateManager.getInstance();
         UpdateManager.setUpdateLink(updateUrl);
         // A critical update takes precedence over a plain one when both flags come back.
         updateResult = criticalUpdate ? LoginResult.CRITICAL_UPDATE_VERSION : LoginResult.UPDATE_VERSION;
      } else {
         updateResult = null;
      }

      return updateResult;
   }

   /**
    * Turns a numeric failure code into a screen reaction. fromCode gives the LoginFailureReason,
    * and the reason table picks a case. Cases 1 and 11 show the info dialog only when the
    * activation flag for activationCode and remember-me are both stored, and the error dialog
    * otherwise; case 11 first marks the stored customer id as not activated. The other numbered
    * cases show a fixed LoginResult, and unmapped reasons take the default network error path.
    */
   static void handleActivationCode(UPCLoginActivity activity, int code) {
      LoginFailureReason resultCode = LoginFailureReason.fromCode(code);

      switch (LoginSwitchMaps.$SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[resultCode.ordinal()])
      {
         case 1:
         {
            String activationCode = activity.activationCode;
            if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, activationCode)
                  && Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
               activity.showInfoDialog();
               break;
            }
            activity.showErrorDialog();
            break;
         }

         case 2:
            activity.showLoginResult(LoginResult.TC_NO_MIGRATION);
            break;

         case 3:
            activity.showLoginResult(LoginResult.NO_TELEPHONY);
            break;

         case 4:
            activity.showLoginResult(LoginResult.MAX_NR_OF_CLIENTS_REACHED);
            break;

         case 5:
         case 6:
            activity.showLoginResult(LoginResult.SERVICE_IS_DISABLED);
            break;

         case 7:
            activity.showLoginResult(LoginResult.ACCOUNT_LOCKED);
            break;

         case 8:
         case 9:
            activity.showLoginResult(LoginResult.USER_IS_LOCKED);
            break;

         case 10:
            activity.showLoginResult(LoginResult.USER_DOES_NOT_EXIST);
            break;

         case 11:
         {
            AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
            String activationCode = activity.activationCode;
            if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, activationCode)
                  && Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
               activity.showInfoDialog();
               break;
            }
            activity.showErrorDialog();
            break;
         }

         default:
            // The connection help dialog appears only when showNetworkErrorDialogDefault returns
            // false.
            if (!ErrorDialogs.showNetworkErrorDialogDefault(activity)) {
               ErrorDialogs.showConnectionHelpDialog((Context) activity);
            }
            break;
      }
   }

   /**
    * Package entry point to the private showLoginResult.
    */
   static void displayLoginResult(UPCLoginActivity activity, LoginResult loginResult) {
      activity.showLoginResult(loginResult);
   }

   /**
    * Acceptance stores the terms flag for the stored customer id and jumps to LOGIN_COMPLETE;
    * refusal rebuilds the login form through restoreState, keeping the typed password.
    */
   static void handleTermsAccepted(UPCLoginActivity activity, boolean accepted) {
      if (accepted) {
         AppSettings.setTermsAccepted(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
         activity.findRtlLayout(LoginState.LOGIN_COMPLETE);
      } else {
         activity.restoreState();
      }
   }

   /**
    * Opens UPCDialogActivity with the result under the LOGIN_RESULT extra and asks for no result
    * back, unlike case 12 of showLoginResult.
    */
   private void openResultDialog(LoginResult loginResult) {
      Intent intent = new Intent(this, UPCDialogActivity.class).putExtra("LOGIN_RESULT", loginResult);
      this.startActivity(intent);
   }

   /**
    * Runs one step. The state goes through the state table at index state minus one, so states
    * start at 1. Steps that start a task end here and the task carries on asynchronously. Table
    * values without a branch, such as 4, do nothing beyond updating currentStep.
    */
   private void findRtlLayout(final int newStep) {

      currentStep = newStep;

      switch (LoginSwitchMaps.$SwitchMap$com$oblezo$android$pico$login$LoginState[newStep - 1])
      {
         case 1:

            // Step 1
            boolean doProceed = true;

            // With no connection, or with a data policy that forbids the stored setting, the
            // offline entry is tried first. The flow moves on to the session check only if
            // tryOfflineLogin returns false. Example: offline with nothing remembered returns
            // false, so CHECK_SESSION still runs.
            if (NetworkUtils.getConnectionType() == ConnectionMode.NONE) {
               boolean canDoOfflineLogin = tryOfflineLogin();
               doProceed = !canDoOfflineLogin;
            } else if (NetworkUtils.hasDataPolicy()) {
               if (!NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy())) {
                  boolean canDoOfflineLogin = tryOfflineLogin();
                  doProceed = !canDoOfflineLogin;
               }
            }

            // Move to next step
            if (doProceed == true) {
               // The nested call handles the session step in the same pass, so currentStep ends as
               // CHECK_SESSION.
               findRtlLayout(LoginState.CHECK_SESSION);
            }

            break;

         case 2:

            // Step 2
            SessionCheckTask sessionCheckTask = new SessionCheckTask(this);
            sessionCheckTask.execute(new Void[0]);
            break;

         case 3:

            // Step 3
            if (stringsRetrieved == true) {
               openTCScreen();
            } else {
               LanguageUpdateTask languageUpdateTask = new LanguageUpdateTask(this, (byte) 0);
               languageUpdateTask.execute(new Void[0]);
            }

            break;

         case 5:

            // Step 5
            final AuthenticateTask authTask = new AuthenticateTask(this);
            authTask.execute(new Void[0]);
            break;

         case 6:

            // Step 6
            // Get customer info
            final String customerID = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);

            // Is T&C accepted?
            final boolean tcAccepted = Prefs.getBoolean(PrefKey.UPC_T_AND_C, customerID);
            // Without recorded acceptance, the T&C page is shown instead of starting ActivateTask.
            if (tcAccepted == true) {

               // Perform the activation
               ActivateTask activateTask = new ActivateTask(this);
               activateTask.execute(new Void[0]);

            } else {
               showWebPage();
            }

            break;

         case 7:

            // Step 7
            CombinedLoginTask combinedLoginTask = new CombinedLoginTask(this);
            combinedLoginTask.execute(new Void[0]);
            break;

         case 8:

            // Step 8
            final PushTokenUpdateTask pushTokenUpdateTask = new PushTokenUpdateTask(this, (byte) 0);
            pushTokenUpdateTask.execute(new Void[0]);
            break;

         default:
            break;
      }
   }

   /**
    * Package entry point that lets other classes advance the step chain.
    */
   static void moveToStep(UPCLoginActivity activity, int step) {
      activity.findRtlLayout(step);
   }

   /**
    * Maps each LoginResult, through the result table, to its presentation: connection-help or
    * network error dialogs, UPCDialogActivity (cases 2, 4, 7 and 10), a timeout alert,
    * saveAndFinish, the error dialog, the T&C page, an update prompt, a result dialog with no back
    * button, a dismiss alert, a remember-me prompt or a retry prompt. Results without a case are
    * ignored.
    */
   private void showLoginResult(LoginResult loginResult) {

      switch (LoginSwitchMaps.$SwitchMap$com$oblezo$android$pico$login$LoginResult[loginResult.ordinal()])
      {
         case 1:
            ErrorDialogs.showConnectionHelpDialog((Context) this);
            break;

         case 2:
            openResultDialog(loginResult);
            break;

         case 3:
            ErrorDialogs.showNetworkErrorDialogDefault(this);
            break;

         case 4:
            openResultDialog(loginResult);
            break;

         case 5:
            final CancelDialogListener cancelDialogListener = new CancelDialogListener((this));
            GuiUtils.showAlertDialog(this, getString(StringIds.timeoutTitle),
                  getString(StringIds.timeoutMessage), cancelDialogListener, getString(StringIds.okButton), null, null,
                  android.R.drawable.ic_dialog_alert);
            break;

         case 6:
            saveAndFinish();
            break;

         case 7:
            openResultDialog(loginResult);
            break;

         case 8:
            showErrorDialog();
            break;

         case 9:
            showWebPage();
            break;

         case 10:
            openResultDialog(loginResult);
            break;

         case 11:
            final OpenHelpUrlListener openHelpUrlListener = new OpenHelpUrlListener(this);
            final DisplayUpdateDismissListener displayUpdateDismissListener = new DisplayUpdateDismissListener(this);
            final String dialogTitle = getString(StringIds.updateTitle);
            final String dialogMessage = getString(StringIds.updateMessage);
            final String noButtonLabel = getString(StringIds.updateCancelButton);
            final String yesButtonLabel = getString(StringIds.updateConfirmButton);
            // Argument pairs are (listener, label): the confirm label goes with
            // OpenHelpUrlListener and the cancel label with DisplayUpdateDismissListener.
            GuiUtils.showAlertDialog(this, dialogTitle, dialogMessage, openHelpUrlListener, yesButtonLabel,
                  displayUpdateDismissListener, noButtonLabel,
                  android.R.drawable.ic_dialog_alert);
            break;

         case 12:
            final Intent intent = new Intent(this, UPCDialogActivity.class);
            intent.putExtra("LOGIN_RESULT", loginResult);
            intent.putExtra("NO_BACK_BTN", true);
            // Only this result dialog hides its back button and reports back. onActivityResult
            // then handles request code 2: acceptance opens the market link, otherwise the
            // unsupported-version help page opens.
            this.startActivityForResult(intent, 2);
            break;

         case 13:
            DismissDialogListener dismissDialogListener = new DismissDialogListener(this);
            GuiUtils.showAlertDialog(this, getString(StringIds.dismissDialogTitle), getString(StringIds.dismissDialogMessage),
                  dismissDialogListener,
                  getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
            break;

	       case 14:
		       RememberMeConfirmListenerAlt cancelListener = new RememberMeConfirmListenerAlt(this);
		       RememberMeConfirmListener confirmListener = new RememberMeConfirmListener(this);
		       GuiUtils.showAlertDialog(this, getString(StringIds.rememberMeTitle), getString(StringIds.rememberMeMessage), cancelListener, getString(StringIds.rememberMeButton), confirmListener, getString(StringIds.cancelButton), android.R.drawable.ic_dialog_alert);
		       break;

         case 15:
            showRetryDialog();
            break;

	       case 16:
		       showRetryDialog();
		    break;

         default:
            break;
      }
   }

   /**
    * Returns true whenever an offline entry may be attempted, whether or not it is granted. That
    * needs remember-me on, a stored username and the activation flag for activationCode. A granted
    * entry increments UPC_OFFLINE_MODE_COUNTER, sets the OFFLINE login state and finishes into the
    * app. Once the counter reaches the AppSettings maximum, the login form is shown with a network
    * error instead. Example: counter 2 and max 3 grants entry and stores 3; the next offline start
    * is refused. Returns false when nothing is remembered.
    */
   private boolean tryOfflineLogin() {

      boolean result = true;

      if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) && Prefs.getString(PrefKey.UPC_USERNAME) != null &&
            Prefs.getBoolean(PrefKey.UPC_ACTIVATE, activationCode)) {

         int offlineModeCounter = Prefs.getInt(PrefKey.UPC_OFFLINE_MODE_COUNTER);
         int offlineModeMaxCounter = AppSettings.getOfflineModeMaxCounter();

         AppLogger.debug("UPCLoginActivity", "offlineModeCounter: " + offlineModeCounter + " offlineModeMaxCounter: " + offlineModeMaxCounter);

         if (offlineModeCounter < offlineModeMaxCounter) {
            offlineModeCounter++;
            Prefs.setInt(PrefKey.UPC_OFFLINE_MODE_COUNTER, offlineModeCounter);
            LoginManager.loginState = GenericLoginConstants.OFFLINE;
            this.saveAndFinish();
         } else {
            this.setContentView(LayoutIds.loginLayout);
            this.initViews();
            ErrorDialogs.showNetworkErrorDialogDefault(UPCLoginActivity.this);
         }

      } else {
         result = false;
      }

      return result;
   }

   /**
    * Returns the field text in lower case. The URL-encoded form is only built for the debug log;
    * an encoding failure is logged, and the plain text is still returned.
    */
   final String getUsername() {

      String username = usernameField.getText().toString().toLowerCase();

      AppLogger.debug("UPCLoginActivity", "Username before conversion = " + username);

	    // URL encode username
      String parsedUsername = "";
      try {
         parsedUsername = URLEncoder.encode(username, "UTF-8");
      } catch (Exception ex) {
         AppLogger.errorWithThrowable("UPCLoginActivity", "oops:", ex);
      }

      AppLogger.debug("UPCLoginActivity", "Username after conversion = " + parsedUsername);

      return usernameField.getText().toString().toLowerCase();
   }

   /**
    * Builds the login form from scratch. It sets the layout, wires the login button, caches both
    * input fields, prefills the username when remember-me is stored, and sets up the header link,
    * remember switch, forgot link and the terms and privacy rows. Each call replaces every view,
    * so typed text is lost unless the caller saves it first, as restoreState does.
    */
   final void initViews() {

      this.setContentView(LayoutIds.loginLayout);

      // No need to cache the login button
      final Button loginButton = (Button) this.findViewById(ViewIds.loginButton);
      loginButton.setOnClickListener(new LoginSubmitClickListener(this));

      // Cache the username field
      this.usernameField = (EditText) this.findViewById(ViewIds.usernameField);

      // Cache the password field
      this.passwordField = (EditText) this.findViewById(ViewIds.passwordField);
      // Masks the input; the password variation only applies when combined with TYPE_CLASS_TEXT.
      this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

      if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
         this.usernameField.setText(Prefs.getString(PrefKey.UPC_USERNAME));
      }

      final TextView headerLink = (TextView) this.findViewById(ViewIds.headerLink);

      SpannableString spanString = new SpannableString(getString(StringIds.headerLinkText));

      if (PicoUtils.getFlagResource(StringIds.underlineLinks)) {
         spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
      }

      headerLink.setText(spanString);

      this.rememberSwitch = (ACSwitch) this.findViewById(ViewIds.rememberSwitch);
      // The switch starts checked on every rebuild; restoreState afterwards overwrites it with the
      // stored preference.
      this.rememberSwitch.setChecked(true);
      this.rememberSwitch.setCheckedChangeListener(new RememberMeListener(this));

      if (PicoUtils.getFlagResource(StringIds.showRememberMe)) {
         this.rememberSwitch.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE keeps the switch's space in the layout, unlike the GONE used for the link
         // rows below.
         this.rememberSwitch.setVisibility(View.INVISIBLE);
      }

      final TextView forgotLink = (TextView) this.findViewById(ViewIds.forgotLink);

      spanString = new SpannableString(getString(StringIds.forgotLinkText));

      if (PicoUtils.getFlagResource(StringIds.underlineLinks)) {
         spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
      }
      forgotLink.setText(spanString);

      final String termsUrl = getString(StringIds.termsUrl);
      final LinearLayout termsLinkContainer = (LinearLayout) this.findViewById(ViewIds.termsLink);
      termsLinkContainer.setOnClickListener(new TermsLinkClickListener(this, termsUrl));

      // The literal string NULL in the resource marks a link with no target. The listener is still
      // attached, but the row is removed from the layout.
      if (termsUrl.equals("NULL")) {
         termsLinkContainer.setVisibility(View.GONE);
      }

      final String privacyUrl = getString(StringIds.privacyUrl);
      final LinearLayout privacyLinkContainer = (LinearLayout) this.findViewById(ViewIds.privacyLink);
      privacyLinkContainer.setOnClickListener(new PrivacyLinkClickListener(this, privacyUrl));

      if (privacyUrl.equals("NULL")) {
         privacyLinkContainer.setVisibility(View.GONE);
      }
   }

   /**
    * Saves remember-me, and the username when remember-me is on, only if the form has been built.
    * It then marks the app ACTIVE, starts the main tab and closes this screen. On the offline path
    * from onCreate the switch is still null, so the stored values stay unchanged.
    */
   final void saveAndFinish() {

      if (rememberSwitch != null) {
         boolean rememberMe = rememberSwitch.isChecked();
         Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, rememberMe);

         if (rememberSwitch.isChecked()) {
            // Stored lower-cased, because getUsername lower-cases the field text.
            final String username = getUsername();
            Prefs.setString(PrefKey.UPC_USERNAME, username);
         }
      }

      LoginManager.applyAppState(AppState.ACTIVE);

      PicoStartTab.startTab(null, null);
      this.finish();
   }

   final void showErrorDialog() {
      final LoginDialogCancelListenerAlt errorDialogLoginListener = new LoginDialogCancelListenerAlt(this);
      GuiUtils.showAlertDialog(this, getString(StringIds.errorTitle), getString(StringIds.errorMessage), errorDialogLoginListener,
            getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
   }

   final void showInfoDialog() {
      final LoginDialogCancelListenerB infoDialogLoginListener = new LoginDialogCancelListenerB(this);
      GuiUtils.showAlertDialog(this, getString(StringIds.infoTitle), getString(StringIds.infoMessage), infoDialogLoginListener,
            getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
   }

   /**
    * Replaces the screen with the T&C page. It loads the T&C URL into the WebView, hides the top
    * bar and title, and shows a TimeoutProgressDialog. That dialog is handed to LoginWebViewClient
    * along with the WebView, and its back key and cancel go to BackKeyListener and
    * CancelLoginListener. The agree and disagree buttons get a label and listener only when their
    * strings are non-null. The button row is visible only when both are present, and the
    * full-browser button appears only with its own label.
    */
   private void showWebPage() {

      final String url = getString(StringIds.tcUrl);
      final String agreeButtonText = getString(StringIds.agreeButton);
      final String dontAgreeButtonText = getString(StringIds.disagreeButton);
      final String fullBrowserButtonText = getString(StringIds.fullBrowserButton);

      final ShowCredentialsListener showCredentialsListener = new ShowCredentialsListener(this);
      final HideCredentialsListener hideCredentialsListener = new HideCredentialsListener(this);
      final OpenFullTcBrowserListener openFullTcBrowserListener = new OpenFullTcBrowserListener(this);

      this.setContentView(LayoutIds.webPageLayout);

      this.findViewById(ViewIds.topBar).setVisibility(View.GONE);
      this.setTitle(null);

      final TextView webContentHeader = (TextView) this.findViewById(ViewIds.webContentHeader);
      final WebView webContentView = (WebView) this.findViewById(ViewIds.webContentView);
      final TextView errorTextView = (TextView) this.findViewById(ViewIds.errorText);

      webContentView.loadUrl(url);

      final TimeoutProgressDialog progress = new TimeoutProgressDialog(this);

      // Use the loading string resource
      progress.setMessage(this.getString(StringIds.loadingMessage));
      progress.setTitle(this.getString(StringIds.loadingTitle));
      progress.setOnKeyListener(new BackKeyListener(this, progress));
      progress.setOnCancelListener(new CancelLoginListener((this)));
      progress.show();

      webContentView.setWebViewClient(new LoginWebViewClient(this, progress, webContentView));
      webContentView.setVisibility(View.VISIBLE);
      errorTextView.setVisibility(View.GONE);

      webContentHeader.setText(null);

      final Button agreeButton = (Button) this.findViewById(ViewIds.agreeButton);

      if (agreeButtonText != null) {
         agreeButton.setText(agreeButtonText);
         agreeButton.setOnClickListener(showCredentialsListener);
      }

      final Button dontAgreeButton = (Button) this.findViewById(ViewIds.disagreeButton);

      if (dontAgreeButtonText != null) {
         dontAgreeButton.setText(dontAgreeButtonText);
         dontAgreeButton.setOnClickListener(hideCredentialsListener);
      }

      final Button fullBrowserButton = (Button) this.findViewById(ViewIds.fullBrowserButton);

      if (fullBrowserButtonText != null) {
         fullBrowserButton.setVisibility(View.VISIBLE);
         fullBrowserButton.setText(fullBrowserButtonText);
         fullBrowserButton.setOnClickListener(openFullTcBrowserListener);
      }

      final LinearLayout buttonLayout = (LinearLayout) this.findViewById(ViewIds.buttonLayout);

      if ((agreeButtonText != null) && (dontAgreeButtonText != null)) {
         buttonLayout.setVisibility(View.VISIBLE);
      } else {
         buttonLayout.setVisibility(View.GONE);
      }
   }

	/**
	 * The retry button runs LoginDialogCancelListenerC and the cancel button runs
	 * FinishActivityListener.
	 */
	private void showRetryDialog() {
		LoginDialogCancelListenerC confirmClickListener = new LoginDialogCancelListenerC(this);
		FinishActivityListener cancelClickListener = new FinishActivityListener(this);

		GuiUtils.showAlertDialog(this, getString(StringIds.retryTitle), getString(StringIds.retryMessage), confirmClickListener, getString(StringIds.retryButton), cancelClickListener, getString(StringIds.cancelButton), android.R.drawable.ic_dialog_alert);
	}

   /**
    * Requires initViews to have run already, because passwordField is read first. The password is
    * captured before the rebuild replaces the fields. The username and remember switch are
    * refilled from preferences rather than from the old views.
    */
   final void restoreState() {

      final Editable passwordFieldState = this.passwordField.getText();

      this.setContentView(LayoutIds.loginLayout);
      initViews();

      this.usernameField.setText(Prefs.getString(PrefKey.UPC_USERNAME));
      this.passwordField.setText(passwordFieldState);
      this.rememberSwitch.setChecked(Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
   }

   /**
    * Shows the login form, then continues with the remembered-login step when remember-me and a
    * username are stored, and with the plain form step otherwise.
    */
   public final void openTCScreen() {

      this.setContentView(LayoutIds.loginLayout);
      this.initViews();

      if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) && Prefs.getString(PrefKey.UPC_USERNAME) != null) {
         this.findRtlLayout(LoginState.REMEMBERED_LOGIN);
      } else {
         this.findRtlLayout(LoginState.SHOW_LOGIN);
      }
   }

   /**
    * Request 1 carries the T&C answer: acceptance stores the flag and moves to LOGIN_COMPLETE,
    * while missing data or refusal logs out. Request 2 is the update result dialog from
    * showLoginResult; missing data does nothing there.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      AppLogger.debug("UPCLoginActivity", "onActivityResult " + requestCode);

      switch (requestCode) {
         case 1:
            if (data == null) {
               LogoutManager.logout(true);
            } else if (data.getBooleanExtra("accepted", false)) {
               final String customerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
               AppSettings.setTermsAccepted(customerId, true);

               findRtlLayout(LoginState.LOGIN_COMPLETE);
            } else {
               LogoutManager.logout(true);
            }
            break;

         case 2:
            if (data != null) {
               final boolean statusOK = data.getBooleanExtra("accepted", false);

               if (statusOK) {
                  final String applicationUrl = PicoUtils.getMarketUrl();
                  this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(applicationUrl)));
                  // The username is read before logout and written back afterwards, so it survives
                  // LogoutManager.logout.
                  final String prevUsername = Prefs.getString(PrefKey.UPC_USERNAME);
                  LogoutManager.logout(true);
                  Prefs.setString(PrefKey.UPC_USERNAME, prevUsername);
               } else {
                  final Intent intent = new Intent(this, UPCEmbeddedBrowserActivity.class);
                  intent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_UNSUPPORTED_VERSION.toString());
                  this.startActivity(intent);
               }
            }
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      stringsRetrieved = this.getIntent().getBooleanExtra("strings_retrieved", false);
      // Without a chosen country there is no domain to log in to: the country comes first.
      if (Prefs.getString(PrefKey.UPC_DOMAIN) == null) {
         this.startActivity(new Intent(this, UPCCountrySelection.class));
         this.finish();
         return;
      }
      // The toolbar flag is off only around this setContentView, so the loading layout is set with
      // it off and every later layout with it on.
      showToolbar = false;
      this.setContentView(LayoutIds.loadingLayout);
      showToolbar = true;

      String loginResultString = this.getIntent().getStringExtra("LOGIN_RESULT");

      if (loginResultString != null) {

         try {
            LoginResult loginResult = LoginResult.valueOf(loginResultString);
            AppLogger.debug("UPCLoginActivity", "Login result extra = " + loginResult);
            // A device-deleted or deactivated result skips the offline check and starts at the
            // session check. An unknown name makes valueOf throw; that is ignored, and the normal
            // first step runs.
            if ((loginResult == LoginResult.DEVICE_DELETED) ||
                  (loginResult == LoginResult.SERVICE_DEACTIVATED)) {
               findRtlLayout(LoginState.CHECK_SESSION);
               return;
            }

         } catch (Exception ex) {
         }
      } else {
         AppLogger.debug("UPCLoginActivity", "No intent extra provided");
      }

      devMode = false;
      if (devMode) {
         initViews();
         Prefs.setString(PrefKey.SP_UUID_KEY, "bccbcb16");
         StringManager.getInstance().putStringOverride("branch_name", "Pico");
         StringManager.getInstance().putStringOverride("cms_version", "5");
         StringManager.getInstance().putStringOverride("cms", "http://203.0.113.10/cms");
         StringManager.getInstance().putStringOverride("token_service", "http://203.0.113.10/cms");
         StringManager.getInstance().saveLanguageFile();
         findRtlLayout(LoginState.CHECK_SESSION);
      } else {
         findRtlLayout(LoginState.START);
      }
   }

   /**
    * Back on this screen logs out instead of just closing it. The key is reported as handled, so
    * the default back action does not also run.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = false;

      if (keyCode == KeyEvent.KEYCODE_BACK) {
         LogoutManager.logout(true);
         handled = true;
      } else {
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }
}
