/*
 * Runs a login and signup flow as a sequence of screens in one activity: start, welcome and terms,
 * a validation form with a country picker, and a signup-code screen. Each step calls the
 * PaltelLoginHandler singleton, which answers through the LoginResultListener callbacks here;
 * these move on to the next screen or call, or show an error dialog with a retry callback.
 * onCreate must register this activity as the handler's listener before the first retrieveStrings
 * call. Fields and preferences carry state between screens, callbacks and the back key.
 */
package com.oblezo.android.pico.paltel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sms.SmsReader;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CMMSLoginActivity extends BaseCmmsLoginActivity implements LoginResultListener {

	/**
	 * Substituted for each NUMBER_TAG by fillNumberTag; String.replace throws NullPointerException
	 * if this is still null then.
	 */
	String mobileNumber;
	/**
	 * Stays null until showValidationScreen resolves it; once set it is reused on later visits.
	 */
	String countryIso;
	String verificationMethod = "SMS";

	/**
	 * Region codes shown by the country picker, filled with every supported region when the picker
	 * opens.
	 */
	List countryCodes;
	/**
	 * True while the country picker is shown, so the back key returns to the validation form
	 * instead of leaving.
	 */
	boolean termsShown;
	/**
	 * Becomes true after the first login failure with an unlisted code and is never reset here, so
	 * the login error dialog appears only from the second such failure on.
	 */
	private boolean backPressed = false;
	/**
	 * Set when validation succeeds and strings are fetched again, so the next successful onResult
	 * shows the validation dialog instead of continuing the login.
	 */
	private boolean pendingValidation = false;

	/**
	 * Empty input returns every supported region; otherwise a region is kept when its display
	 * name, lower-cased, or its calling-code digits contain the input as given, so upper-case
	 * input never matches a name. Input "4" keeps each region whose calling code contains a 4.
	 * Null input throws at the equals check.
	 */
	List searchCountries(final String input) {

		PhoneNumberUtil phoneUtil;
		phoneUtil = PhoneNumberUtil.getInstance();
		final Set supportedRegions = phoneUtil.getSupportedRegions();

		final List result = new ArrayList();

		if (input.equals("")) {
			result.addAll(supportedRegions);
		} else {
			final Iterator iterator = supportedRegions.iterator();
			while (iterator.hasNext()) {
				final String code = (String) iterator.next();
				final Locale l = new Locale("", code);
				if (l.getDisplayCountry().toLowerCase().contains(input)
						|| String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(code)).toLowerCase()
								.contains(input)) {
					result.add(code);
				}
			}
		}

		Collections.sort(result, new CountryNameComparator(this));

		return result;
	}

	private String fillNumberTag(String string) {
		return string.replace("NUMBER_TAG", this.mobileNumber);
	}

	/**
	 * Pairs each option label with its own click listener and handles cancel with a
	 * LoginCallbackAdapter; when the flag drops the first and third options, their labels go in as
	 * null while their listeners are still passed.
	 */
	final void showOptionsDialog() {
		String title = getString(StringIds.options_dialog_title);
		String firstOption = getString(StringIds.options_dialog_first);
		String secondOption = getString(StringIds.options_dialog_second);
		String thirdOption = getString(StringIds.options_dialog_third);
		CmmsLoginButtonClickListener firstListener = new CmmsLoginButtonClickListener(this);
		AddressBookPermissionClickListener secondListener = new AddressBookPermissionClickListener(this);
		EmbeddedTermsClickListener thirdListener = new EmbeddedTermsClickListener(this);
		LoginCallbackAdapter cancelListener = new LoginCallbackAdapter(this);
		// with this flag only the second option is offered
		if (PicoUtils.getFlagResource(StringIds.flag_single_option)) {
			thirdOption = null;
			firstOption = null;
		}
		showWebLoginPage(title, firstOption, firstListener, secondOption, secondListener, thirdOption, thirdListener,
				cancelListener, null, false);
	}

	final void showNoticeDialog() {
		DismissDialogListener secondListener = new DismissDialogListener(this);
		AllowAddressBookListener firstListener = new AllowAddressBookListener(this);
		GuiUtils.showAlertDialog(this, getString(StringIds.notice_dialog_title),
				getString(StringIds.notice_dialog_message), firstListener,
				getString(StringIds.notice_dialog_first_button), secondListener,
				getString(StringIds.notice_dialog_second_button), android.R.drawable.ic_dialog_alert);
	}

	/**
	 * Without a GCM registration id it shows the push-token error. With one it stores the id; if
	 * the id differs from the token cached under PALTEL_PUSH_TOKEN it asks for a token update,
	 * whose success in onWarning caches the id and starts the download, otherwise the download
	 * starts at once.
	 */
	final void tryOfflineLogin() {
		final String registrationId = GcmWrapper.getInstance().getRegistrationId();

		if (registrationId != null) {
			Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, registrationId);

			final String cachedKey = Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN);
			if (!registrationId.equals(cachedKey)) {
				PaltelLoginHandler.getInstance().updatePushToken(registrationId);
			} else {
				showProgressDialog(this);
				PaltelLoginHandler.getInstance().downloadVocaFiles(this.eventListener::onProgress);
			}

		} else {
			showErrorDialog(ErrorType.PUSH_TOKEN, new GcmCallback(this), -1);
		}
	}

	/**
	 * CountrySearchWatcher receives the search field and the list, so filtering happens as text is
	 * typed.
	 */
	final void showCountryPicker() {
		this.termsShown = true;
		setContentView(LayoutIds.country_picker);
		final ListView countryList = (ListView) this.findViewById(ViewIds.country_list);
		this.countryCodes = searchCountries("");
		countryList.setAdapter(new CountryCodeAdapter(this, this.countryCodes));
		countryList.setOnItemClickListener(new CountryItemClickListener(this));
		final EditText search = (EditText) this.findViewById(ViewIds.country_search);
		search.addTextChangedListener(new CountrySearchWatcher(this, search, countryList));
	}

	final void showWelcomeScreen() {
		hideProgress();
		setContentView(LayoutIds.welcome_screen);

		final Button button = (Button) this.findViewById(ViewIds.welcome_continue_button);

		button.setOnClickListener(new TermsAcceptClickListener(this));
	}

	/**
	 * Each visit records UPC_T_AND_C as true and clears termsShown, which the back key on the
	 * country picker relies on.
	 */
	final void showValidationScreen() {
		this.termsShown = false;
		Prefs.setBoolean(PrefKey.UPC_T_AND_C, true);
		hideProgress();
		setContentView(LayoutIds.validation_screen);

		warmUpDialog();

		final LinearLayout phoneLayout = (LinearLayout) this.findViewById(ViewIds.phone_layout);
		if (PicoUtils.getFlagResource(StringIds.flag_landline_only)) {
			phoneLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
		}

		final TextView countryText = (TextView) findViewById(ViewIds.country_text);

		final LinearLayout countryPicker = (LinearLayout) this.findViewById(ViewIds.country_picker_layout);
		if (PicoUtils.getFlagResource(StringIds.flag_country_picker)) {
			countryPicker.setVisibility(View.VISIBLE);
			countryPicker.setOnClickListener(new ClickLinkListener(this, countryText));
		} else {
			countryPicker.setVisibility(View.GONE);
		}

		// Country comes from, in order: an already chosen countryIso, the SIM country when the
		// flag allows, then the default_country string for a null or empty result.
		if (this.countryIso == null && PicoUtils.getFlagResource(StringIds.flag_sim_country)) {
			final TelephonyManager telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			this.countryIso = telMgr.getSimCountryIso();
		}
		if (this.countryIso == null || this.countryIso.equals("")) {
			this.countryIso = this.getString(StringIds.default_country);
		}

		// PhoneNumberUtil's region codes are upper case: SIM value "de" becomes "DE", shown as
		// "Germany (+49)" in an English locale; an unknown region gives calling code 0.
		this.countryIso = this.countryIso.toUpperCase();

		final Locale l = new Locale("", this.countryIso);
		countryText.setText(l.getDisplayCountry() + " (+"
				+ PhoneNumberUtil.getInstance().getCountryCodeForRegion(this.countryIso) + ")");

		final Button button = (Button) findViewById(ViewIds.validate_button);
		// Starts disabled with the disabled text colour; only the landline field gets a watcher
		// holding this button.
		button.setEnabled(false);
		button.setTextColor(Color.parseColor(this.getString(ColorIds.disabled_button_text)));

		final EditText landLine = (EditText) findViewById(ViewIds.landline_input);
		final EditText phone = (EditText) findViewById(ViewIds.mobile_input);
		final EditText email = (EditText) findViewById(ViewIds.email_input);
		final EditText key = (EditText) findViewById(ViewIds.passkey_input);

		// Added before the saved texts are restored below, so setting the landline text already
		// reaches the watcher.
		landLine.addTextChangedListener(new PasswordButtonWatcher(this, landLine, button));

		// onCreate empties these four preferences, so only entries saved since this activity was
		// created come back.
		landLine.setText(Prefs.getString(PrefKey.PALTEL_VALIDATE_LANDLINE));
		phone.setText(Prefs.getString(PrefKey.PALTEL_VALIDATE_MOBILE));
		email.setText(Prefs.getString(PrefKey.PALTEL_VALIDATE_EMAIL));
		key.setText(Prefs.getString(PrefKey.PALTEL_VALIDATE_PASSKEY));

		// Landline-only goes straight from landline to the button; otherwise landline, mobile,
		// email, with Enter on email handled by EnterKeyListener and passkey leading to the
		// button.
		if (PicoUtils.getFlagResource(StringIds.flag_landline_only)) {
			landLine.setNextFocusDownId(ViewIds.validate_button);
		} else {
			landLine.setNextFocusDownId(ViewIds.mobile_input);
			phone.setNextFocusDownId(ViewIds.email_input);
			key.setNextFocusDownId(ViewIds.validate_button);
		}

		email.setOnKeyListener(new EnterKeyListener(this, email, key));

		button.setOnClickListener(new RegisterClickListener(this, countryText, landLine, phone, email, key));
	}

	/**
	 * The PALTEL_SIGNUP_SCREEN flag set here makes the back key return to the validation form; the
	 * message gets the mobile number, and the submit button starts disabled and is handed to
	 * UsernameButtonWatcher.
	 */
	final void showSignupScreen() {
		Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, true);
		hideProgress();
		setContentView(LayoutIds.signup_screen);
		warmUpDialog();

		Button button = (Button) findViewById(ViewIds.signup_button);
		button.setEnabled(false);
		button.setTextColor(Color.parseColor(this.getString(ColorIds.disabled_button_text)));
		TextView modifyText = (TextView) this.findViewById(ViewIds.signup_message);
		String newText = modifyText.getText().toString();
		newText = fillNumberTag(newText);
		modifyText.setText(newText);

		EditText input = (EditText) this.findViewById(ViewIds.signup_code_input);
		input.addTextChangedListener(new UsernameButtonWatcher(this, input, button));
		button.setOnClickListener(new SubmitClickListener(this, input));

		// SMS
		final String[] patterns = AppContext.getContext().getResources().getStringArray(ArrayIds.sms_code_patterns);
		final String prefix = AppContext.getContext().getResources().getString(StringIds.sms_code_prefix);
		// A code found in SMS by the configured patterns and prefix pre-fills the input after the
		// watcher is attached, so the watcher sees it; the receiver registered next is removed in
		// onDestroy and on back from this screen.
		final String value = SmsReader.extractSmsValue(patterns, prefix);
		if (value != null && !value.equals("")) {
			input.setText(value);
		}
		SmsReader.registerSmsReceiver(this, input);

		Button resetButton = (Button) findViewById(ViewIds.signup_retry_button);
		resetButton.setOnClickListener(new LoginRetryClickListener(this));
	}

	final void showStartScreen() {
		hideProgress();
		setContentView(LayoutIds.start_screen);

		final Button loginButton = (Button) this.findViewById(ViewIds.login_button);

		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * Result of retrieveStrings, called from onCreate and after successful validation. With
	 * pendingValidation it shows the validation dialog; otherwise a stored logged-in flag goes
	 * straight to login and anything else to the welcome screen.
	 */
	@Override
	public final void onResult(LoginResult resultState) {
		StringBuilder builder = new StringBuilder();
		builder.append("onGetClientLanguageResourcesResult resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			if (pendingValidation) {
				pendingValidation = false;
				hideProgress();
				RetryDialogListener dialogListener = new RetryDialogListener(this);
				GuiUtils.showAlertDialog(this, getString(StringIds.validation_dialog_title),
						fillNumberTag(getString(StringIds.validation_dialog_message)), dialogListener,
						getString(StringIds.validation_dialog_button), null, null, android.R.drawable.ic_dialog_alert);
			} else {
				if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
					PaltelLoginHandler.getInstance().login();
				} else {
					showWelcomeScreen();
				}
			}
		} else {
			showErrorDialog(ErrorType.LANGUAGE_RESOURCES, new CmmsLoginPermissionCallback(this), -1);
		}
	}

	@Override
	public final void onResultWithCode(LoginResult resultState, int errorCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("onGetDomainByMDN resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			PaltelLoginHandler.getInstance().validateWithCode(verificationMethod);
		} else {
			showErrorDialog(ErrorType.VALIDATION, new LoginFlowCallback(this), errorCode);
		}
	}

	/**
	 * showIvr is checked before resultState, so the IVR dialog appears whatever the result.
	 * Otherwise success sets pendingValidation before fetching strings, so onResult then shows the
	 * validation dialog.
	 */
	@Override
	public final void onResultDetailed(LoginResult resultState, int errorCode, boolean showIvr, String uniqueId) {
		StringBuilder builder = new StringBuilder();
		builder.append("onValidateResult resultState: ");
		builder.append(resultState);
		if (showIvr) {
			this.hideProgress();
			IvrChoiceListener dialogListener = new IvrChoiceListener(this);
			CancelDialogListener cancelListener = new CancelDialogListener(this);
			GuiUtils.showAlertDialog(this, "", this.getString(StringIds.ivr_dialog_message), cancelListener,
					getString(StringIds.ivr_dialog_first_button), dialogListener,
					getString(StringIds.ivr_dialog_second_button), android.R.drawable.ic_dialog_alert);
		} else {
			if (resultState == LoginResult.SUCCESS) {
				pendingValidation = true;
				PaltelLoginHandler.getInstance().retrieveStrings();
			} else {
				showErrorDialog(ErrorType.VALIDATION, new LoginRetryCallback(this), errorCode);
			}
		}
	}

	/**
	 * The logged-in flag stored here is read by onResult and the back key.
	 */
	@Override
	public final void onResultForKey(String key, LoginResult resultState, int errorCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("onSignupResult resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, true);
			Prefs.setBoolean(PrefKey.CMMS_LOGGED_IN, true);
			PaltelLoginHandler.getInstance().checkAddressBook();
		} else {
			showErrorDialog(ErrorType.SIGNUP, new RetrySignUpCallback(this), errorCode);
		}
	}

	/**
	 * Hides progress whatever the result.
	 */
	@Override
	public final void onStatus(LoginResult resultState) {
		StringBuilder builder = new StringBuilder();
		builder.append("onAddressBookRecordsResult resultState: ");
		builder.append(resultState);
		hideProgress();
		if (resultState == LoginResult.SUCCESS) {
			PaltelLoginHandler.getInstance().login();
		} else {
			showErrorDialog(ErrorType.ADDRESS_BOOK, new CheckAddressBookCallback(this), -1);
		}
	}

	@Override
	public final void onStatusWithCode(LoginResult resultState, int errorCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("onReSendResult resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			showSignupScreen();
		} else {
			showErrorDialog(ErrorType.SIGNUP, new RetryCallback(this), errorCode);
		}
	}

	@Override
	public final void onProgress(LoginResult resultState, int value) {
		// horizontalProgressDialog is dismissed whatever the outcome.
		horizontalProgressDialog.dismiss();
		if (resultState == LoginResult.SUCCESS) {
			stopIconAnimation();
		} else {
			showErrorDialog(ErrorType.SETTINGS, new SettingsCallback(this), value);
		}
	}

	/**
	 * Caching the current id lets tryOfflineLogin skip the update while the id is unchanged.
	 */
	@Override
	public final void onWarning(LoginResult resultState, int errorCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("onUpdatePushTokenResult resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			String registrationId = GcmWrapper.getInstance().getRegistrationId();
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, registrationId);

			showProgressDialog(this);
			PaltelLoginHandler.getInstance().downloadVocaFiles(this.eventListener::onProgress);
		} else {
			showErrorDialog(ErrorType.PUSH_TOKEN, new RetryPushTokenCallback(this), errorCode);
		}
	}

	/**
	 * Codes 5 and 13 get the retry and confirm dialogs with one shared callback; any other code
	 * returns to the start screen.
	 */
	@Override
	public final void onError(LoginResult resultState, int errorCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("onLoginResult resultState: ");
		builder.append(resultState);
		if (resultState == LoginResult.SUCCESS) {
			tryOfflineLogin();
		} else {
			CmmsLoginRetryCallback callback = new CmmsLoginRetryCallback(this);

			switch (errorCode) {
				case 5 : {
					showRetryDialog(callback);
					break;
				}
				case 13 : {
					showConfirmDialog(callback);
					break;
				}
				default : {
					showStartScreen();
					if (backPressed) {
						showErrorDialog(ErrorType.LOGIN, null, errorCode);
					} else {
						backPressed = true;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity works only when both flags are set; otherwise it stays empty.
		if (!PicoUtils.getFlagResource(StringIds.flag_cmms_login) || !PicoUtils.getFlagResource(StringIds.flag_paltel_login)) {
			return;
		}

		ActivityTracker.clear();
		ActivityTracker.setEnabled(false);

		setContentView(LayoutIds.login_loading);

		// Emptied so showValidationScreen starts with blank fields.
		Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, "");
		Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, "");
		Prefs.setString(PrefKey.PALTEL_VALIDATE_EMAIL, "");
		Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, "");

		showProgress();
		initCmms(this, false);
		// The listener must be set before retrieveStrings so its result reaches onResult; when
		// openTCScreen returns true the strings are not fetched here.
		PaltelLoginHandler.getInstance().setListener(this);
		if (!openTCScreen()) {
			PaltelLoginHandler.getInstance().retrieveStrings();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmsReader.unregisterSmsReceiver(this);
	}

	/**
	 * Back from the country picker returns to the validation form; back while logged in finishes
	 * every tracked activity and kills the process; back from the signup screen removes the SMS
	 * receiver, clears its flag and returns to the validation form.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (termsShown) {
				showValidationScreen();
				return true;
			}

			if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
				ActivityTracker.clear();
				ActivityTracker.finishAll();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else if (Prefs.getBoolean(PrefKey.PALTEL_SIGNUP_SCREEN)) {
				SmsReader.unregisterSmsReceiver(this);
				Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, false);
				showValidationScreen();
				return true;
			}
		}
		// Reached by any key the branches above do not consume, not only Back, so each such key
		// finishes all tracked activities before default handling.
		ActivityTracker.clear();
		ActivityTracker.finishAll();

		return super.onKeyDown(keyCode, event);
	}
}
