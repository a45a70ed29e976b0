/*
 * Process-wide application object: it keeps shared static state (activities, audio and telephony
 * handles, flags) and runs startup. onCreate sets the static context, clears or migrates
 * preferences, sets up logging, opens the database, configures call interception, ringtone,
 * location and the watchdog, then runs fixCMMSCLRW. init, which the flag lets run once, registers
 * listeners and observers, applies login settings, starts audio and video, and ends in
 * reinitPhoneThread. reinitPhoneThread brings up the SIP stack and account, then calls
 * reinitNetwork and logs in only if the transport came up. Most static methods read context, so
 * onCreate must run before them.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.XmppController;
import com.oblezo.android.engine.xmpp.chat.ChatManager;
import com.oblezo.android.engine.xmpp.chat.GroupChatManager;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.engine.xmpp.db.XmppDatabase;
import com.oblezo.android.engine.xmpp.presence.Roster;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.infra.NetConfig;
import com.oblezo.android.infra.NetworkType;
import com.oblezo.android.infra.codec.CodecConfig;
import com.oblezo.android.infra.contacts.ContactAdapter;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.media.VideoEngine;
import com.oblezo.android.pico.contacts.ContactObserver;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.language.LocalizedResources;
import com.oblezo.android.pico.listener.PermissionFilter;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.CmmsLoginConfigMapper;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefsBase;
import com.oblezo.android.pico.receivers.OutCallReceiver;
import com.oblezo.android.pico.receivers.PhoneDataStateListener;
import com.oblezo.android.pico.support.FeatureState;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.sync.SyncContactManager;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.log.OutputTarget;
import com.oblezo.crypto.Aes;
import com.oblezo.net.NetworkUtils;
import com.oblezo.permission.PermissionManager;
import com.oblezo.transport.TransportType;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

/**
 * All fields are static, so every component in the process shares one copy of them, whichever
 * instance wrote them.
 */
public class PhApp extends MultiDexApplication {
    public static final int CALLTYPEALL = 0;
    public static final int CALLTYPEINCOMING = 1;
    public static final int CALLTYPEMISSED = 3;
    public static final int CALLTYPEOUTGOING = 2;
    public static final String OS_NAME = "Android";
    public static final int PHONE_NR_SELECTION = 133;
    public static final String RECORDID = "RecordID";
    public static final String REMOTEUID = "RemoteUID";
    public static final String STARTCALL = "StartCall";
    public static final String STARTSIP = "StartSip";
    private static final String TAG = "App";
    private static AudioManager audioManager;
    /**
     * Set to the application in onCreate and null until then. init, setListeners, setGuiHandler,
     * getLogLevelFromConfiguration and isVibrateForIncomingCallForPush all dereference it.
     */
    private static Context context = null;
    /**
     * Kept in step with previousActivity by setCurrentActivity.
     */
    public static Activity currentActivity = null;
    /**
     * Built on the first getResources call and returned from then on for the whole process.
     */
    public static LocalizedResources customResource = null;
    public static String distServerUserId = null;
    private static Handler guiHandler = null;
    private static PhoneStateListener phoneStateListener = null;
    public static Activity previousActivity = null;
    public static ProgressDialog progressDialog;
    private static TelephonyManager telephonyManager = null;
    public static int INTERNAL_APP_VERSION = 1;

    public static boolean appInit = false;
    /**
     * init sets this to true before any work. A failure partway through is only logged, and the
     * flag stays set, so init is not retried.
     */
    public static boolean initialized = false;
    public static boolean GSMServiceAvailable = false;
    /**
     * Nothing in this class assigns it after its initializer; callers read 90 through
     * getResponseTimeoutSec.
     */
    private static int responseTimeoutSec = 90;
    public static boolean isIncomingCall = false;
    public static boolean enableDisableSMS = false;
    public static boolean addCurrentCallToDB = false;

    public static String natvieCallPhoneNumber = "";
    public static boolean isFromNativeCaller = false;
    public static AudioEngine.VeType veType = AudioEngine.VeType.AC;

    public static boolean show3Gmessage = false;
    public static boolean rejectIncomingCall = false;
    public static boolean isFirstTimeCallInterceptionInit = true;

    /**
     * Written by PhApp$ServiceReceiver to drop repeated call states. It is package-visible for
     * that reason.
     */
    static String mLastPhoneCallState = null;
    static int mLastPhoneServiceState = -1;

    /**
     * The copy runs on its own thread and is not joined, so the caller returns before the files
     * exist.
     */
    private static void copyAudioFiles() {
        new Thread(new SoundFileCopyRunnable()).start();
    }

    /**
     * Runs only when the fixCmmsLogin flag is set, a build number was saved before, and it differs
     * from the current one. It rebuilds the login result from the stored session JSON and caches
     * it offline. PEERLESS clients then log in again silently; any other client is set to CLOSED.
     * removeFiles saves the build number, so if it already ran for this build the two numbers
     * match and nothing happens.
     */
    public static void fixCMMSCLRW() {
        if (!PicoUtils.getFlagResource(StringIds.fixCmmsLogin)) {
            return;
        }
        String buildNumber = AppContext.getContext().getString(StringIds.buildNumber);
        String oldBuildNumber = Prefs.getString(PrefKey.BUILD_NUMBER);
        AppLogger.debug("aaa", "old buildNumber: " + oldBuildNumber);
        AppLogger.debug("aaa", "new buildNumber: " + buildNumber);
        // getString is expected to return "" rather than null here; a null stored value would
        // throw before the comparison.
        if (!oldBuildNumber.equals("")) {
            if (!buildNumber.equals(oldBuildNumber)) {
                AppLogger.debug("aaa", "fixCMMSCLRW");
                String json = Prefs.getString(PrefKey.CMMS_LOGIN_JSON);
                // With no stored JSON the rebuild is skipped, but the client-specific steps below
                // still run.
                if (json != null) {
                    try {
                        // An exception from parsing, the cache save or setLoginResult skips the
                        // rest of this block and is swallowed. A cache save that already finished
                        // stays.
                        CombinedLoginResultWrapper clrw = CmmsLoginConfigMapper.buildLoginResult(CmmsApi.parseSession(json));
                        AppLogger.debug("aaa", "fixCMMSCLRW clrw not null");
                        new OfflineLoginCache(null).save(clrw);
                        LoginManager.setLoginResult(clrw);
                    } catch (Exception e) {
                    }
                }
                // PEERLESS returns here, so only the other clients reach the CLOSED state below.
                if (LoginActivityRouter.getClassification() == ClientClassification.PEERLESS) {
                    BaseCmmsLoginActivity.initCmms(context, true);
                    PeerlessLoginHandler.getInstance().silentLogin(PicoUtils.getDeviceId2(context));
                    XmppController.init();
                    Roster.fixUnreadMessages();
                    return;
                }
                LoginManager.applyAppState(AppState.CLOSED);
            }
        }
    }

    /**
     * Called from every init. The design fix guards itself with a preference, but the audio copy
     * starts on every call.
     */
    public static void fixNewVersion() {
        fixPeerlessPhoneDesign();
        copyAudioFiles();
    }

    public static void fixPeerlessPhoneDesign() {
        // PEERLESS_MULTICHAT is set once the chats are cleared, so the clearing happens at most
        // once per data store.
        if (PicoUtils.getFlagResource(StringIds.fixPeerlessDesign) && !Prefs.getBoolean(PrefKey.PEERLESS_MULTICHAT)) {
            ChatManager.getInstance().clear();
            GroupChatManager.getInstance().reset();
            Prefs.setBoolean(PrefKey.PEERLESS_MULTICHAT, true);
        }
    }

    /**
     * Scans the running processes for the one whose pid is this process's, and returns its name.
     * If none matches it returns "". onCreate compares the result with the package name to detect
     * the default process.
     */
    public static String getAppNameByPID() {

        ActivityManager manager = (ActivityManager) AppContext.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static AudioManager getAudioManager() {
        return audioManager;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Handler getGuiHandler() {
        return guiHandler;
    }

    /**
     * The logLevel resource must be an integer string, or parseInt throws. Its value goes through
     * parseLogLevel, so a configured 3 becomes 5.
     */
    private static int getLogLevelFromConfiguration() {
        return parseLogLevel(Integer.parseInt(context.getString(StringIds.logLevel)));
    }

    public static Activity getPreviousActivity() {
        return previousActivity;
    }

    public static int getResponseTimeoutSec() {
        return responseTimeoutSec;
    }

    /**
     * Synchronized with the flag check so concurrent callers can't both run it. Every Throwable is
     * caught and logged, and later steps in the try are skipped. ActivityTracker is disabled first
     * and re-enabled at the end from PhoneCommands.isEnabled.
     */
    public static synchronized void init() {
        AppLogger.debug(TAG, "PhApp init " + initialized);
        if (!initialized) {
            try {
                initialized = true;
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (PicoUtils.getFlagResource(StringIds.useProgramLock)) {
                    LockManager.acquireProgramLock();
                }
                // Only done when an activity is already registered. At process start with no UI it
                // is skipped.
                if (getCurrentActivity() != null) {
                    GeneralUtils.restartTone(getCurrentActivity(), 60);
                }
                ActivityTracker.getInstance();
                ActivityTracker.setEnabled(false);
                setListeners();
                PhoneDataStateListener.getInstance().startListen();
                if (PicoUtils.getFlagResource(StringIds.observeContacts)) {
                    ContactObserver contentObserver = ContactObserver.getInstance();
                    // Without a contacts URI the observer is never registered; this is logged and
                    // init goes on.
                    if (ContactAdapter.getInstance().contactsUri == null) {
                        AppLogger.error("ContactContentObserver", "contacts uri is null don't start content observer");
                    } else {
                        AppContext.getContext().getContentResolver().registerContentObserver(ContactAdapter.getInstance().contactsUri, true, contentObserver);
                    }
                }
                SyncContactManager.getInstance().registerListener();
                fixNewVersion();
                String defaultRegion = context.getString(StringIds.defaultRegion);
                // The default region from ContactUtils is replaced only when the resource has a
                // non-empty value.
                if (!(defaultRegion == null || defaultRegion.equals(""))) {
                    ContactUtils.defaultRegion = defaultRegion;
                }
                ActivityTracker.getInstance();
                ActivityTracker.register();
                ActivityTracker.getInstance();
                ActivityTracker.refresh();
                // A failed login-settings step logs out, but init does not stop. The audio, video
                // and phone steps below still run.
                if (!LoginManager.applyLoginSettings()) {
                    AppLogger.debug(TAG, "initClrwSettings failed: restart app");
                    LogoutManager.logout(true);
                } else {
                    AppLogger.debug(TAG, "initClrwSettings success");
                }
                // Has its own catch so that a failed audio engine does not skip video setup and
                // reinitPhoneThread.
                try {
                    AudioEngineConnection.startAudioService();
                } catch (Throwable t) {
                    AppLogger.errorWithThrowable(TAG, "Can't start the audio engine !!!", t);
                }
                FeatureState vt = (FeatureState) Prefs.getEnum(PrefTypedKey.VIDEO_SETTING);
                // Any stored value other than DISABLED, null included, starts video.
                if (vt != FeatureState.DISABLED) {
                    initVideo(context);
                }
                // Must come after applyLoginSettings, since reinitPhoneThread checks for an
                // account and a token.
                reinitPhoneThread(context);
                ActivityTracker.getInstance();
                ActivityTracker.setEnabled(PhoneCommands.isEnabled());
            } catch (Throwable t) {
                AppLogger.errorWithThrowable(TAG, "error during initialization", t);
            }
        }
    }

    /**
     * Level comes first, then the log file under external storage at /data/<package>/log.txt. An
     * AES key is made and stored as Base64 the first time no key is stored. Later runs reuse that
     * key, so older log content stays readable with the same key.
     */
    private void initLog() {
        String buildNumber;

        setLogLevel();
        AppLogger.disableEncryption();
        String packageName = AppContext.getContext().getPackageName();
        String logFileDIr = Environment.getExternalStorageDirectory() + "/data/" + packageName;
        buildNumber = getString(StringIds.buildNumber);
        AppLogger.error(TAG, "Build Identifier: " + getString(StringIds.buildIdentifier) + " Build Number: " + buildNumber);
        AppLogger.setLogFile(logFileDIr, "log.txt", packageName);
        SecretKey key = null;

        if (Prefs.getString(PrefKey.LOG_FILE_KEY) == null || Prefs.getString(PrefKey.LOG_FILE_KEY).equals("")) {
            try {
                key = Aes.generateAesKey();
            } catch (NoSuchAlgorithmException e) {
            }
            // Base64.DEFAULT may insert line breaks; decoding with DEFAULT below accepts them.
            String encodedKey = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
            AppLogger.debug(TAG, "key generated");
            Prefs.setString(PrefKey.LOG_FILE_KEY, encodedKey);
        }
        AppLogger.setEncryptionKey(Base64.decode(Prefs.getString(PrefKey.LOG_FILE_KEY), Base64.DEFAULT), "AES");
        AppLogger.setOutputTarget(OutputTarget.BOTH);
    }

    /**
     * Every Throwable from VideoEngine.init, Errors included, is logged and swallowed, so callers
     * go on without video.
     */
    public static void initVideo(Context context) {
        try {
            VideoEngine.init(context, 1);
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "Can't start the Video engine !!!", t);
        }
    }

    public static boolean isGSMServiceAvailable() {
        return GSMServiceAvailable;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Does the same detection as reinitNetwork but only asks whether the transport would change;
     * it does not re-initialise it. It is not synchronized and does not check
     * PhoneCommands.isInitialized. With no network it detects twice, sleeping 1 s after each try,
     * so it takes about 2 s before returning false.
     */
    public static boolean isNetChanged(Context context) {
        try {
            AppLogger.debug(TAG, "isNetChanged");
            NetConfig netConfig = null;
            for (int i = 0; i < 2; i++) {
                netConfig = NetConfig.detect(context);
                if (netConfig.getType() != NetworkType.NONE) {
                    break;
                }
                Thread.sleep(1000);
            }

            // No network: the Wi-Fi lock is released and the result is false.
            if (netConfig.getType() == NetworkType.NONE) {
                AppLogger.debug(TAG, "No network: " + netConfig.getType().name());
                NetworkUtils.releaseWifiLock();

                return false;
            }

            // The lock is held only on Wi-Fi with the useWifiLock flag set. On mobile data or with
            // the flag off it is released.
            if (netConfig.getType() == NetworkType.WIFI && PicoUtils.getFlagResource(StringIds.useWifiLock)) {
                NetworkUtils.acquireWifiLock(AppContext.getContext());
            } else {
                NetworkUtils.releaseWifiLock();
            }
            // UDP stays the default whenever the SIP params are missing or the upper-cased
            // transport name matches no constant. A stored "tcp" becomes the name "TCP".
            TransportType type = TransportType.UDP;
            try {
                type = TransportType.valueOf(LoginManager.getSipParams().getTransport().toUpperCase());
            } catch (Exception ignored) {
            }
            AppLogger.debug(TAG, "run isNetChanged");
            // Addresses pass through hostOf, so a missing IP or DNS entry reaches the stack as
            // null rather than as text.
            boolean isNetChanged = PhoneCommands.isTransportChanged(type, hostOf(netConfig.getIp()), hostOf(netConfig.getDns1()), hostOf(netConfig.getDns2()));
            AppLogger.debug(TAG, "isNetChanged: " + isNetChanged);

            return isNetChanged;
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "reinit network ", t);
            return false;
        }
    }

    /** The address as the SIP stack takes it, as text; null for none. */
    private static String hostOf(java.net.InetAddress address) {
        // getHostAddress gives the numeric text form, with no name lookup.
        return address == null ? null : address.getHostAddress();
    }

    /**
     * False while audioManager is null, that is, before init or isVibrateForIncomingCallForPush
     * has fetched it.
     */
    public static boolean isRingForIncomingCall() {
        // Silent and vibrate modes do
        // not ring.
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Also false while audioManager has not been fetched yet.
     */
    public static boolean isVibrateForIncomingCall() {
        return audioManager != null ? audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER) : false;
    }

    /**
     * Fills the shared audioManager itself, so it works even when init has not run in this
     * process.
     */
    public static boolean isVibrateForIncomingCallForPush() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager == null ? false : audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
    }

    /**
     * Maps configured levels 1 to 5 onto 2, 4, 5, 6 and 100. Any other value, such as 7, is
     * returned unchanged. The mapping is not idempotent: mapping 2 gives 4, and mapping 4 gives 6.
     * So values already mapped must never go through it again.
     */
    private static int parseLogLevel(int logLevel) {
        switch (logLevel) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 100;
            default:
                return logLevel;
        }
    }

    /**
     * Synchronized with reinitPhoneThread, which calls it. It returns false without touching the
     * network unless the SIP stack is initialised. Otherwise it detects the network the same way
     * as isNetChanged. It returns whatever initTransport returns, and reinitPhoneThread uses that
     * to decide whether to log in.
     */
    public static synchronized boolean reinitNetwork(Context context) {
        try {
            AppLogger.debug(TAG, "reinitNetwork");
            if (PhoneCommands.isInitialized()) {
                NetConfig netConfig = null;
                for (int i = 0; i < 2; i++) {
                    netConfig = NetConfig.detect(context);
                    if (netConfig.getType() != NetworkType.NONE) {
                        break;
                    }
                    // The sleep also runs after the second failed try, so a missing network costs
                    // about 2 s.
                    Thread.sleep(1000);
                }

                if (netConfig.getType() == NetworkType.NONE) {
                    AppLogger.debug(TAG, "No network: " + netConfig.getType().name());
                    NetworkUtils.releaseWifiLock();

                    return false;
                }

                if (netConfig.getType() == NetworkType.WIFI && PicoUtils.getFlagResource(StringIds.useWifiLock)) {
                    NetworkUtils.acquireWifiLock(AppContext.getContext());
                } else {
                    NetworkUtils.releaseWifiLock();
                }
                TransportType type = TransportType.UDP;
                try {
                    type = TransportType.valueOf(LoginManager.getSipParams().getTransport().toUpperCase());
                } catch (Exception ignored) {
                }
                AppLogger.debug(TAG, "run setNet");
                return PhoneCommands.initTransport(type, hostOf(netConfig.getIp()), hostOf(netConfig.getDns1()), hostOf(netConfig.getDns2()));
            }
            AppLogger.warn(TAG, "cannot reinitNetwork when phone is not initialized");

            return false;
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "reinit network ", t);
            return false;
        }
    }

    /**
     * Steps in order: start the SIP stack if needed, make sure an account exists, re-initialise
     * the transport, then log in. Login happens only when reinitNetwork returns true and an
     * account is set. Every Throwable is logged and swallowed.
     */
    public static synchronized void reinitPhoneThread(Context context) {
        AppLogger.debug(TAG, "======== reinitPhoneThread()");
        try {
            if (!PhoneCommands.isInitialized()) {
                AppLogger.debug(TAG, "reinitPhone - init phone");
                PhoneCommands.initSipStack();
                // The codec list is given as an array resource id; ptime handling follows the CMS
                // setting.
                int codecs = ArrayIds.codecs;
                CodecConfig.applyCodecs(codecs, CmsSettings.getInstance().isSipSdpPtime());
                // Drops the sessions whose dialogs have ended; the stack stays up.
                PhoneCommands.releaseStack();
            }
            if (!PhoneCommands.hasAccount()) {
                AppLogger.debug(TAG, "reinitPhone - update account token");
                // With no token the method returns before the network step, so no transport is
                // started and no login is tried.
                if (LoginManager.hasToken()) {
                    AppLogger.debug(TAG, "reinitPhone - update account cms");
                    LoginManager.applyLoginSettings();
                } else {
                    AppLogger.warn(TAG, "no token don't connect to the cms");
                    return;
                }
            }
            // A false result covers no network, an uninitialised stack, a failed initTransport and
            // any exception. All of these are logged the same way.
            if (!reinitNetwork(context)) {
                AppLogger.debug(TAG, "network did not changed");
            } else if (PhoneCommands.hasAccount()) {
                AppLogger.debug(TAG, "login");
                // Handover is requested only when the CMS enables it and a session is active at
                // that moment.
                PhoneCommands.login(CmsSettings.getInstance().isCallHandoverEnabled() && PhoneCommands.hasActiveSession());
            } else {
                AppLogger.debug(TAG, "account is not set");
            }
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "reinit phone error", t);
        }
    }

    /**
     * getFileStreamPath resolves the name inside the app's private files directory. Missing files
     * are skipped.
     */
    private static void removeFile(String name) {
        File file = AppContext.getContext().getFileStreamPath(name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Runs only when the current build number differs from the saved one. It deletes the cached
     * sound files and then saves the new number, so it does its work once per build. This also
     * makes the build numbers match for fixCMMSCLRW.
     */
    static void removeFiles() {
        Context context = AppContext.getContext();
        String buildNumber = context.getString(StringIds.buildNumber);
        if (!buildNumber.equals(Prefs.getString(PrefKey.BUILD_NUMBER))) {
            removeFile("ringback.wav");
            removeFile("wait_call.wav");
            removeFile("toot_toot.wav");
            removeFile("busy_tone.wav");
            removeFile("hangup_tone.wav");
            removeFile("poor_call_quality.wav");
            removeFile("standard_call_ringtone.mp3");
            removeFile("standard_call_ringtone2.mp3");
            AppLogger.debug("aaa", "save build number: " + buildNumber);
            Prefs.setString(PrefKey.BUILD_NUMBER, buildNumber);
        }
    }

    /**
     * The previous activity changes only when the current one is non-null, differs from the
     * previous one and differs from the new one. Example: with current A and previous null,
     * setting B gives previous A and current B. Setting B again changes nothing.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        AppLogger.debug(TAG, "setCurrentActivity: " + currentActivity);
        if (!(PhApp.currentActivity == null || PhApp.currentActivity == getPreviousActivity() || PhApp.currentActivity == currentActivity)) {
            setPriviousActivity(PhApp.currentActivity);
        }
        PhApp.currentActivity = currentActivity;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the main thread. Each call registers a new listener and overwrites
     * phoneStateListener.
     */
    public static void setGuiHandler() {
        guiHandler = new Handler();
        phoneStateListener = new ServiceStateListener((byte) 0);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only service-state changes are requested here. Call-state changes reach the app through
        // PhApp$ServiceReceiver.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    /**
     * Same registration as setGuiHandler without creating the handler; init calls this one.
     */
    public static void setListeners() {
        phoneStateListener = new ServiceStateListener((byte) 0);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    private static void setLogLevel() {
        setLogLevel(-1);
    }

    /**
     * -1 means "use the stored level", or the configured one if none is stored (also -1). Any
     * other value is mapped, stored and applied. Example: setLogLevel(2) stores and applies 4. A
     * later setLogLevel(-1) reads 4 and applies it without mapping again. The level goes to
     * AppLogger and to CmmsApi.
     */
    public static void setLogLevel(int logLevel) {
        int i;
        if (logLevel == -1) {
            logLevel = Prefs.getInt(PrefKey.LOG_LEVEL);
            if (logLevel == -1) {
                i = getLogLevelFromConfiguration();
            } else {
                i = logLevel;
            }
        } else {
            logLevel = parseLogLevel(logLevel);
            Prefs.setInt(PrefKey.LOG_LEVEL, logLevel);
            i = logLevel;
        }
        AppLogger.info(TAG, "loglevel " + i);
        AppLogger.setLogLevel(i);
        CmmsApi.setLogLevel(i);
    }

    public static void setPriviousActivity(Activity activity) {
        previousActivity = activity;
    }

    /**
     * Clears both preference files, the "CMMSAPI" preferences and every database table. commit
     * writes synchronously, so the data is gone before onCreate goes on to store
     * INTERNAL_APP_VERSION. It reads the static context, so onCreate must set it first.
     */
    public void clearApplicationData() {
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PrefsBase.dataFileName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        editor = AppContext.getContext().getSharedPreferences(PrefsBase.settingsFileName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        editor = context.getSharedPreferences("CMMSAPI", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        DatabaseSchema.getInstance().clearAll();
    }

    @Override
    public Resources getResources() {
        // Built from the base assets, metrics and configuration on the first call and cached.
        // onCreate stores the unwrapped resources in AppContext.resources separately.
        if (customResource == null) {
            customResource = new LocalizedResources(super.getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
        }
        return customResource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.debug(TAG, "Configuration changed");
        super.onConfigurationChanged(newConfig);
        // Language is updated only in the process whose pid matches the one stored under
        // MAIN_PROCESS_ID; other processes just log the change.
        if (android.os.Process.myPid() == Prefs.getInt(PrefKey.MAIN_PROCESS_ID)) {
            LanguageManager.getInstance().updateLanguage();
        }
        AppLogger.debug(TAG, getString(StringIds.configurationInfo));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the static helpers called later in onCreate read
        // context.
        context = this;
        AppContext.configure(this, false);
        // The flag is read between the two calls, after the first has configured AppContext.
        AppContext.configure(this, PicoUtils.getFlagResource(StringIds.appContextMode));
        AppContext.resources = super.getResources();
        ClientClassification classification = LoginActivityRouter.getClassification();
        // Only PEERLESS clients whose stored internal version is below INTERNAL_APP_VERSION are
        // wiped. A stored 0 against 1 clears the data. The version is then written on every start,
        // so the wipe happens once per raise of the constant.
        if (classification == ClientClassification.PEERLESS && Prefs.getInt(PrefKey.INTERNAL_APP_VERSION) < INTERNAL_APP_VERSION) {
            AppLogger.debug(TAG, "Clearing data for version: " + Prefs.getInt(PrefKey.INTERNAL_APP_VERSION));
            clearApplicationData();
        }
        AppLogger.debug(TAG, "Internal app version: " + INTERNAL_APP_VERSION);
        Prefs.setInt(PrefKey.INTERNAL_APP_VERSION, INTERNAL_APP_VERSION);
        try {
            // A store without the encryption flag gets the flag set and is then cleared.
            if (!Prefs.getBoolean(PrefKey.APP_PREFS_ENABLE_ENCRYPTION)) {
                Prefs.setBoolean(PrefKey.APP_PREFS_ENABLE_ENCRYPTION, true);
                Prefs.clearPrefs();
            }

            // Move values stored under the old preference keys to the new ones
            if (Prefs.getString(PrefKey.UPC_DOMAIN) == null && Prefs.getLegacyString("upc_domain") != null) {
                AppLogger.debug("Prefs", "copying old prefs to new prefs");
                String domain = Prefs.getLegacyString("upc_domain");
                String user = Prefs.getLegacyString("upc_username");
                String upc_customer_id = Prefs.getLegacyString("upc_customer_id");
                // Per-customer legacy keys are the base name with the customer id appended: base
                // "x" with id "42" reads key "x42".
                String uuid = Prefs.getLegacyString("upc_uuid" + upc_customer_id);
                boolean upc_activate = Prefs.getLegacyBoolean("upc_activate" + upc_customer_id);
                boolean upc_wifi_disclaimer_message = Prefs.getLegacyBoolean("upc_wifi_disclaimer_message" + upc_customer_id);
                boolean upc_t_and_c = Prefs.getLegacyBoolean("upc_t_and_c" + upc_customer_id);
                // These three default to true when the legacy key is absent.
                boolean upc_remember_me = Prefs.getLegacyBooleanOrDefault("upc_remember_me", true);
                boolean auto_startup_mode = Prefs.getLegacyBooleanOrDefault("auto_startup_mode", true);
                boolean enable_application_on_mode_change = Prefs.getLegacyBooleanOrDefault("enable_application_on_mode_change", true);
                long upc_app_rating_message = -1;
                // Legacy numbers may be stored typed or as strings. The typed read is tried first,
                // then the string is parsed. If both fail the value stays -1.
                try {
                    upc_app_rating_message = Prefs.getLegacyLong("upc_app_rating_message" + upc_customer_id);
                } catch (Exception e) {
                    AppLogger.debug("Prefs", "" + e.getMessage());
                    try {
                        String tmp = Prefs.getLegacyString("upc_app_rating_message" + upc_customer_id);
                        AppLogger.debug("Prefs", "tmp = " + tmp);
                        upc_app_rating_message = Long.parseLong(tmp);
                    } catch (Exception parseError) {
                        AppLogger.debug("Prefs", "" + parseError.getMessage());
                    }
                }
                int upc_app_rating_initial_message_interval = -1;
                try {
                    upc_app_rating_initial_message_interval = Prefs.getLegacyInt("upc_app_rating_initial_message_interval" + upc_customer_id);
                } catch (Exception e) {
                    AppLogger.debug("Prefs", "" + e.getMessage());
                    try {
                        String tmp = Prefs.getLegacyString("upc_app_rating_initial_message_interval" + upc_customer_id);
                        AppLogger.debug("Prefs", "tmp = " + tmp);
                        upc_app_rating_initial_message_interval = Integer.parseInt(tmp);
                    } catch (Exception parseError) {
                        AppLogger.debug("Prefs", "" + parseError.getMessage());
                    }
                }
                int upc_app_rating_secondary_message_interval = -1;
                try {
                    upc_app_rating_secondary_message_interval = Prefs.getLegacyInt("upc_app_rating_secondary_message_interval" + upc_customer_id);
                } catch (Exception e) {
                    AppLogger.debug("Prefs", "" + e.getMessage());
                    try {
                        String tmp = Prefs.getLegacyString("upc_app_rating_secondary_message_interval" + upc_customer_id);
                        AppLogger.debug("Prefs", "tmp = " + tmp);
                        upc_app_rating_secondary_message_interval = Integer.parseInt(tmp);
                    } catch (Exception parseError) {
                        AppLogger.debug("Prefs", "" + parseError.getMessage());
                    }
                }

                AppLogger.debug("Prefs", "domain " + domain);
                AppLogger.debug("Prefs", "username " + user);
                AppLogger.debug("Prefs", "upc_customer_id " + upc_customer_id);
                AppLogger.debug("Prefs", "upc_uuid " + uuid);
                AppLogger.debug("Prefs", "upc_wifi_disclaimer_message " + upc_wifi_disclaimer_message);
                AppLogger.debug("Prefs", "upc_activate " + upc_activate);
                AppLogger.debug("Prefs", "upc_t_and_c " + upc_t_and_c);
                AppLogger.debug("Prefs", "upc_remember_me " + upc_remember_me);
                AppLogger.debug("Prefs", "upc_app_rating_message " + upc_app_rating_message);
                AppLogger.debug("Prefs", "upc_app_rating_initial_message_interval " + upc_app_rating_initial_message_interval);
                AppLogger.debug("Prefs", "upc_app_rating_secondary_message_interval " + upc_app_rating_secondary_message_interval);
                AppLogger.debug("Prefs", "auto_startup_mode " + auto_startup_mode);
                AppLogger.debug("Prefs", "enable_application_on_mode_change " + enable_application_on_mode_change);

                // Values are written to the new keys. Per-customer values go through AppSettings,
                // keyed by the customer id.
                Prefs.setString(PrefKey.UPC_DOMAIN, domain);
                Prefs.setString(PrefKey.UPC_USERNAME, user);
                Prefs.setString(PrefKey.UPC_CUSTOMER_ID, upc_customer_id);

                AppSettings.setTermsAccepted(upc_customer_id, upc_t_and_c);
                AppSettings.setUuid(upc_customer_id, uuid);
                AppSettings.setActivated(upc_customer_id, upc_activate);
                Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, upc_remember_me);
                Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, auto_startup_mode);
                Prefs.setBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE, enable_application_on_mode_change);

                AppSettings.setWifiDisclaimerShown(upc_customer_id, upc_wifi_disclaimer_message);
                AppSettings.setRatingInitialInterval(upc_customer_id, upc_app_rating_initial_message_interval);
                AppSettings.setRatingSecondaryInterval(upc_customer_id, upc_app_rating_secondary_message_interval);
                AppSettings.setRatingTime(upc_customer_id, upc_app_rating_message);
            }
        } catch (Exception e) {
        }

        String logFileDIr;
        String buildNumber;
        setLogLevel();
        initLog();
        AppLogger.disableEncryption();
        String packageName = AppContext.getContext().getPackageName();
        logFileDIr = Environment.getExternalStorageDirectory() + "/data/" + packageName;
        buildNumber = getString(StringIds.buildNumber);
        AppLogger.error(TAG, "Build Identifier: " + getString(StringIds.buildIdentifier) + " Build Number: " + buildNumber);
        AppLogger.setLogFile(logFileDIr, "log.txt", packageName);
        AppLogger.setOutputTarget(OutputTarget.BOTH);
        AppLogger.debug(TAG, "onCreate pid=" + android.os.Process.myPid());
        AppLogger.debug(TAG, "open writable database");
        // Opened before the call-interception and sync setup below, and before init can run.
        XmppDatabase.openDatabase();
        // No sync runs before the process starts one: a set flag is left by a process killed
        // mid-sync, and would keep every contacts sync pending.
        Prefs.setBoolean(PrefKey.SYNC_FLAG, false);
        PermissionManager.getInstance().setFilter(PermissionFilter.getInstance());
        // Runs once per process, and only in the default process, whose name equals the package
        // name. A process named "<package>:remote" skips it, and so does a lookup that returned
        // "".
        if (isFirstTimeCallInterceptionInit && getPackageName().equals(getAppNameByPID())) {
            isFirstTimeCallInterceptionInit = false;
            new StringBuilder("phapp setCallInterceptionIntentFilter: ").append(getPackageName()).append(" ")
                    .append(LoginManager.getAppState());
            // Interception follows PhoneCommands.isEnabled unless the alwaysInterceptCalls flag
            // forces it on.
            if (!PicoUtils.getFlagResource(StringIds.alwaysInterceptCalls)) {
                OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isEnabled());
            } else {
                OutCallReceiver.setCallInterceptionEnabled(true);
            }
        }

        // The ringtone choice is made only once, while it is still NOT_INITIALIZE. Choosing TRUE
        // also sets the SIP call sound. After that the stored choice stays.
        if (Prefs.getEnum(PrefTypedKey.USE_SPECIFIC_RINGTONE) == TriState.NOT_INITIALIZE) {
            TriState useSpecificRingtone;
            if (PicoUtils.getFlagResource(StringIds.useSpecificRingtone)) {
                useSpecificRingtone = TriState.TRUE;
                Prefs.setString(PrefKey.SIP_CALL_SOUND, "SPECIFIC_RINGTONE");
            } else {
                useSpecificRingtone = TriState.FALSE;
            }
            Prefs.setEnum(PrefTypedKey.USE_SPECIFIC_RINGTONE, useSpecificRingtone);
        }
        if (PicoUtils.getFlagResource(StringIds.enableLocation)) {
            // Created in onCreate, so the handler runs on the main thread's Looper.
            Handler handler = new Handler();
            LocationManagerWrapper.getInstance().initialize(this, handler, PicoUtils.getIntResource(StringIds.locationUpdateInterval), PicoUtils.getIntResource(StringIds.locationMinTime), PicoUtils.getIntResource(StringIds.locationMinDistance));
        }

        if (PicoUtils.getFlagResource(StringIds.enableWatchdog)) {
            Intent openWatchdog = new Intent();
            // The watchdog receives the CMS interval and this package's name as extras.
            openWatchdog.putExtra("WATCHDOG_INTERVAL", CmsSettings.getInstance().getWatchdogInterval());
            openWatchdog.putExtra("WATCHDOG_PACKAGE_NAME", getPackageName());
            openWatchdog.setAction("com.action.ixlator.watchdog.start");
            // FLAG_INCLUDE_STOPPED_PACKAGES is set so that the watchdog app receives the
            // broadcast even if it has never been launched.
            openWatchdog.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(openWatchdog);
            AppLogger.debug(TAG, "Sending intent to com.action.ixlator.watchdog.start");
        }
        // Called here to build the cached localized resources during startup.
        getResources();
        // Runs last, once preferences, logging and the database are ready, because it reads stored
        // login JSON and may start login.
        fixCMMSCLRW();
        VocanomManager.startEngine();
    }

    /**
     * Stops the SIP service and the audio service and releases locks. Android calls onTerminate
     * only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        AppLogger.debug(TAG, "onTerminate");
        super.onTerminate();
        stopService(new Intent(context, SipPhoneService.class));
        AudioEngineConnection.stopService();
        LockManager.resetLocks();
    }
}
