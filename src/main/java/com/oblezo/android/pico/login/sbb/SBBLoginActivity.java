/*
 * Drives the SBB login screens. On start it reads the persisted LoginState and either rebuilds
 * that screen or asks the LoginHandler singleton to run a network step. Each LoginResultListener
 * callback then picks the next screen or step, or shows an error dialog whose callback re-enters
 * the flow. Validate success leads to the signup screen, signup success to the address-book check,
 * that to login, and login to the push-token step, which resets the state to SPLASH. Every screen
 * method writes its LoginState to prefs, and the back key maps the current state to the previous
 * step.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainInfo;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.adapters.CountryAdapter;
import com.oblezo.android.pico.adapters.SelectionAdapter;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sms.SmsReader;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;
import java.util.List;

public class SBBLoginActivity
    extends BaseCmmsLoginActivity
    implements LoginResultListener
{
    String selectedLanguage;
    String verificationMethod = "SMS";
    /**
     * Cleared each time the validate screen is built.
     */
    private boolean validating;
    private boolean termsAccepted = false;
    /**
     * Region code of the chosen country. It must be set before the non-default-domain branch of
     * onLanguageResources lowercases it; showValidateScreen alone falls back to the saved pref.
     */
    String countryCode;
    String domain;
    boolean signupInProgress = false;
    boolean retryPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showToolbar = false;
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance();
        // Clears any shutting-down mark left behind, since onKeyDown marks shutdown before the
        // activity leaves.
        ActivityTracker.setShuttingDown(false);
        setContentView(LayoutIds.sbbSplash);
        // Wipes the validation values that LoginHandler.startValidation saved, so each launch
        // starts without them.
        Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, "");
        Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, "");
        Prefs.setString(PrefKey.PALTEL_VALIDATE_DOMAIN, "");
        Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, "");
        Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);

        // Progress stays up until a restored screen or a step callback hides it.
        showProgress();
        initCmms(this, false);
        final LoginHandler loginHandler = LoginHandler.getInstance();
        // Registers as the handler's listener before any step below starts, so results from those
        // steps reach this activity.
        loginHandler.setListener(this);
        // When openTCScreen returns true, no state-based step or screen is started here.
        if (!openTCScreen()) {
            // A non-empty saved domain is given to CmmsApi before any network step runs.
            if (Prefs.getString(PrefKey.UPC_DOMAIN) != null && !Prefs.getString(PrefKey.UPC_DOMAIN).equals("")) {
                CmmsApi.setDomain(Prefs.getString(PrefKey.UPC_DOMAIN));
            }

            // The stored state must be non-null, because switching on a null enum throws
            // NullPointerException.
            LoginState loginState = (LoginState) Prefs.getEnum(PrefTypedKey.SBB_LOGIN_STATE);
            new StringBuilder("Acme Login state = ").append(loginState);
            switch (loginState) {
                // A logged-in user restarts at retrieveLanguages; everyone else restarts at the
                // domain-list step.
                case SPLASH: {
                    if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
                        loginHandler.retrieveLanguages();
                    } else {
                        loginHandler.retrieveStrings();
                    }

                    break;
                }

                // Both selection screens are rebuilt from a fresh domain list rather than restored
                // directly.
                case DOMAIN_SELECTION: {
                    loginHandler.retrieveStrings();
                    break;
                }

                case COUNTRY_SELECTION: {
                    loginHandler.retrieveStrings();

                    break;
                }

                // Same split as in onLanguageResources: the default domain goes to
                // retrieveLanguages, and any other domain goes to retrieveRegionStrings.
                case LANGAUGE_SELECTION: {
                    if (getString(StringIds.defaultDomain).equals(Prefs.getString(PrefKey.UPC_DOMAIN))) {
                        loginHandler.retrieveLanguages();
                    } else {
                        loginHandler.retrieveRegionStrings();
                    }

                    break;
                }

                // VALIDATE, TC and SIGNUP are rebuilt at once, without a handler step.
                case VALIDATE: {
                    showValidateScreen();

                    break;
                }

                case TC: {
                    showTermsScreen();
                    break;
                }

                case SIGNUP: {
                    showSignupScreen();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerSmsReceiver in showSignupScreen, so the receiver does not outlive
        // the activity.
        SmsReader.unregisterSmsReceiver(SBBLoginActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Once logged in, back marks shutdown and kills the whole process instead of stepping
            // back.
            if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
                ActivityTracker.getInstance();
                ActivityTracker.markShuttingDown();
                Process.killProcess(Process.myPid());

            } else {
                // Otherwise back goes to the previous step and consumes the key. SPLASH,
                // DOMAIN_SELECTION and COUNTRY_SELECTION fall through to the default handling
                // below.
                LoginState loginState = (LoginState) Prefs.getEnum(PrefTypedKey.SBB_LOGIN_STATE);
                new StringBuilder("Acme Login state back key = ").append(loginState);
                switch (loginState) {
                    case LANGAUGE_SELECTION: {
                        LoginHandler.getInstance().retrieveStrings();
                        return true;
                    }

                    // Undoes the same domain split: the default domain returns to
                    // retrieveLanguages, and others return to the domain list.
                    case VALIDATE: {
                        if (getString(StringIds.defaultDomain).equals(Prefs.getString(PrefKey.UPC_DOMAIN))) {
                            LoginHandler.getInstance().retrieveLanguages();
                        } else {
                            LoginHandler.getInstance().retrieveStrings();
                        }
                        return true;
                    }

                    case TC: {
                        showValidateScreen();

                        return true;
                    }

                    // Leaving signup stops SMS code capture and clears the flag that
                    // showSignupScreen set.
                    case SIGNUP: {
                        SmsReader.unregisterSmsReceiver(SBBLoginActivity.this);
                        Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, false);
                        showValidateScreen();

                        return true;
                    }

                    default: {
                        break;
                    }
                }
            }
        }

        // Reached for every key other than back, for back when logged in, and for unhandled
        // states; shutdown is marked in all of these cases.
        ActivityTracker.getInstance();
        ActivityTracker.markShuttingDown();
        return super.onKeyDown(keyCode, event);
    }

    final void showTermsScreen() {
        hideProgress();
        setContentView(LayoutIds.sbbTerms);
        // State is stored first, so a restart lands back on the terms screen.
        Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.TC);
        WebView termsWebView = (WebView) findViewById(ViewIds.termsWebView);
        ((Button) findViewById(ViewIds.termsAcceptButton)).setOnClickListener(new TermsAcceptListener(this));
        String url = getString(StringIds.termsUrl);
        termsWebView.requestFocus(130);
        termsWebView.loadUrl(url);
        // A separate dialog is shown over the page load. Its cancel goes to DialogCancelListener,
        // and the WebViewClient receives both the dialog and the web view.
        TimeoutProgressDialog progressDialog = new TimeoutProgressDialog(this);
        progressDialog.setMessage(getString(StringIds.termsLoadingMessage));
        progressDialog.setTitle(getString(StringIds.termsLoadingTitle));
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.show();
        termsWebView.setWebViewClient(new LoginPageWebViewClient(this, progressDialog, termsWebView));
    }

    private void showValidateScreen() {
        validating = false;
        hideProgress();
        setContentView(LayoutIds.sbbValidate);
        Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.VALIDATE);
        warmUpDialog();
        // With no country chosen in this session, the saved country selection is used.
        if (countryCode == null || countryCode.equals("")) {
            countryCode = Prefs.getString(PrefKey.SBB_COUNTR_CODE_SELECTION);
        }
        // Converts the region code to its dialing code: for example, "US" gives 1, giving the
        // prefix "+1". libphonenumber returns 0 for an unknown region, so the prefix shown would
        // be "+0".
        int code = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
        String phoneCode = String.valueOf(code);
        Button sendButton = (Button) findViewById(ViewIds.validateSendButton);
        // Send starts disabled and is handed, with the username field, to InputEnableWatcher.
        sendButton.setEnabled(false);
        EditText userNameText = (EditText) findViewById(ViewIds.usernameEdit);
        EditText passwordText = (EditText) findViewById(ViewIds.passwordEdit);
        // Combining the text class with the password variation makes the field masked text.
        passwordText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        EditText phoneNumberText = (EditText) findViewById(ViewIds.phoneNumberEdit);
        userNameText.addTextChangedListener(new InputEnableWatcher(this, userNameText, sendButton));
        if (Prefs.getString(PrefKey.SBB_PASSWORD) != null) {
            passwordText.setText(Prefs.getString(PrefKey.SBB_PASSWORD));
        }

        // The username is set after InputEnableWatcher is attached but before UsernameWatcher, so
        // only the first sees this prefill.
        if (Prefs.getString(PrefKey.SBB_USERNAME) != null) {
            userNameText.setText(Prefs.getString(PrefKey.SBB_USERNAME));
        }

        if (Prefs.getString(PrefKey.SBB_PHONE_NUMBER) != null) {
            String phoneNumber = Prefs.getString(PrefKey.SBB_PHONE_NUMBER);
            // getColor returns ARGB; %X prints it in hex and substring(2) drops the alpha byte for
            // the font tag. For example, 0xFFCC0000 prints FFCC0000 and becomes CC0000. Eight
            // digits are printed only when alpha is at least 0x10.
            String red = String.format("%X", Integer.valueOf(getResources().getColor(ColorIds.phoneCodeText))).substring(2);
            String grey = String.format("%X", Integer.valueOf(getResources().getColor(ColorIds.phoneNumberText))).substring(2);
            // A number that starts with the dialing prefix is split so the prefix and the rest get
            // different colours. For example, "+15551234" with phoneCode 1 shows "+1" in the code
            // colour and "5551234" in the number colour.
            if (phoneNumber.startsWith("+" + phoneCode)) {
                String redPart = "<font color='#" + red + "'>+" + phoneCode + "</font>";
                phoneNumber = phoneNumber.substring(("+" + phoneCode).length());
                String greyPart = "<font color='#" + grey + "'>" + phoneNumber + "</font>";
                phoneNumberText.append(Html.fromHtml(redPart + greyPart));
            } else {
                String greyPart = "<font color='#" + grey + "'>" + phoneNumber + "</font>";
                phoneNumberText.append(Html.fromHtml(greyPart));
            }
        } else {
            // With no stored number, the field starts with only the coloured "+code" prefix,
            // stored as a spannable buffer.
            String red = String.format("%X", new Object[]{Integer.valueOf(getResources().getColor(ColorIds.phoneCodeText))}).substring(2);
            phoneNumberText.setText(Html.fromHtml("<font color='#" + red + "'>" + "+" + phoneCode + "</font>"), TextView.BufferType.SPANNABLE);
        }

        userNameText.addTextChangedListener(new UsernameWatcher(this));
        passwordText.addTextChangedListener(new PasswordWatcher(this));
        // These three watchers are attached after the prefill, so they only react to later edits;
        // the formatter also gets the dialing code.
        phoneNumberText.addTextChangedListener(new PhoneNumberFormatter(this, phoneCode));
        // Places the cursor after the prefilled prefix or number.
        phoneNumberText.setSelection(phoneNumberText.getText().length());
        final EditText finalUserNameText = userNameText;
        final EditText finalPasswordText = passwordText;
        final EditText finalPhoneNumberText = phoneNumberText;
        sendButton.setOnClickListener(new SignInClickListener(this, finalUserNameText, finalPhoneNumberText, finalPasswordText, sendButton));
    }

    final void showSignupScreen() {
        // Set on entry and cleared again when back is pressed from SIGNUP.
        Prefs.setBoolean(PrefKey.PALTEL_SIGNUP_SCREEN, true);
        hideProgress();
        setContentView(LayoutIds.sbbSignup);
        Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.SIGNUP);
        Button sendButton = (Button) findViewById(ViewIds.signupSendButton);
        sendButton.setEnabled(false);
        TextView textView = (TextView) findViewById(ViewIds.signupInfoText);
        String ivr_text = textView.getText().toString();
        // The layout text holds a NUMBER_TAG placeholder. SBB_PHONE_NUMBER must be saved by now,
        // because replace throws on a null replacement.
        ivr_text = ivr_text.replace("NUMBER_TAG", Prefs.getString(PrefKey.SBB_PHONE_NUMBER));
        textView.setText(ivr_text);
        EditText pinCodeText = (EditText) findViewById(ViewIds.pinCodeEdit);
        pinCodeText.addTextChangedListener(new SubmitButtonEnabler(this, pinCodeText, sendButton));
        final EditText finalPinCodeText = pinCodeText;
        sendButton.setOnClickListener(new ContinueClickListener(this, finalPinCodeText));

        // Any value extracted from SMS already received, using the configured sources and
        // template, goes into the PIN field; a null or empty result leaves the field blank.
        String phoneNumber = SmsReader.extractSmsValue(AppContext.getContext().getResources().getStringArray(ArrayIds.smsCodeSources), AppContext.getContext().getResources().getString(StringIds.smsCodeTemplate));
        if (phoneNumber == null || phoneNumber.equals("")) {
        } else {
            pinCodeText.setText(phoneNumber);
        }
        // Registered after the prefill, and unregistered on back from SIGNUP and in onDestroy.
        SmsReader.registerSmsReceiver(SBBLoginActivity.this, pinCodeText);

        Button resendButton = (Button) findViewById(ViewIds.resendButton);
        resendButton.setOnClickListener(new ResendCodeClickListener(this));
    }

    @Override
    public final void onAddressBookRecords(LoginPhase resultState) {
        new StringBuilder("onAddressBookRecordsResult resultState: ").append(resultState);
        hideProgress();
        // checkAddressBookRecords always reports SUCCESS synchronously, so this normally runs
        // inside that call and goes straight on to login.
        if (resultState == LoginPhase.SUCCESS) {
            LoginHandler.getInstance().login();
        } else {
            showErrorDialog(ErrorType.ADDRESS_BOOK_FAILED, new AddressBookRetryCallback(this), -1);
        }
    }

    @Override
    public final void onClientLanguageResources(LoginPhase resultState) {
        new StringBuilder("onGetClientLanguageResourcesResult resultState: ").append(resultState);
        // A logged-in user goes on to login; otherwise the validate screen asks for credentials.
        if (resultState == LoginPhase.SUCCESS) {
            if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
                LoginHandler.getInstance().login();
            } else {
                showValidateScreen();
            }
        } else {
            showErrorDialog(ErrorType.LOAD_FAILED, new PaltelFlowListener(this), -1);
        }
    }

    @Override
    public final void onDomainList(LoginPhase resultState, List domainList) {
        new StringBuilder("onGetDomainList resultState: ").append(resultState);
        if (resultState == LoginPhase.SUCCESS) {
            showDomainList(domainList);
        } else {
            // DomainRetryCallback reruns the domain-list step, or logs out on cancel.
            showErrorDialog(ErrorType.LOAD_FAILED, new DomainRetryCallback(this), -1);
        }
    }

    @Override
    public final void onLanguageResources(LoginPhase resultState) {
        new StringBuilder("onGetClientLanguageResourcesResult resultState: ").append(resultState);
        if (resultState == LoginPhase.SUCCESS) {
            // Logged-in users skip the language choice and go straight to the region strings step.
            if (Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)) {
                LoginHandler.getInstance().retrieveRegionStrings();
            } else if (getString(StringIds.defaultDomain).equals(Prefs.getString(PrefKey.UPC_DOMAIN))) {
                hideProgress();
                setContentView(LayoutIds.sbbLanguageSelection);
                Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.LANGAUGE_SELECTION);
                ListView listView = (ListView) findViewById(ViewIds.languageList);
                Button button = (Button) findViewById(ViewIds.languageConfirmButton);
                LanguageManager.getInstance();
                ArrayList langs = LanguageManager.getAvailableLanguages();
                LanguageManager.getInstance();
                // This local shadows the field of the same name, so the field is not updated here.
                String selectedLanguage = LanguageManager.getCurrentLanguageCode();
                int languageColour = ColorIds.languageItemText;
                SelectionAdapter selectionAdapter = new SelectionAdapter(this, langs, selectedLanguage, languageColour, true);
                listView.setAdapter(selectionAdapter);
                listView.setOnItemClickListener(new LanguageSelectListener(this, langs, selectionAdapter, button));
                button.setOnClickListener(new LanguageConfirmListener(this, langs, selectionAdapter));
                listView.setVisibility(View.VISIBLE);
            } else {
                showProgress();
                LanguageManager.getInstance();
                // Looks up a default language for the lowercased country code; if there is none,
                // the code itself is used, so "DE" becomes "de".
                String language = LanguageManager.resolveDefaultLanguage(countryCode.toLowerCase());
                if (language == null || language.equals("")) {
                    language = countryCode.toLowerCase();
                }
                LanguageManager.getInstance();
                LanguageManager.setLanguage(language);
                LoginHandler.getInstance().retrieveRegionStrings();
            }
        } else {
            showErrorDialog(ErrorType.LOAD_FAILED, new LoginFlowCallback(this), -1);
        }
    }

    @Override
    public final void onReSend(LoginPhase resultState, int error) {

        new StringBuilder("onReSendResult resultState: ").append(resultState);

        // A successful resend rebuilds the signup screen, which re-registers the SMS receiver.
        if (resultState == LoginPhase.SUCCESS) {
            showSignupScreen();
        } else {
            showErrorDialog(ErrorType.SIGNUP_FAILED, new RetryFlowCallback(this), error);
        }
    }

    @Override
    public final void onSignup(LoginPhase resultState, int error) {
        new StringBuilder("onSignupResult resultState: ").append(resultState);
        if (resultState == LoginPhase.SUCCESS) {
            // Marks the user as remembered and logged in before the address-book check, so later
            // launches and back presses take the logged-in branches.
            Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, true);
            Prefs.setBoolean(PrefKey.CMMS_LOGGED_IN, true);
            LoginHandler.getInstance().checkAddressBookRecords();
        } else {
            showErrorDialog(ErrorType.SIGNUP_FAILED, new ValidateFlowCallback(this), error);
        }
    }

    @Override
    public final void onUpdatePushToken(LoginPhase resultState, int error) {
        new StringBuilder("onUpdatePushTokenResult resultState: ").append(resultState);
        // Saves the current registration id as the token last sent, which tryOfflineLogin compares
        // against next time.
        if (resultState == LoginPhase.SUCCESS) {
            GcmWrapper.getInstance();
            String registrationId = GcmWrapper.getRegistrationId();
            Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, registrationId);
            hideProgress();
            // The flow is finished; resetting to SPLASH makes the next launch take the logged-in
            // branch.
            Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.SPLASH);
            stopIconAnimation();
        } else {
            showErrorDialog(ErrorType.PUSH_TOKEN_FAILED, new PushTokenRetryCallback(this), error);
        }

    }

    /**
     * Runs after a successful login. The token is sent only when the registration id differs from
     * the last one sent; otherwise the flow finishes at once.
     */
    final void tryOfflineLogin() {
        GcmWrapper.getInstance();
        String registrationId = GcmWrapper.getRegistrationId();
        if (registrationId != null) {
            Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, registrationId);
            if (!registrationId.equals(Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN))) {
                LoginHandler.getInstance().updatePushToken(registrationId);
            } else {
                hideProgress();
                Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.SPLASH);
                stopIconAnimation();
            }
        } else {
            // With no registration id there is nothing to send, so the push-token error dialog is
            // shown.
            showErrorDialog(ErrorType.PUSH_TOKEN_FAILED, new ContactsFlowCallback(this), -1);
        }
    }

    @Override
    public final void onValidate(LoginPhase resultState, int error, boolean retriveCalls) {

        new StringBuilder("onValidateResult resultState: ").append(resultState);

        // retriveCalls takes precedence: its dialog is shown whatever resultState is.
        if (retriveCalls) {
            hideProgress();
            IvrChoiceListener confirmListener = new IvrChoiceListener(this);
            DialogDismissListener cancelListener = new DialogDismissListener(this);
            GuiUtils.showAlertDialog(this, "", getString(StringIds.retrieveCallsMessage),
                cancelListener, getString(StringIds.retrieveCallsCancel), confirmListener, getString(StringIds.retrieveCallsConfirm),
                android.R.drawable.ic_dialog_alert);
        } else if (resultState == LoginPhase.SUCCESS) {
            hideProgress();
            showSignupScreen();
        } else {
            showErrorDialog(ErrorType.VALIDATE_FAILED, new SignupFlowCallback(this), error);
        }
    }

    @Override
    public final void onLogin(LoginPhase resultState, int error) {
        new StringBuilder("onLoginResult resultState: ").append(resultState);
        if (resultState == LoginPhase.SUCCESS) {
            tryOfflineLogin();
        } else {
            PaltelLoginListener retryListener = new PaltelLoginListener(this);
            // Error 5 and any unknown code show the retry dialog, and 13 shows the confirm dialog;
            // both use the same listener.
            switch (error) {
                case 5: {
                    showRetryDialog(retryListener);
                    break;
                }
                case 13: {
                    showConfirmDialog(retryListener);
                    break;
                }

                default: {
                    showRetryDialog(retryListener);
                    break;
                }
            }

        }
    }

    /**
     * The raw list from onDomainList is read here as DomainInfo items.
     */
    private void showDomainList(List<DomainInfo> domainList) {
        hideProgress();
        setContentView(LayoutIds.sbbDomainSelection);
        Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.DOMAIN_SELECTION);
        ListView countryView = (ListView) findViewById(ViewIds.domainList);
        Button confirmButton = (Button) findViewById(ViewIds.domainConfirmButton);
        ArrayList<DomainInfo> simplifiedList = new ArrayList<DomainInfo>();
        // Only client-visible domains are listed; an empty result gives an empty list screen.
        for (DomainInfo domain : domainList) {
            if (domain.isClientVisible()) {
                simplifiedList.add(domain);
            }
        }
        CountryAdapter selectionAdapter = new CountryAdapter(this,
            simplifiedList, ColorIds.domainItemText);
        countryView.setAdapter(selectionAdapter);
        countryView.setOnItemClickListener(new DomainSelectListener(this,
            selectionAdapter, simplifiedList, confirmButton));
        // The list's item listener also receives the confirm button, which uses
        // RetryClickListener.
        confirmButton.setOnClickListener(new RetryClickListener(this));
        countryView.setVisibility(View.VISIBLE);
    }
}
