/*
 * Drives the login and registration screens: onCreate registers the activity on both
 * PaltelLoginHandler and PelephoneLoginHandler and starts the first request, and each result
 * callback then picks the next screen, dialog or request. Results from PaltelLoginHandler come in
 * through the LoginResultListener methods, and results from PelephoneLoginHandler come in through
 * the PelephoneLoginListener methods. Each screen is swapped in with setContentView, and its
 * buttons get listener objects holding this activity, which call back into methods here. Every
 * findViewById lookup is therefore only valid after the matching layout has been set.
 */
package com.oblezo.android.pico.pelephone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlator.android.cmms.api.CallResult;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.paltel.LoginResult;
import com.oblezo.android.pico.paltel.LoginResultListener;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sms.SmsReader;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.ui.GuiUtils;

public class PelephoneLoginActivity extends BaseCmmsLoginActivity implements
		LoginResultListener, PelephoneLoginListener {

	public static boolean autoLoginEnabled;
	/** Set when the consent box was ticked on the way to verification. */
	static boolean checkBoxChecked;
	
	/**
	 * Set by a successful onResultForKey, or reloaded from PELEPHONE_USERNAME in onResult, and
	 * passed to every PelephoneLoginHandler request.
	 */
	String username;
	/**
	 * Updated only in onLoginCode, to whether the status is 1, and left unchanged when the status
	 * is -1.
	 */
	boolean signupPending;
	/**
	 * Set to 2 before each requestVerification call and passed as its second argument.
	 */
	int nextStep;
	String verificationMethod = "SMS";
	
	/**
	 * Counts consecutive failed onResult calls and is reset to 0 on success or when it reaches
	 * maxRetries.
	 */
	private int failedAttempts = 0;
	/**
	 * Reset to -1 by showLandlineScreen and by a successful onResultForKey; the delayed retry in
	 * onResultForKey shows the logout dialog only when this is exactly 0, and otherwise decrements
	 * it.
	 */
	int retriesLeft = -1;
	/**
	 * With 4, failures 1 to 3 in onResult fetch the strings again, and the fourth shows the
	 * connection error dialog.
	 */
	private final int maxRetries = 4;

	/**
	 * Displays the consent screen.
	 */
	private void showConsentScreen(boolean showToolbar, boolean hasConsent) {

		hideProgress();

		// The layout must be set before the lookups below, which find views only in the current
		// content view.
		setContentView(LayoutIds.consent_screen);

		TextView consentPoints1 = (TextView) findViewById(ViewIds.consent_point_1);
		TextView consentPoints2 = (TextView) findViewById(ViewIds.consent_point_2);
		TextView consentPoints3 = (TextView) findViewById(ViewIds.consent_point_3);

		TextView consentHeader = (TextView) findViewById(ViewIds.consent_text);
		TextView consentTitle = (TextView) findViewById(ViewIds.consent_title);

		TextView selectionText = (TextView) findViewById(ViewIds.message_title);

		// On listed models, the texts are aligned to the start edge instead of the layout's
		// default gravity.
		if (BaseToolbarActivity.isModelListed()) {
			consentPoints1.setGravity(Gravity.START);
			consentPoints2.setGravity(Gravity.START);
			consentPoints3.setGravity(Gravity.START);
			consentHeader.setGravity(Gravity.START);
			consentTitle.setGravity(Gravity.START);
			selectionText.setGravity(Gravity.START);
		}

		// Only the first two bullets get text here; the third keeps whatever the layout gives it.
		consentPoints1.setText("\u2022 " + getString(StringIds.consent_bullet_1));
		consentPoints2.setText("\u2022 " + getString(StringIds.consent_bullet_2));

		CheckBox checkAccept = (CheckBox) findViewById(ViewIds.consent_checkbox);
		checkAccept.setOnCheckedChangeListener(new SwitchCheckedListener(this));

		Button buttonNext = (Button) findViewById(ViewIds.consent_next_button);
		buttonNext.setVisibility(View.VISIBLE);
		buttonNext.setOnClickListener(new ProvisionModeClickListener(this,
				showToolbar, checkAccept));

		// Without the toolbar, the box starts at hasConsent; onLoginCode's status 8 passes true,
		// so the box appears ticked. With the toolbar, the box is made unclickable and keeps its
		// layout state.
		if (!showToolbar) {
			checkAccept.setChecked(hasConsent);
		} else {
			checkAccept.setClickable(false);
		}

		// The title and text follow hasConsent, not the box, so with the toolbar they may not
		// match the unclickable box.
		updateConsentText(hasConsent);
	}

	/**
	 * Switches the title, text and text colour between the accepted and declined variants; the
	 * colours are string resources read through Color.parseColor, so they must use a format it
	 * accepts, such as "#RRGGBB".
	 */
	final void updateConsentText(boolean checked) {

		TextView consentTitle = (TextView) findViewById(ViewIds.consent_title);
		TextView consentText = (TextView) findViewById(ViewIds.consent_text);

		if (checked) {
			consentTitle.setText(getString(StringIds.consent_title_accepted));
			consentText.setTextColor(Color.parseColor(getString(ColorIds.consent_accepted_color)));
			consentText.setText(getString(StringIds.consent_text_accepted));
		} else {
			consentTitle.setText(getString(StringIds.consent_title_declined));
			consentText.setTextColor(Color.parseColor(getString(ColorIds.consent_declined_color)));
			consentText.setText(getString(StringIds.consent_text_declined));
		}
	}

	/**
	 * Shows a dialog with a message that includes the user's number.
	 */
	final void showNumberDialog() {

		hideProgress();
		warmUpDialog();

		// The number is appended directly after the message resource, with no separator added
		// here.
		showWebLoginPage(getString(StringIds.number_dialog_message) + this.username, null, null, null, null,
				null, null, new EmptyLoginCallback(this), new PortalUrlParser(this), true);
	}

	/**
	 * Obtains the GCM push ID, stores it, and sends it up to Paltel if it differs
	 * from the stored Paltel push token.
	 */
	final void tryOfflineLogin() {

		GcmWrapper.getInstance();
		String pushId = GcmWrapper.getRegistrationId();
		// A missing id becomes an empty string, so the stored preference and the comparison below
		// never see null.
		if (pushId == null) {
			pushId = "";
		}

		Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, pushId);

		// onWarning's success branch saves the current registration id as PALTEL_PUSH_TOKEN, so a
		// later call with the same id takes the else branch. That branch ends the flow the same
		// way: it hides progress, clears the PelephoneLoginHandler listener so late results are
		// dropped, and stops the animation.
		if (!pushId.equals(Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN))) {
			PaltelLoginHandler.getInstance().updatePushToken(pushId);
		} else {
			hideProgress();

			PelephoneLoginHandler.getInstance().setListener(null);
			stopIconAnimation();
		}
	}

	/**
	 * Stores the login state and logs in.
	 */
	private void rememberLogin() {

		// Always true, so UPC_REMEMBER_ME is always stored as set.
		final boolean checked = true;

		Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, checked);
		// With CMMS_LOGGED_IN set, a successful onResult logs in again with the stored username,
		// and the back key kills the process.
		Prefs.setBoolean(PrefKey.CMMS_LOGGED_IN, true);
		Prefs.setString(PrefKey.PELEPHONE_USERNAME, this.username);

		PaltelLoginHandler.getInstance().login();
	}

	final void showLoginScreen() {
		setContentView(LayoutIds.login_screen);
	}

	final void showWelcomeScreen() {

		hideProgress();

		setContentView(LayoutIds.welcome_screen);

		Button buttonOK = (Button) findViewById(ViewIds.welcome_ok_button);

		// Start alignment for listed models, as on the consent screen.
		if (BaseToolbarActivity.isModelListed()) {
			TextView welcomeMessageTitle = (TextView) findViewById(ViewIds.message_title);
			TextView welcomeMessageParagraph1 = (TextView) findViewById(ViewIds.welcome_message_paragraph_1);
			TextView welcomeMessageParagraph2 = (TextView) findViewById(ViewIds.welcome_message_paragraph_2);
			TextView welcomeMessageParagraph3 = (TextView) findViewById(ViewIds.welcome_message_paragraph_3);
			TextView welcomeMessageParagraph4 = (TextView) findViewById(ViewIds.welcome_message_paragraph_4);

			welcomeMessageTitle.setGravity(Gravity.START);
			welcomeMessageParagraph1.setGravity(Gravity.START);
			welcomeMessageParagraph2.setGravity(Gravity.START);
			welcomeMessageParagraph3.setGravity(Gravity.START);
			welcomeMessageParagraph4.setGravity(Gravity.START);
		}

		buttonOK.setOnClickListener(new LoginButtonClickListener(this));
	}

	final void showLandlineScreen() {

		// Each visit to this screen clears the sign-up retry count.
		retriesLeft = -1;

		// UPC_T_AND_C is set whenever this screen is shown.
		Prefs.setBoolean(PrefKey.UPC_T_AND_C, true);

		hideProgress();
		setContentView(LayoutIds.landline_screen);

		warmUpDialog();

		LinearLayout errorBox = (LinearLayout) findViewById(ViewIds.error_box);
		// INVISIBLE keeps the error box's space in the layout, while GONE below removes the phone
		// number row entirely.
		errorBox.setVisibility(View.INVISIBLE);

		LinearLayout layoutPhoneNumber = (LinearLayout) findViewById(ViewIds.phone_number_layout);
		layoutPhoneNumber.setVisibility(View.GONE);

		EditText landline = (EditText) findViewById(ViewIds.landline_text);
		// Prefilled from PALTEL_VALIDATE_LANDLINE, which onCreate clears, so the field is empty on
		// the first visit after start.
		landline.setText(Prefs.getString(PrefKey.PALTEL_VALIDATE_LANDLINE));
		landline.requestFocus();

		Button requestCode = (Button) findViewById(ViewIds.request_code_button);
		requestCode
				.setOnClickListener(new SubmitPhoneNumberListener(this, requestCode, landline));
	}

	final void showSignupScreen() {

		// This flag makes the back key return to the landline screen instead of leaving.
		Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, true);

		hideProgress();
		// Pan mode shifts the window so the code field stays visible when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(LayoutIds.signup_screen);

		warmUpDialog();

		Button buttonSend = (Button) findViewById(ViewIds.send_code_button);
		EditText passkey = (EditText) findViewById(ViewIds.passkey_text);

		String[] smsKeywords = AppContext.getContext().getResources().getStringArray(ArrayIds.sms_keywords);
		String smsSender = AppContext.getContext().getResources().getString(StringIds.sms_sender);

		// Prefills the code from an SMS that matches the keyword list and sender; a null or empty
		// result leaves the field blank.
		String susPasskey = SmsReader.extractSmsValue(smsKeywords, smsSender);
		if (susPasskey != null && !susPasskey.equals("")) {
			passkey.setText(susPasskey);
		}

		// The receiver gets the code field, and onDestroy unregisters it.
		SmsReader.registerSmsReceiver(this, passkey);

		buttonSend.setOnClickListener(new VerificationCodeSubmitListener(this, buttonSend, passkey));

		Button buttonResend = (Button) findViewById(ViewIds.resend_code_button);
		buttonResend.setOnClickListener(new ResendCodeListener(this));
	}

	private void handleLoginState() {

		// Progress is shown only around the synchronous network mode lookup, then hidden before a
		// branch is chosen.
		showProgress();
		int networkMode = NetworkUtils.getNetworkMode(true);
		hideProgress();

		// network mode lookup table
		switch (NetworkModeSwitch.cases[networkMode - 1]) {

		case 1:
			GcmWrapper.getInstance();
			// With a registration id, client status is requested and its answer arrives in
			// onLoginCode. Without one, the push registration screen is shown, registration is
			// started with the sender id resource, and a retry button is wired up.
			if (GcmWrapper.getRegistrationId() != null) {
				showProgress();
				PelephoneLoginHandler.getInstance().requestClientStatus(this.username);
			} else {
				hideProgress();
				setContentView(LayoutIds.push_registration_screen);
				GcmWrapper.getInstance();
				GcmWrapper.register(getString(StringIds.gcm_sender_id));
				Button provisionOrRetry = (Button) findViewById(ViewIds.provision_retry_button);
				provisionOrRetry.setOnClickListener(new ProvisionOrRetryListener(this));
			}
			break;

		case 2:

			// In the home country this branch shows the location settings screen with a cancel
			// button; elsewhere it behaves like case 3, apart from the dialog listener it uses.
			if (NetworkUtils.isHomeCountry()) {

				hideProgress();
				setContentView(LayoutIds.location_settings_screen);

				if (BaseToolbarActivity.isModelListed()) {
					TextView locationSettingsTitle = (TextView) findViewById(ViewIds.location_settings_title);
					TextView locationSettingsText = (TextView) findViewById(ViewIds.location_settings_text);

					locationSettingsTitle.setGravity(Gravity.START);
					locationSettingsText.setGravity(Gravity.START);
				}

				Button buttonCancel = (Button) findViewById(ViewIds.location_cancel_button);
				buttonCancel.setOnClickListener(new LoginCancelListener(this));

			} else {

				// When ask_before_verification is set, the user confirms in a dialog first;
				// otherwise verification is requested at once with nextStep 2.
				if (PicoUtils.getFlagResource(StringIds.ask_before_verification)) {
					hideProgress();
					showConfirmDialog(new ProvisionModeDialogListener(this));
				} else {
					this.nextStep = 2;
					showProgress();
					PelephoneLoginHandler.getInstance().requestVerification(this.username,
							this.nextStep);
				}
			}
			break;

		case 3: {

			if (PicoUtils.getFlagResource(StringIds.ask_before_verification)) {
				hideProgress();
				showConfirmDialog(new LocationSettingsDialogListener(this));
			} else {
				this.nextStep = 2;
				showProgress();
				PelephoneLoginHandler.getInstance().requestVerification(this.username,
						this.nextStep);
			}
			break;
		}
		default:
			break;
		}
	}

	// PelephoneLoginListener callbacks

	@Override
	public final void onLoginCode(int remaining, int errorCode) {

		// A failed lookup (-1) leaves signupPending as it was; for example, status 1 sets it to
		// true and then goes on to tryOfflineLogin.
		if (remaining != -1) {
			this.signupPending = (remaining == 1);
		}
		switch (remaining) {
		// -1 shows the client status error dialog, 8 shows the consent screen with the box ticked,
		// and every other value goes to tryOfflineLogin.
		case -1:
			showErrorDialog(ErrorType.CLIENT_STATUS, new ProvisionResetListener(this), errorCode);
			break;
		case 8:
			showConsentScreen(false, true);
			break;
		default:
			tryOfflineLogin();
		}
	}

	@Override
	public final void onPopupReceived(CallResult result, int errorCode) {

		// A null result shows the popup error dialog; confirming requests the popup again for the
		// same username, and cancelling logs out.
		if (result != null) {

			// An unsigned popup shows its text with an OK button, while a signed popup skips
			// straight to storing the login.
			if (!result.popupSigned) {
				String msg = result.popupText;
				hideProgress();
				setContentView(LayoutIds.popup_screen);
				TextView textView = (TextView) findViewById(ViewIds.popup_text);
				textView.setText(msg);

				if (BaseToolbarActivity.isModelListed()) {
					textView.setGravity(Gravity.START);
				}

				Button buttonOK = (Button) findViewById(ViewIds.popup_ok_button);
				buttonOK.setVisibility(View.VISIBLE);
				buttonOK.setOnClickListener(new RefreshProvisionListener(this));

			} else {
				rememberLogin();
			}

		} else {
			showErrorDialog(ErrorType.POPUP, new PopupRetryCallback(this), errorCode);
		}
	}

	@Override
	public final void onRegistrationResult(ResultCode response, int errorCode) {

		if (response == ResultCode.SUCCESS) {
			// Success continues with the push token step, while failure shows the registration
			// error dialog.
			tryOfflineLogin();
		} else {
			showErrorDialog(ErrorType.REGISTRATION, new ProvisionWithPinListener(this), errorCode);
		}
	}

	// LoginResultListener callbacks

	@Override
	public final void onResult(LoginResult loginResult) {

		// Success resets the failure count; if a login is already stored, it reloads the username
		// and logs in again, and otherwise it shows the welcome screen.
		if (loginResult == LoginResult.SUCCESS) {
			// reset dialog count
			this.failedAttempts = 0;
			if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
				this.username = Prefs.getString(PrefKey.PELEPHONE_USERNAME);
				PaltelLoginHandler.getInstance().login();
			} else {
				showWelcomeScreen();
			}

		} else {
			// Example: failures 1 to 3 call retrieveStrings again; the fourth resets the count to
			// 0 and shows the dialog, whose confirm calls retrieveStrings and so starts a fresh
			// count of four.
			this.failedAttempts++;
			if (this.failedAttempts == maxRetries) {
				this.failedAttempts = 0;
				showErrorDialog(ErrorType.CONNECTION, new RecoveryCallback(this), -1);

			} else {
				PaltelLoginHandler.getInstance().retrieveStrings();
			}
		}
	}

	@Override
	public final void onResultWithCode(LoginResult loginResult, int errorCode) {
	}

	@Override
	public final void onResultDetailed(LoginResult loginResult, int errorCode, boolean ivrAccount,
			String homePage) {

		boolean errorDialog = false;

		// IVR accounts get the two-button dialog whatever the login result is, and no error dialog
		// follows.
		if (ivrAccount) {

			hideProgress();

			DismissDialogListener listener = new DismissDialogListener(this);
			IvrDialogListener listener2 = new IvrDialogListener(this);

			GuiUtils.showAlertDialog(this, "", getString(StringIds.ivr_dialog_message),
					listener2, getString(StringIds.ivr_dialog_first_button), listener,
					getString(StringIds.ivr_dialog_second_button), android.R.drawable.ic_dialog_alert);
		} else {

			if (loginResult == LoginResult.SUCCESS) {

				// A "portal" home page needs the portal_supported flag; without it, errorCode is
				// replaced with 701 and the login error dialog below is shown.
				if (homePage != null && homePage.equals("portal")) {

					if (!PicoUtils.getFlagResource(StringIds.portal_supported)) {
						// Inform caller Portal is not supported
						errorDialog = true;
						errorCode = 701;
					} else {
						hideProgress();
						setContentView(LayoutIds.portal_screen);

						Button buttonOk = (Button) findViewById(ViewIds.portal_ok_button);
						buttonOk.setOnClickListener(new ResumeLoginListener(this));
					}

				} else {

					// A success with any other home page, including null, shows the login info
					// dialog.
					hideProgress();
					CancelDialogListener listener = new CancelDialogListener(this);
					GuiUtils.showAlertDialog(this, getString(StringIds.login_dialog_title),
							getString(StringIds.login_dialog_message), listener,
							getString(StringIds.login_dialog_button), null, null,
							android.R.drawable.ic_dialog_alert);
				}
			}

			// Reached both for a non-success result and for an unsupported portal.
			if (loginResult != LoginResult.SUCCESS || errorDialog) {

				showErrorDialog(ErrorType.LOGIN, new RequestCallListener(this), errorCode);
			}
		}
	}

	@Override
	public final void onStatus(LoginResult loginResult) {
	}

	@Override
	public final void onStatusWithCode(LoginResult loginResult, int errorCode) {

		// A successful status moves to the code entry screen, and a failure offers a retry through
		// RetryCodeListener.
		if (loginResult == LoginResult.SUCCESS) {
			showSignupScreen();
		} else {
			showErrorDialog(ErrorType.VERIFICATION, new RetryCodeListener(this), errorCode);
		}
	}

	// PelephoneLoginListener callbacks

	@Override
	public final void onSignResult(ResultCode resultCode, int errorCode) {

		// A successful sign stores the login and logs in, while a failure shows the sign error
		// dialog with a retry listener.
		if (resultCode == ResultCode.SUCCESS) {

			rememberLogin();

		} else {
			showErrorDialog(ErrorType.SIGN_POPUP, new ProvisionRetryListener(this), errorCode);
		}
	}

	@Override
	public final void onProgress(LoginResult loginResult, int errorCode) {
	}

	//
	// LoginResultListener callbacks
	//

	@Override
	public final void onWarning(LoginResult response, int errorCode) {

		// On success, the current registration id becomes the stored push token, the address book
		// check is started, and the flow ends as in tryOfflineLogin's matching-token branch. On
		// failure, the dialog's confirm retries the push token and its cancel logs out.
		if (response == LoginResult.SUCCESS) {
			GcmWrapper.getInstance();
			String regID = GcmWrapper.getRegistrationId();
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, regID);
			PaltelLoginHandler.getInstance().checkAddressBook();

			hideProgress();

			PelephoneLoginHandler.getInstance().setListener(null);
			stopIconAnimation();
		} else {
			showErrorDialog(ErrorType.PUSH_TOKEN, new PaltelRetryCallback(this), errorCode);
		}
	}

	@Override
	public final void onError(LoginResult response, int errorCode) {

		// Success continues with the network-dependent steps in handleLoginState.
		if (response == LoginResult.SUCCESS) {
			handleLoginState();
		} else {
			WelcomeScreenCallback callback = new WelcomeScreenCallback(this);

			// Codes 5 and 13 get a retry or confirm dialog whose confirm shows the welcome screen
			// and whose cancel logs out; any other code offers to call login again.
			switch (errorCode) {
			case 5:
				showRetryDialog(callback);
				break;
			case 13:
				showConfirmDialog(callback);
				break;
			default:
				showErrorDialog(ErrorType.SIGNUP, new CredentialsRetryCallback(this), errorCode);
				break;
			}
		}
	}

	@Override
	public final void onResultForKey(String username, LoginResult response, int errorCode) {

		if (response == LoginResult.SUCCESS) {
			// Success clears the retry count, keeps the returned username and requests the popup,
			// which is answered in onPopupReceived.
			this.retriesLeft = -1;
			this.username = username;
			PelephoneLoginHandler.getInstance().requestPopup(this.username);
		} else {
			if (errorCode == 13) {
				// wait 5s on the main looper, not holding the UI thread, then retry or, once no
				// retries are left, show a logout dialog
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (retriesLeft == 0) {

							hideProgress();

							LogoutDialogListener listener = new LogoutDialogListener(PelephoneLoginActivity.this);
							GuiUtils.showAlertDialog(PelephoneLoginActivity.this, getString(StringIds.signup_failed_title),
									getString(StringIds.signup_failed_message), null, null, listener,
									getString(StringIds.signup_failed_button), android.R.drawable.ic_dialog_alert);

						} else {
							retriesLeft--;
							PaltelLoginHandler.getInstance().retrySignUp();
						}
					}
				}, 5000);
			} else {
				// Any error other than 13 shows the verification error with a logout listener.
				showErrorDialog(ErrorType.VERIFICATION, new LogoutListener(this), errorCode);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		switch (requestCode) {

		// Only request code 1201 is handled: it restores the login screen and reruns
		// handleLoginState, and every other code is ignored.
		case 1201:
			setContentView(LayoutIds.login_screen);
			handleLoginState();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int acsFax = StringIds.acs_fax;
		// Setup runs only when the acs_fax flag resource is true; otherwise the screen stays empty.
		if (PicoUtils.getFlagResource(acsFax)) {

			ActivityTracker.reset();
			ActivityTracker.setTracking(false);

			setContentView(LayoutIds.login_screen);

			// clear stored Paltel keys
			Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, "");
			Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, "");
			Prefs.setString(PrefKey.PALTEL_VALIDATE_EMAIL, "");
			Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, "");

			showProgress();

			// Both handlers are given this activity as their listener before any request starts,
			// so the results of the first request reach the callbacks here.
			initCmms(this, false);
			PaltelLoginHandler.getInstance().setListener(this);
			PelephoneLoginHandler.getInstance().setListener(this);

			// When openTCScreen returns false, the flow starts with retrieveStrings, which is
			// answered through onResult.
			if (!openTCScreen()) {
				PaltelLoginHandler.getInstance().retrieveStrings();
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Pairs with the registration in showSignupScreen.
		SmsReader.unregisterSmsReceiver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With a stored login, back stops tracking and kills the process. On the sign-up screen,
		// back clears the flag, returns to the landline screen and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
				ActivityTracker.reset();
				ActivityTracker.stop();

				int PID = android.os.Process.myPid();
				android.os.Process.killProcess(PID);
			} else if (Prefs.getBoolean(PrefKey.PALTEL_SIGNUP_SCREEN)) {
				Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, false);

				showLandlineScreen();
				return true;
			}
		}

		// Every other key, and back in any other state, resets and stops tracking before the
		// default handling runs.
		ActivityTracker.reset();
		ActivityTracker.stop();

		return super.onKeyDown(keyCode, event);
	}
}
