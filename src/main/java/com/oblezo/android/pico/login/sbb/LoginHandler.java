/*
 * Process-wide singleton that starts each step of the SBB login flow as a background task or
 * thread and reports results to a single LoginResultListener. Each step method records its request
 * type in phase, logs it, and saves any input it needs in package-visible fields. It then launches
 * the task, passing this handler to it. The retry methods replay a step from those saved fields,
 * so signup, startValidation or updatePushToken must have run once before retrySignup, validate or
 * retryPushToken can resend real values.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public final class LoginHandler
{
    /**
     * Created lazily in getInstance, which is synchronized so that two first callers still share
     * one instance.
     */
    private static LoginHandler instance;
    private String username;
    /**
     * Last step started, written and logged by each step method except resendCode.
     */
    private SbbRequestType phase;

    /**
     * Inputs from the latest startValidation, kept so validate(String) can resend them with only a
     * new reference.
     */
    String landline;
    String mobile;
    String domainCode;
    String passkey;
    String reference;
    /**
     * The validateReference passed to the latest startValidation.
     */
    String lastValue;
    String signupPhone;
    String pushToken;
    /**
     * Read once from a flag resource when the singleton is built.
     */
    boolean enabled;
    /**
     * Receives every step result; it may be null until the activity calls setListener.
     */
    LoginResultListener listener;

    private LoginHandler() {
        // Read only once, so later changes to this pref are not seen by the singleton.
        username = Prefs.getString(PrefKey.PELEPHONE_USERNAME);
        enabled = PicoUtils.getFlagResource(StringIds.sbbLoginEnabled);
    }

    public static synchronized LoginHandler getInstance() {
        if (instance == null) {
            instance = new LoginHandler();
        }

        return instance;
    }

    public final void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    /**
     * Before any startValidation call, all five reused values are still null.
     */
    public final void validate(String validateReference) {
        startValidation(landline, mobile, passkey, domainCode, reference, validateReference);
    }

    public final void startValidation(String landline, String mobile, String passkey, String domainCode, String reference, String validateReference) {
        phase = SbbRequestType.VALIDATE;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        this.landline = landline;
        this.mobile = mobile;
        this.passkey = passkey;
        this.domainCode = domainCode;
        this.reference = reference;
        lastValue = validateReference;
        // Also written to prefs. The domain stored is the UPC_DOMAIN pref, not the domainCode
        // argument.
        Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, landline);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, mobile);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_DOMAIN, Prefs.getString(PrefKey.UPC_DOMAIN));
        Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, passkey);
        (new ValidateTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Starts the domain-list task, RetrieveDomainsTask.
     */
    public final void retrieveStrings() {
        phase = SbbRequestType.RETRIEVE_STRINGS;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        (new RetrieveDomainsTask(this, (byte) 0)).execute(new Void[0]);
    }

    public final void signup(String phoneNumber) {
        phase = SbbRequestType.SIGNUP;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        signupPhone = phoneNumber;
        (new SignupTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Does not wait for the thread: the listener gets SUCCESS at once on the calling thread, while
     * PaltelShutdownRunnable may still be running.
     */
    public final void checkAddressBookRecords() {
        phase = SbbRequestType.CHECK_ADDRESS_BOOK_RECORDS;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        (new Thread(new PaltelShutdownRunnable(this))).start();
        if (listener != null) {
            listener.onAddressBookRecords(LoginPhase.SUCCESS);
        }
    }

    /**
     * Starts RetrieveStringsTask under the RETRIEVE_LANGUAGES phase.
     */
    public final void retrieveLanguages() {
        phase = SbbRequestType.RETRIEVE_LANGUAGES;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        (new RetrieveStringsTask(this, (byte) 0)).execute(new Void[0]);
    }

    public final void updatePushToken(String token) {
        phase = SbbRequestType.UPDATE_PUSH_TOKEN;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        pushToken = token;
        (new UpdatePushTokenTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Logs the same RETRIEVE_STRINGS phase as retrieveStrings, but starts RetrieveLanguagesTask.
     */
    public final void retrieveRegionStrings() {
        phase = SbbRequestType.RETRIEVE_STRINGS;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        (new RetrieveLanguagesTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Leaves phase as the previous step set it.
     */
    public final void resendCode() {
        (new ResendCodeTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Reuses the phone number from the last signup; it is null if signup never ran.
     */
    public final void retrySignup() {
        signup(signupPhone);
    }

    public final void login() {
        phase = SbbRequestType.LOGIN;
        AppLogger.debug("SBBLoginHandler", "LoginPhase: " + phase);
        (new LoginTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Resends the token saved by the last updatePushToken; it is null if that never ran.
     */
    public final void retryPushToken() {
        updatePushToken(pushToken);
    }
}
