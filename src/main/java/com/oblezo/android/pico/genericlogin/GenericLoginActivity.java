/*
 * Login screen that drives the LoginHandler singleton one step at a time and turns each step's
 * outcome into UI. onCreate shows a progress layout, registers this activity as the handler's
 * callback and requests a token. The handler reports back through the LoginPhaseListener methods.
 * A failure goes either straight to showLoginError with a LoginResult or through findRtlLayout,
 * which maps a numeric failure code onto the same dialogs. The form views are built lazily by
 * initViews and guarded by viewsInitialized. A SUCCESS result, or a finished push-token update,
 * ends in completeLogin, which saves the remember-me choice, activates the app and closes this
 * screen.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BaseLoginActivity;
import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.LoginFailureReason;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.LoginResult;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.login.UPCDialogActivity;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.ui.ACSwitch;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

public class GenericLoginActivity extends BaseLoginActivity implements LoginPhaseListener {

	/**
	 * Null until initViews runs; completeLogin then skips saving the remember-me data.
	 */
	private ACSwitch rememberMeSwitch;
	/**
	 * Package-visible so LoginButtonListener can read the entered credentials; both fields are
	 * null until initViews runs and are replaced each time it runs again.
	 */
	EditText usernameField;
	EditText passwordField;

	/**
	 * Set by initViews, so the error handlers build the form only when it does not exist yet;
	 * restoreForm rebuilds it regardless.
	 */
	private boolean viewsInitialized;

	/**
	 * Only MISSING_DOMAIN shows a dialog; any other input error is ignored.
	 */
	void showInputError(final LoginInputError error) {
		switch (error) {
			case MISSING_DOMAIN:
				GuiUtils.showAlertDialog(this,
						getString(StringIds.fw),
						getString(StringIds.fv),
						new DismissDialogListener(this),
						getString(StringIds.hC),
						null,
						null,
						android.R.drawable.ic_dialog_alert);
				break;
			default:
				break;
		}
	}

	/**
	 * Accepting records terms acceptance for the current customer id and restarts activation
	 * behind the spinner; declining just puts the form back.
	 */
	void onTermsAnswer(final boolean accepted) {
		if (accepted) {
			showProgress();
			AppSettings.setTermsAccepted(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
			LoginHandler.getInstance().activateUser();
		} else {
			restoreForm();
		}
	}

	private void showLoginError(final LoginResult result) {
		// The form is built here only when a domain has been saved; otherwise the current layout
		// stays under the dialog.
		if (viewsInitialized == false && Prefs.getString(PrefKey.UPC_DOMAIN) != null) {
			initViews();
		}

		hideProgress();

		// MAX_NR_OF_CLIENTS_REACHED, NO_TELEPHONY, UNSUPPORTED_VERSION and TC_NO_MIGRATION all
		// open UPCDialogActivity, which gets the result in the LOGIN_RESULT extra. USER_IS_LOCKED
		// and USER_DOES_NOT_EXIST share the generic error dialog.
		switch (result) {
			case CONNECTION_ERROR:
				ErrorDialogs.showConnectionHelpDialog(this);
				break;
			case MAX_NR_OF_CLIENTS_REACHED:
				startUpcDialog(result);
				break;
			case NO_INTERNET:
				ErrorDialogs.showNetworkErrorDialogDefault(this);
				break;
			case NO_TELEPHONY:
				startUpcDialog(result);
				break;
			case RELOGIN:
				GuiUtils.showAlertDialog(this,
						getString(StringIds.iW),
						getString(StringIds.iV),
						new CancelDialogListener(this),
						getString(StringIds.hC),
						null,
						null,
						android.R.drawable.ic_dialog_alert);
				break;
			case SUCCESS:
				completeLogin();
				break;
			case UNSUPPORTED_VERSION:
				startUpcDialog(result);
				break;
			case WRONG_CREDENTIALS:
				showNoticeDialog();
				break;
			case TC:
				showOptionsDialog();
				break;
			case TC_NO_MIGRATION:
				startUpcDialog(result);
				break;
			case UPDATE_VERSION:
				OpenUpdateLinkListener openUpdateListener = new OpenUpdateLinkListener(this);
				ActivateAfterUpdateListener updateLaterListener = new ActivateAfterUpdateListener(this);
				final String title = getString(StringIds.lR);
				final String message = getString(StringIds.lP);
				final String yesText = getString(StringIds.lQ);
				final String noText = getString(StringIds.lS);
				GuiUtils.showAlertDialog(this,
						title,
						message,
						openUpdateListener,
						noText,
						updateLaterListener,
						yesText,
						android.R.drawable.ic_dialog_alert);
				break;
			case CRITICAL_UPDATE_VERSION:
				// Started for result with request code 2 and with the back button turned off, so
				// onActivityResult case 2 decides between opening the update link and opening the
				// help page.
				final Intent newIntent = new Intent(GenericLoginActivity.this, UPCDialogActivity.class);
				newIntent.putExtra("LOGIN_RESULT", result);
				newIntent.putExtra("NO_BACK_BTN", true);
				startActivityForResult(newIntent, 2);
				break;
			case ACCOUNT_LOCKED:
				GuiUtils.showAlertDialog(this,
						getString(StringIds.c),
						getString(StringIds.b),
						new CloseDialogListener(this),
						getString(StringIds.hC),
						null,
						null,
						android.R.drawable.ic_dialog_alert);
				break;
			case SERVICE_IS_DISABLED:
				CancelDialogListener confirmListener = new CancelDialogListener(this);
				ForgetLoginListener declineListener = new ForgetLoginListener(this);
				GuiUtils.showAlertDialog(this,
						getString(StringIds.mv),
						getString(StringIds.mu),
						confirmListener,
						getString(StringIds.lr),
						declineListener,
						getString(StringIds.cu),
						android.R.drawable.ic_dialog_alert);
				break;
			case USER_IS_LOCKED:
			case USER_DOES_NOT_EXIST: //generic errors
				showErrorDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Turns a numeric failure code from a login step into a LoginFailureReason and shows the
	 * matching dialog. Most reasons are passed on to showLoginError as a LoginResult, so both
	 * error paths share one set of dialogs. The token and language-resource failures call this
	 * with code 0.
	 */
	void findRtlLayout(final int resultCode) {
		if (viewsInitialized == false && Prefs.getString(PrefKey.UPC_DOMAIN) != null) {
			initViews();
		}

		LoginFailureReason failureReason = LoginFailureReason.fromCode(resultCode);
		hideProgress();
		switch (failureReason) {
			case ACCESS_DENIED:
				final String customerId = Prefs.getString(PrefKey.LAST_CUSTOMER_ID);
				// A rejected login for a customer who was activated with remember-me on gets its
				// own prompt. Everyone else sees the same notice dialog as WRONG_CREDENTIALS.
				if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, customerId) && Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
					GuiUtils.showAlertDialog(this,
							getString(StringIds.io),
							getString(StringIds.in),
							new DismissPromptListener(this),
							getString(StringIds.hC),
							null,
							null,
							android.R.drawable.ic_dialog_alert);
				} else {
					showNoticeDialog();
				}
				break;
			case EMPTY_REQUIRED_SIP_PARAMETERS:
				showLoginError(LoginResult.TC_NO_MIGRATION);
				break;
			case NOT_VOICE_CUSTOMER:
				showLoginError(LoginResult.NO_TELEPHONY);
				break;
			case TOO_MANY_ACTIVE_DEVICES:
				showLoginError(LoginResult.MAX_NR_OF_CLIENTS_REACHED);
				break;
			case SERVICE_IS_DISABLED:
				showLoginError(LoginResult.SERVICE_IS_DISABLED);
				break;
			case ACCOUNT_LOCKED:
				showLoginError(LoginResult.ACCOUNT_LOCKED);
				break;
			case USER_IS_LOCKED:
				showLoginError(LoginResult.USER_IS_LOCKED);
				break;
			case USER_DOES_NOT_EXIST:
				showLoginError(LoginResult.USER_DOES_NOT_EXIST);
				break;
			default:
				// Any reason not listed above ends here; AUTHORIZATON_REQUIRED also clears the
				// activated flag for the current customer id.
				if (failureReason == LoginFailureReason.AUTHORIZATON_REQUIRED) {
					AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
				}
				// Without a saved domain a retry dialog appears. Otherwise the network error
				// dialog is tried first, and the connection help dialog appears only when that
				// call returns false.
				if (Prefs.getString(PrefKey.UPC_DOMAIN) == null) {
					ErrorDialogs.showLoginRetryDialog(this);
				} else if (!ErrorDialogs.showNetworkErrorDialogDefault(this)) {
					ErrorDialogs.showConnectionHelpDialog(this);
				}
				break;
		}
	}

	/**
	 * Unlike CRITICAL_UPDATE_VERSION, these dialogs are started without asking for a result.
	 */
	private void startUpcDialog(LoginResult result) {
		startActivity(new Intent(GenericLoginActivity.this, UPCDialogActivity.class).putExtra("LOGIN_RESULT", result));
	}

	//******************************** END Error handling:


	final String stopIconAnimation() {
		final String enteredUsername = usernameField.getText().toString().toLowerCase();
		return enteredUsername.split("@")[0];
	}

	/**
	 * Builds the login form and wires its listeners; calling it again rebuilds every view and
	 * replaces the field references.
	 */
	private void initViews() {
		viewsInitialized = true;

		setContentView(LayoutIds.aV);

		Button loginButton = (Button) findViewById(ViewIds.iW);
		loginButton.setOnClickListener(new LoginButtonListener(this));

		usernameField = (EditText) findViewById(ViewIds.jb);
		passwordField = (EditText) findViewById(ViewIds.iX);

		// Prefills name@domain only when remember-me is on and both parts are saved.
		if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) &&
				Prefs.getString(PrefKey.UPC_DOMAIN) != null &&
				Prefs.getString(PrefKey.UPC_USERNAME) != null) {
			usernameField.setText(Prefs.getString(PrefKey.UPC_USERNAME) + "@" + Prefs.getString(PrefKey.UPC_DOMAIN));
		}

		TextView tv = (TextView) findViewById(ViewIds.iT);
		final String forgetPassText = getString(StringIds.lZ);
		SpannableString content = new SpannableString(forgetPassText);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tv.setText(content);

		rememberMeSwitch = (ACSwitch) findViewById(ViewIds.iZ);
		// The switch keeps its place in the layout but is hidden unless the flag resource is set;
		// each build starts it checked.
		if (PicoUtils.getFlagResource(StringIds.nv)) {
			rememberMeSwitch.setVisibility(View.VISIBLE);
		} else {
			rememberMeSwitch.setVisibility(View.INVISIBLE);
		}
		rememberMeSwitch.setChecked(true);
		rememberMeSwitch.setCheckedChangeListener(new RememberMeCheckedListener(this));

		tv = (TextView) findViewById(ViewIds.iV);
		final String optionsText = getString(StringIds.md);
		content = new SpannableString(optionsText);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tv.setText(content);

		final String firstLink = getString(StringIds.mT);
		LinearLayout firstLinkPlaceholder = (LinearLayout) findViewById(ViewIds.iU);
		firstLinkPlaceholder.setOnClickListener(new OpenFirstLinkClickListener(this, firstLink));
		// The literal text "NULL" in a link resource hides that row, though its click listener is
		// still attached.
		if (firstLink.equals("NULL")) {
			firstLinkPlaceholder.setVisibility(View.GONE);
		}

		final String secondLink = getString(StringIds.mS);
		LinearLayout secondLinkPlaceholder = (LinearLayout) findViewById(ViewIds.iS);
		secondLinkPlaceholder.setOnClickListener(new OpenSecondLinkClickListener(this, secondLink));
		if (secondLink.equals("NULL")) {
			secondLinkPlaceholder.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the remember-me choice and, when it is checked, the username without its domain. Then
	 * it switches the app to ACTIVE, opens the start tab and finishes this activity.
	 */
	private void completeLogin() {
		hideProgress();

		if (rememberMeSwitch != null) {
			final boolean rememberMe = rememberMeSwitch.isChecked();
			Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, rememberMe);

			if (rememberMeSwitch.isChecked() == true) {
				String username = stopIconAnimation();
				username = username.toLowerCase();
				Prefs.setString(PrefKey.UPC_USERNAME, username);
			}
		}

		LoginManager.applyAppState(AppState.ACTIVE);
		PicoStartTab.startTab(null, null);
		finish();
	}

	/**
	 * Puts the form back after a failure while keeping the typed password. It copies the password
	 * text, rebuilds the layout, refills the username from prefs and restores the saved
	 * remember-me state.
	 */
	final void restoreForm() {
		hideProgress();

		if (viewsInitialized == false) {
			initViews();
		}

		// The initViews call above makes sure passwordField exists before its text is read.
		final Editable passwordCopy = passwordField.getText();
		setContentView(LayoutIds.aV);
		initViews();
		if (Prefs.getString(PrefKey.UPC_USERNAME) != null) {
			usernameField.setText(Prefs.getString(PrefKey.UPC_USERNAME) + "@" + Prefs.getString(PrefKey.UPC_DOMAIN));
		}
		passwordField.setText(passwordCopy);

		final boolean rememberMe = Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME);
		rememberMeSwitch.setChecked(rememberMe);
	}

	private void showNoticeDialog() {
		GuiUtils.showAlertDialog(this,
				getString(StringIds.ol),
				getString(StringIds.ok),
				new DismissAlertListener(this),
				getString(StringIds.hC),
				null,
				null,
				android.R.drawable.ic_dialog_alert);
	}

	/**
	 * Opens the web login page with two header choices and a bottom link; LoginCallbackListener is
	 * given the page's callback. Used for the TC result and for openTCScreen.
	 */
	private void showOptionsDialog() {
		final String webTitle = getString(StringIds.nh);
		final String firstHeader = getString(StringIds.mg);
		final String secondHeader = getString(StringIds.mf);
		final String bottomHeader = getString(StringIds.mi);
		showWebLoginPage(webTitle,
				firstHeader,
				new HideFieldsClickListener(this),
				secondHeader,
				new ShowFieldsClickListener(this),
				bottomHeader,
				new OpenTermsClickListener(this),
				new LoginCallbackListener(this),
				null,
				false);
	}

	private void showErrorDialog() {
		GuiUtils.showAlertDialog(this,
				getString(StringIds.cI),
				getString(StringIds.cH),
				new CancelAndFinishListener(this),
				getString(StringIds.cv),
				new ForgetRememberedLoginListener(this),
				getString(StringIds.cu),
				android.R.drawable.ic_dialog_alert);
	}

	//******************************** START Login Phases Interface:

	@Override
	public final void onGetTokenResult(final LoginPhase phase) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onGetTokenResult state: " + phase.toString());

		// Only FAILURE is handled, with code 0 because this step reports no error code.
		switch (phase) {
			case FAILURE:
				findRtlLayout(0);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onAuthenticateResult(final LoginPhase phase, final int resultCode) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onAuthenticateResult state: " + phase.toString());

		switch (phase) {
			case FAILURE:
				findRtlLayout(resultCode);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onGetClrwResult(final LoginPhase phase, final int resultCode, final LoginResult result) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onGetClrwResult state: " + phase.toString());

		switch (phase) {
			// Success moves straight on to the push token update, whose callback finishes the
			// login.
			case SUCCESS:
				LoginHandler.getInstance().updatePushToken();
				break;
			case FAILURE:
				// The form is rebuilt first; a concrete LoginResult takes priority over the
				// numeric code.
				restoreForm();

				if (result != null) {
					showLoginError(result);
				} else {
					findRtlLayout(resultCode);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onUpdatePushTokenResult(final LoginPhase phase, final boolean isRegistered) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onUpdatePushTokenResult state: " + phase.toString() + " isRegistered: " + isRegistered);

		switch (phase) {
			case SUCCESS:
				completeLogin();
				break;
			case FAILURE: //the login completes even when the push registration failed
				completeLogin();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onGetClientLanguageResourcesResult(final LoginPhase phase) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onGetClientLanguageResourcesResult state: " + phase.toString());

		switch (phase) {
			case SUCCESS:
				if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) && Prefs.getString(PrefKey.UPC_USERNAME) != null) {
					// a remembered user keeps the current screen
					break;
				}
				// Otherwise the form is shown so the user can type credentials.
				restoreForm();
				break;
			case FAILURE:
				findRtlLayout(0);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onActivateResult(final LoginPhase phase, final int resultCode) {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "LoginPhase onActivateResult state: " + phase.toString());

		switch (phase) {
			case FAILURE:
				// restoreForm runs first, so viewsInitialized is already true and findRtlLayout
				// does not build the form again.
				restoreForm();
				findRtlLayout(resultCode);
				break;
			default:
				break;
		}
	}

	@Override
	public final void openTCScreen() {
		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "openTCScreen");

		hideProgress();
		showOptionsDialog();
	}

	//******************************** END Login Phases Interface

	//******************************** START OVERRIDE Activity methods:

	/**
	 * handle the returned result code from an activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppLogger.debug(GenericLoginActivity.class.getSimpleName(), "onActivityResult " + requestCode);
		// Request 1: a missing result or a refusal logs out, while acceptance stores terms
		// acceptance and resumes activation. Request 2 comes from the CRITICAL_UPDATE_VERSION
		// dialog: accepting opens the update link in a viewer and logs out, declining opens the
		// embedded help page, and no data does nothing.
		switch (requestCode) {
			case 1:
				if (data == null) {
					LogoutManager.logout(true);
					break;
				}

				boolean isAccepted = data.getBooleanExtra("accepted", false);
				if (isAccepted) {
					AppSettings.setTermsAccepted(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
					showProgress();
					LoginHandler.getInstance().activateUser();
				} else {
					LogoutManager.logout(true);
				}
				break;
			case 2:
				if (data != null) {
					isAccepted = data.getBooleanExtra("accepted", false);
					if (isAccepted) {
						UpdateManager.getInstance();
						final String updateUrl = UpdateManager.getUpdateLink();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
						LogoutManager.logout(true);
					} else {
						final Intent newIntent = new Intent(GenericLoginActivity.this, UPCEmbeddedBrowserActivity.class);
						newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_UNSUPPORTED_VERSION.toString());
						startActivity(newIntent);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 *
	 * Called when the activity is first created.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is off only around this first progress layout; the later setContentView calls
		// in initViews and restoreForm run with it on.
		showToolbar = false;
		setContentView(LayoutIds.aI);
		showToolbar = true;

		showProgress();
		// Cleared on every start, so the ACCESS_DENIED check in findRtlLayout reads a null
		// customer id until something sets it again.
		Prefs.setString(PrefKey.LAST_CUSTOMER_ID, null);
		// The callback must be registered before requestToken so the token result reaches this
		// activity.
		LoginHandler.getInstance().setCallback(this);
		LoginHandler.getInstance().requestToken();
	}

	/**
	 * Called when the activity is about to be destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Processes the event when a key has been pressed down.
	 * @return <code>true</code> for keys processed by this application, <code>false</code> otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;

		// Back always logs out and is reported as handled; any other key gets the default
		// handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				LogoutManager.logout(true);
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
		}

		return consumed;
	}

	/**
	 * Called when the activity goes into the background, but has not (yet) been killed.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Called when the activity returns from being backgrounded,
	 * or for the first time when coming to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	//******************************** END OVERRIDE Activity methods
}
