/*
 * A single shared handler that starts each login request as its own asynchronous task and keeps
 * the values those tasks use. Each public call records its phase for logging and stores its inputs
 * in fields; the validation identifiers are also written to preferences. The call then starts a
 * task built with this handler, which lives in the same package and can reach the package-private
 * fields. The retry and revalidate methods resend whatever the last matching call stored, so they
 * must follow at least one such call. Results reach the caller through the listener given to
 * setListener.
 */
package com.oblezo.android.pico.paltel;

import com.ixlator.android.download.ProgressListener;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

/**
 * Login handler.
 */
public final class PaltelLoginHandler {

    private static final String TAG = "PaltelLoginHandler";

    /**
     * Created lazily under the class lock and never reset, so the cached fields below last as long
     * as the process.
     */
    private static PaltelLoginHandler instance;

    /**
     * Read once, when the singleton is created.
     */
    final boolean featureEnabled = PicoUtils.getFlagResource(StringIds.loginFeatureEnabled);

    /**
     * Can be null. Every notification checks for null first.
     */
    LoginResultListener listener;

    /**
     * Set by the last getDomainByMdn or validate call; getDomainByMdn clears mobile, email and
     * passkey.
     */
    String landline;

    /**
     * Public, unlike the other fields, so code outside the package can read or replace it
     * directly.
     */
    public String mobile;

    String email;

    String passkey;

    String countryCode;

    String deviceId;

    String appLanguage;

    /**
     * Used only for logging in the code shown here.
     */
    private LoginPhase loginPhase;

    /**
     * The value last given to signUp; it stays null until then, so calling retrySignUp before any
     * signUp sends null.
     */
    String signUpInfo;

    /**
     * The value last given to updatePushToken, which retryPushToken sends again.
     */
    String pushToken;

    private PaltelLoginHandler() {
    }

    /**
     * Returns an instance.
     * 
     * @return a valid instance
     */
    public static synchronized PaltelLoginHandler getInstance() {
        // The check and the creation both run under the class lock, so two threads cannot create
        // two handlers.
        if (null == instance) {
            instance = new PaltelLoginHandler();
        }
        return instance;
    }

    /**
     * Downloads the voca files asynchronously when they are enabled.
     */
    public void downloadVocaFiles(final ProgressListener progressListener) {
        loginPhase = LoginPhase.DOWNLOAD_VOCA_FILES;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);

        // Read on every call, so a changed CMS setting takes effect on the next call.
        final boolean vocanomEnabled = CmsSettings.getInstance().isVocaEnabled();
        AppLogger.debug(TAG, "vocanomEnabled: " + vocanomEnabled);
        // When voca is off, no task runs, and the listener, if any, is told at once on the calling
        // thread.
        if (vocanomEnabled) {
            // The supported file names are set before the download task starts.
            VocanomManager.setSupportedResourceFileNames(CmsSettings.getInstance().getVocaLanguages(),
                    CmsSettings.getInstance().getVocaEnterprises());
            (new DownloadVocaFilesTask(this)).execute(progressListener);
        } else {
            // mark as done VOCANOM initialization
            if (null != listener) {
                // An error code of -1 marks the step as done without a download. It is the same
                // value DownloadVocaFilesTask reports.
                listener.onProgress(LoginResult.SUCCESS, -1);
            }
        }
    }

    /**
     * Sets the {@link LoginResultListener} receiving the login result.
     * 
     * @param listener
     *            a valid instance
     */
    public void setListener(final LoginResultListener listener) {
        // Replaces any earlier listener; passing null silences every later notification.
        this.listener = listener;
    }

    /**
     * Executes the validate task asynchronously.
     */
    public void validateWithCode(final String verificationCode) {
        // The cached login fields are reused with a new code. That code is passed into the
        // language parameter of validate.
        validate(landline, mobile, email, passkey, countryCode, deviceId, verificationCode);
    }

    /**
     * Executes get domain by MDN task asynchronous
     */
    public void getDomainByMdn(final String landline, final String phoneCountryCode, final String selectedDeviceId,
            final String language) {
        loginPhase = LoginPhase.GET_DOMAIN_BY_MDN;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);

        this.landline = landline;
        // A login by landline clears the other identifiers, both in memory and in the preferences.
        mobile = null;
        email = null;
        passkey = null;
        // countryCode, deviceId and the language are kept only in memory; unlike the identifiers,
        // they are not written to preferences.
        countryCode = phoneCountryCode;
        deviceId = selectedDeviceId;
        appLanguage = language;

        // The values are persisted so they survive a process restart.
        Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, landline);
        // Writing null instead of skipping the key removes any stored mobile, email or passkey
        // left from an earlier login.
        Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, null);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_EMAIL, null);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, null);

        // Clears mobile a second time.
        mobile = null;

        (new GetDomainByMdnTask(this)).execute();
    }

    /**
     * Executes the validate task asynchronous.
     */
    public void validate(final String landline, final String mobile, final String email, final String passkey,
            final String countryCode, final String deviceId, final String language) {
        loginPhase = LoginPhase.VALIDATE;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);

        // Every field is overwritten, so a null argument clears the cached value too; revalidate
        // and validateWithCode later pass these same fields back in.
        this.landline = landline;
        this.mobile = mobile;
        this.email = email;
        this.passkey = passkey;
        this.countryCode = countryCode;
        this.deviceId = deviceId;
        this.appLanguage = language;

        // Null values are written as well, which clears any previously stored identifiers.
        Prefs.setString(PrefKey.PALTEL_VALIDATE_LANDLINE, landline);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_MOBILE, mobile);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_EMAIL, email);
        Prefs.setString(PrefKey.PALTEL_VALIDATE_PASSKEY, passkey);

        (new ValidateTask(this)).execute();
    }

    /**
     * Executes the retrieve strings task asynchronous.
     */
    public void retrieveStrings() {
        loginPhase = LoginPhase.RETRIEVE_STRINGS;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);
        (new ClientLanguageTask(this)).execute();
    }

    /**
     * Executes the signup task asynchronous.
     * 
     * @param signUpInfo
     *            cached for {@link #retrySignUp()}
     */
    public void signUp(String signUpInfo) {
        loginPhase = LoginPhase.SIGNUP;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);
        // Cached so that retrySignUp can resend the same information.
        this.signUpInfo = signUpInfo;
        (new SignupTask(this)).execute();
    }

    /**
     * Executes the resend code task asynchronous.
     */
    public void refreshToken() {
        (new ResendCodeTask(this)).execute();
    }

    /**
     * Executes the task updating the push token.
     * 
     * @param pushToken
     *            the push token to use
     */
    public void updatePushToken(final String pushToken) {
        loginPhase = LoginPhase.UPDATE_PUSH_TOKEN;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);
        // Cached so that retryPushToken can resend the same token.
        this.pushToken = pushToken;
        (new UpdatePushTokenTask(this)).execute();
    }

    /**
     * Revalidates the client.
     */
    public void revalidate() {
        // Repeats the last validate call, using the stored language.
        validate(landline, mobile, email, passkey, countryCode, deviceId, appLanguage);
    }

    /**
     * Retries the signup using cached results.
     */
    public void retrySignUp() {
        // Goes through signUp, so the phase is logged again and signUpInfo is set to the value it
        // already holds.
        signUp(signUpInfo);
    }

    /**
     * Retries the push token task using cached results.
     */
    public void retryPushToken() {
        // Goes through updatePushToken, so the phase is logged again and the same token is stored
        // again.
        updatePushToken(pushToken);
    }

    /**
     * Executes the login task.
     */
    public void login() {
        loginPhase = LoginPhase.LOGIN;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);
        (new LoginTask(this)).execute();
    }

    /**
     * Executes the check address book task asynchronous.
     */
    public void checkAddressBook() {
        loginPhase = LoginPhase.CHECK_ADDRESS_BOOK_RECORDS;
        AppLogger.debug(TAG, "LoginPhase: " + loginPhase);
        // The check runs on a plain background thread, not in an AsyncTask.
        final Thread thread = new Thread(new AddressBookCheckRunnable(this));
        // The Thread reference is not kept, so nothing here can join or interrupt the check later.
        thread.start();
        // done with login phase
        if (null != listener) {
            // Success is reported as soon as the thread has started. It does not wait for the
            // result of the check.
            listener.onStatus(LoginResult.SUCCESS);
        }
    }

};
