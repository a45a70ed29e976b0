/*
 * Keeps the login state that the app shares as static fields: the combined login result, the SIP
 * parameters built from it, the CMS token, the call policy, and an in-memory active flag that
 * pairs with the persisted APP_OPEN preference to encode an AppState. The usual order is
 * prepareCmsToken, which configures CmsWrapper through initServiceUrls and fetches the token, then
 * applyLoginSettings. applyLoginSettings falls back to the offline cache when no result is set,
 * copies login-result and CMS settings into Prefs, restarts keep-alives, and ends in
 * updateSipAccount, which registers the SIP account and logs the phone engine in. loginWithResult,
 * updatePushAccount and updateSipAccount read sipParams without a null check, so
 * applyLoginSettings or getSipParams must have created it first.
 */
package com.oblezo.android.pico.login;

import android.content.Context;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.codec.CodecConfig;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.c2dm.PushInfo;
import com.oblezo.android.pico.callpolicy.CallPolicy;
import com.oblezo.android.pico.keepalive.CmmsKeepAliveManager;
import com.oblezo.android.pico.keepalive.CmmsKeepAliveType;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.keepalive.CmsKeepAliveManager;
import com.oblezo.android.pico.keepalive.KeepAliveScheduler;
import com.oblezo.android.pico.manipulation.NumberManipulationManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.EnabledState;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.receivers.OutCallReceiver;
import com.oblezo.android.pico.support.ConsentState;
import com.oblezo.android.pico.support.FeatureState;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.ws.cms.ApiVersion;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the application state and the login: it applies the login result and the CMS settings
 * and updates the SIP account.
 */
public final class LoginManager {
  /**
   * Created lazily by applyLoginSettings or getSipParams and reloaded from loginResult on each
   * applyLoginSettings call; it stays null until one of them runs.
   */
  private static SipParams sipParams;

  /**
   * May be null; applyLoginSettings, updateSipAccount, ensureLoginResult and getLoginResult fill
   * it from OfflineLoginCache when it is null.
   */
  public static BCombinedLoginResultWrapper loginResult;
  /**
   * Set only by prepareCmsToken; it is null in push mode or when the fetch fails, and hasToken
   * reports that.
   */
  private static BTokenResultWrapper cmsToken;
  /**
   * Not persisted, so after a process restart it is false while APP_OPEN may still be true, and
   * getAppState then reports CRUSHED.
   */
  private static boolean appActive;

  /**
   * Rebuilt by updateSipAccount after the codecs are set; if the CallPolicy constructor throws,
   * the previous value is kept.
   */
  public static CallPolicy callPolicy;
  /**
   * Compared with LOGIN_STATE_NO_CMS in prepareCmsToken to skip the CMS setup and token fetch.
   */
  public static int loginState;

  static {
    cmsToken = null;
    loginResult = null;
    appActive = false;
    loginState = GenericLoginConstants.LOGIN_STATE_DEFAULT;
  }

  /**
   * Each state is stored as the pair (APP_OPEN, appActive): CLOSED (false, false), ACTIVE (true,
   * true), CRUSHED (true, false), LOGOUT (false, true). getAppState reads the same pairs back.
   */
  public static void applyAppState(final AppState state)
  {
    switch (state)
    {
    case CLOSED:
      appActive = false;
      Prefs.setBoolean(PrefKey.APP_OPEN, false);
      break;
    case ACTIVE:
      appActive = true;
      Prefs.setBoolean(PrefKey.APP_OPEN, true);
      break;
    case CRUSHED:
      appActive = false;
      Prefs.setBoolean(PrefKey.APP_OPEN, true);
      break;
    case LOGOUT:
      appActive = true;
      Prefs.setBoolean(PrefKey.APP_OPEN, false);
      break;
    }
  }

  /**
   * Only stores the result; the SIP account is not touched, unlike in loginWithResult.
   */
  public static void setLoginResult(final BCombinedLoginResultWrapper loginResult)
  {
    LoginManager.loginResult = loginResult;
  }
  
  /**
   * Deactivates the customer stored under UPC_CUSTOMER_ID, turns off the push service and logs out
   * the phone engine before the restart. appActive is left as it is.
   */
  public static void logout(final boolean forget)
  {
    AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
    Prefs.setBoolean(PrefKey.PUSH_SERVICE_ENABLED, false);
    
    PhoneCommands.logout();

    if (forget)
    {
      // The user doesn't want to store his credentials
      Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, false);
    }
    
    // APP_OPEN is cleared before the restart is requested, so the persisted flag no longer marks
    // the app as open.
    Prefs.setBoolean(PrefKey.APP_OPEN, false);
    
    PicoUtils.restartApplicationNow();
  }

  /**
   * Returns true when the skip_cms_login flag is set or loginState is NO_CMS; neither case fetches
   * a token. Returns false in push mode. Otherwise it returns whether CmsWrapper.getToken gave a
   * non-null token.
   */
  public static boolean prepareCmsToken() {
    boolean ret = true;
    if (!PicoUtils.getFlagResource(StringIds.skip_cms_login)) {
    
      // This early return comes before initServiceUrls, so CmsWrapper is not configured on this
      // path.
      if(loginState == GenericLoginConstants.LOGIN_STATE_NO_CMS) {
        return ret;
      }
      
      // CmsWrapper must get its URLs and version before getToken is called.
      initServiceUrls();

      // Get the token from the CMS unless push mode is active
      AppLogger.debug("LoginActivity", "push mode state " + Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE));
      if (Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE)) {
        cmsToken = null;
        AppLogger.debug("LoginActivity", "push mode don't need cms token");
        ret = false;
      } else {
        cmsToken = CmsWrapper.getToken();
        if (cmsToken != null) {
          AppLogger.debug("LoginActivity", "Got the token from the CMS");
        } else {
          AppLogger.error("LoginActivity", "Couldn't get the CMS token!");
          ret = false;
        }
      }
    }
    return ret;
}
  
  
  /**
   * Reads the distribution URL, token URL, product key, CMS version and alternative domains from
   * resources and passes them to CmsWrapper. The version is set before init is called.
   */
  public static void initServiceUrls() {
    // Get base URL (distribution) from resources
    String distBase = AppContext.getContext().getString(StringIds.distribution_base_url);
    AppLogger.debug("LoginActivity", "Distribution Service Base URL:" + distBase);

    // Retrieve Token Service Base URL from resources 
    String tokBase = AppContext.getContext().getString(StringIds.token_base_url);
    // When the token URL resource yields null, the distribution URL serves both services.
    if (tokBase == null) {
      tokBase = distBase;
    }
    AppLogger.debug("LoginActivity", "Token Service Base URL:" + tokBase);

    Context appContext = AppContext.getContext().getApplicationContext();
    String productKey = appContext.getString(StringIds.product_key);
    // Integer.parseInt throws NumberFormatException if the cms_version resource is not an integer.
    int cmsVersionId = Integer.parseInt(appContext.getString(StringIds.cms_version));
    // Get CMS version
    ApiVersion cmsVersion = ApiVersion.version4;
    // Values 4 to 8 map to version4 through version8, and 9 maps to version5JSON. Any other value
    // keeps version4; for example, "3" gives version4.
    switch (cmsVersionId) {
    case 4:
      cmsVersion = ApiVersion.version4;
      break;
    case 5:
      cmsVersion = ApiVersion.version5;
      break;
    case 6:
      cmsVersion = ApiVersion.version6;
      break;
    case 7:
      cmsVersion = ApiVersion.version7;
      break;
    case 8:
      cmsVersion = ApiVersion.version8;
      break;
    case 9:
      cmsVersion = ApiVersion.version5JSON;
      break;
    }

    // Copies the resource array into a mutable list; an empty array gives an empty list.
    String[] cmsVersionArray = AppContext.getContext().getResources().getStringArray(ArrayIds.alternative_cms_domains);
    List<String> alternativeCmsDomains = new ArrayList<String>();
    for (String val : cmsVersionArray) {
      alternativeCmsDomains.add(val);
    }

    AppLogger.debug("LoginActivity", cmsVersion.toString());
    CmsWrapper.setCmsVersion(cmsVersion);
    CmsWrapper.init(distBase, tokBase, appContext, productKey, alternativeCmsDomains, PicoUtils.getFlagResource(StringIds.cms_init_flag));
    CmsWrapper.setDebugMode(PicoUtils.getFlagResource(StringIds.cms_debug_mode));
  }
  
  /**
   * Logs out and clears all accounts before loading the new parameters, so updateSipAccount
   * registers from an empty account list. Throws NullPointerException if sipParams has not been
   * created yet.
   */
  public static void loginWithResult(final BCombinedLoginResultWrapper newResult) {
    PhoneCommands.logout();
    PhoneCommands.clearAccounts();
    loginResult = newResult;
    sipParams.loadFromWrapper(loginResult);
    updateSipAccount();
  }

/**
 * Returns false only when neither loginResult nor the offline cache yields a result, and then
 * nothing is written. Otherwise it applies every setting and returns true, whatever
 * updateSipAccount returns.
 */
public static boolean applyLoginSettings() {
      boolean ret = false;
      if (loginResult == null) {
          // The cache is built from the current result, which is null here.
          loginResult = new OfflineLoginCache(loginResult).load();
      }

      if (loginResult != null) {
          if(sipParams == null) {
            sipParams = new SipParams();
          }

          sipParams.loadFromWrapper(loginResult);

          AppLogger.debug("LoginActivity", "saveCLRWSettings");
          int defaultInterval = CmsSettings.getInstance().getRatingInitialMessageInterval();
          int repeatInterval = CmsSettings.getInstance().getRatingSecondaryMessageInterval();
          // -1 means the CMS gave no value; both intervals must be present, and they are stored
          // per customer ID.
          if (defaultInterval != -1 && repeatInterval != -1) {
              AppSettings.setRatingInitialInterval(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), defaultInterval);
              AppSettings.setRatingSecondaryInterval(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), repeatInterval);
          }
          // When asm is USER_CONTROLLED, AUTO_STARTUP_MODE is left as the user set it and changes
          // are allowed. ENABLED forces it to true and any other mode forces false, both with
          // changes locked. The whole block is skipped when cc or asm is null.
          if (loginResult.getCc() != null && loginResult.getCc().getAsm() != null) {
              if (loginResult.getCc().getAsm() != DistributionEnums.AutoStartupMode.USER_CONTROLLED) {
                  boolean autoStartupMode = loginResult.getCc().getAsm() == DistributionEnums.AutoStartupMode.ENABLED;
                  Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, autoStartupMode);
              }
              boolean enableAutoStartupMode = (loginResult.getCc().getAsm() == DistributionEnums.AutoStartupMode.USER_CONTROLLED);
              Prefs.setBoolean(PrefKey.ENABLE_AUTO_STARTUP_MODE_CHANGE, enableAutoStartupMode);
          }

          // Get STUN service configuration from CMS
          FeatureState stunConfig = FeatureState.fromCode(CmsSettings.getInstance().getStunSetting());

          // A user-controlled STUN setting keeps the stored STUN_ENABLED; other settings overwrite
          // it. The setting itself is always saved.
          if (stunConfig != FeatureState.USER_CONTROLLED) {
              Prefs.setBoolean(PrefKey.STUN_ENABLED, (stunConfig == FeatureState.ENABLED));
          }
          Prefs.setEnum(PrefTypedKey.STUN_SETTING, stunConfig);

          ConsentState vConsent = ConsentState.fromCode(CmsSettings.getInstance().getVideoSetting());
          // A user controlled video setting keeps the user's choice once it is initialized
          boolean videoSettingAvailable = (Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) != TriState.NOT_INITIALIZE);

          // The user-controlled cases only seed the tri-state when it is NOT_INITIALIZE, while
          // ENABLED and DISABLED always overwrite it. For example, DEFAULT_DISABLED with a stored
          // TRUE keeps TRUE. Values not listed here change neither preference.
          switch (vConsent) {
          case USER_CONTROLLED_DEFAULT_ENABLED:
              if (!videoSettingAvailable) {
                  Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, TriState.TRUE);
              }
              Prefs.setEnum(PrefTypedKey.VIDEO_SETTING, FeatureState.USER_CONTROLLED);
              break;
              
          case USER_CONTROLLED_DEFAULT_DISABLED:
              if (!videoSettingAvailable) {
                  Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, TriState.FALSE);
              }
              Prefs.setEnum(PrefTypedKey.VIDEO_SETTING, FeatureState.USER_CONTROLLED);
              break;
              
          case ENABLED:
              Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, TriState.TRUE);
              Prefs.setEnum(PrefTypedKey.VIDEO_SETTING, FeatureState.ENABLED);
              break;
              
          case DISABLED:
              Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, TriState.FALSE);
              Prefs.setEnum(PrefTypedKey.VIDEO_SETTING, FeatureState.DISABLED);
              break;
          }

          // Consent comes from the login result's isEci when that is true, otherwise from the CMS
          // flag; the switch below can overwrite the stored preference.
          boolean cConsent = false;
          if (loginResult.getCc() != null) {
              cConsent = loginResult.getCc().isEci();
          }
          if (!cConsent) {
              cConsent = CmsSettings.getInstance().isCallInterceptionEnabled();
          }
          Prefs.setBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE, cConsent);
          // Interception is re-applied only if the user had enabled it, and it follows whether the
          // phone is currently logged in.
          if (cConsent && AppSettings.getCallInterception() == EnabledState.ENABLED_BY_USER) {
              OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isLoggedIn());
          }
          // Call interception mode configured in the CMS
          switch (CmsSettings.getInstance().getCallInterceptionSettings()) {
          case 2:
              Prefs.setBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE, true);
              break;

          case 3:
              Prefs.setBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE, true);
              AppSettings.setCallInterception(EnabledState.ENABLED_BY_USER);
              OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isLoggedIn());
              break;

          case 0:
              Prefs.setBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE, false);
              break;

          case 1:
              Prefs.setBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE, false);
              AppSettings.setCallInterception(EnabledState.ENABLED_BY_USER);
              if (!PicoUtils.getFlagResource(StringIds.always_intercept_calls)) {
                  OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isLoggedIn());
              } else {
                  OutCallReceiver.setCallInterceptionEnabled(true);
              }
              break;
          }

          AppLogger.debug("LoginActivity", "check keep alive");
          if (loginResult.isEka()) {
              AppLogger.debug("LoginActivity", "cms keep alive enabled");

              // The interval comes from the login result's kasi value, and stop is called before
              // start on every pass through here.
              int interval = loginResult.getKasi();

              KeepAliveScheduler scheduler = new KeepAliveScheduler(interval, CmsKeepAliveManager.handler);
              scheduler.getInstance().stop();
              scheduler.getInstance().start();
          }

          AppLogger.debug("LoginActivity", "CmsAttributeWrapper.getInstance().isKeepAliveEnabled(): " + CmsSettings.getInstance().isKeepAliveEnabled());
          if (CmsSettings.getInstance().isKeepAliveEnabled()) {
              // restart the cmms keepalive with the interval from the CMS
              AppLogger.debug("LoginActivity", "cmms keep alive enabled");

              int keepalivetime = CmsSettings.getInstance().getKeepAliveTimeout();
              // The new instance is not kept; the following calls go through
              // CmmsKeepAliveManager.getInstance().
              new CmmsKeepAliveManager(keepalivetime, CmmsKeepAliveType.listener);
              CmmsKeepAliveManager.getInstance().stop();
              CmmsKeepAliveManager.getInstance().start();
          }

          //Check number manipulation consent state
          ConsentState numberManipulationAbilityState = ConsentState.fromCode(CmsSettings.getInstance().getNumberManipulationSetting());
          // The switch is shown to the user only for the two user-controlled states; values
          // outside the listed cases leave NUMBER_MANIPULATION_VISIBLE unchanged.
          switch (numberManipulationAbilityState) {
          case USER_CONTROLLED_DEFAULT_ENABLED:
          case USER_CONTROLLED_DEFAULT_DISABLED:
              //number manipulation switch is visible
              Prefs.setBoolean(PrefKey.NUMBER_MANIPULATION_VISIBLE, true);
              break;
          case ENABLED:
          case DISABLED:
              //number manipulation switch is hidden
              Prefs.setBoolean(PrefKey.NUMBER_MANIPULATION_VISIBLE, false);
              break;
          default:
              break;
          }

          //Reload number manipulation tables
          if (numberManipulationAbilityState != ConsentState.DISABLED) {
              NumberManipulationManager.getInstance().reload();
              Boolean manipulationFirstInit = Prefs.getBoolean(PrefKey.NUMBER_MANIPULATION_INIT);
              boolean enabledSelectedByDefault = numberManipulationAbilityState == ConsentState.USER_CONTROLLED_DEFAULT_ENABLED;
              if (!manipulationFirstInit && NumberManipulationManager.manipulationData != null) {
                  // use FEATURE default value as user choice
                  Prefs.setBoolean(PrefKey.NUMBER_MANIPULATION_SELECTED, enabledSelectedByDefault);
              }
          }

          int localConnPolicy = Prefs.getInt(PrefKey.LOCAL_CONNECTION_POLICY);
          AppLogger.debug("BBB", "localConnPolicy = "+localConnPolicy);
          // -1 means no local policy yet, so the CMS default is stored once; later logins keep the
          // stored value.
          if (localConnPolicy == -1) {
            int cmsLocalConnPolicy = CmsSettings.getInstance().getConnPolicyDefaultSetting();
            AppLogger.debug("BBB", "new localConnPolicy = "+cmsLocalConnPolicy);
            Prefs.setInt(PrefKey.LOCAL_CONNECTION_POLICY, cmsLocalConnPolicy);
          }
          
          // The Home and Go flag and the home MCC are overwritten from the CMS on every login.
          boolean cmsHomeAndGo = CmsSettings.getInstance().isHomeAndGoEnabled();
          AppLogger.debug("BBB", "homeAndGo = "+cmsHomeAndGo);
          Prefs.setBoolean(PrefKey.HOME_AND_GO_ENABLED, cmsHomeAndGo);

          String cmsMcc = CmsSettings.getInstance().getHomeCountryMcc();
          AppLogger.debug("BBB", "home country mcc = "+cmsMcc);
          Prefs.setString(PrefKey.HOME_COUNTRY_MCC, cmsMcc);
          
          int offlineAttempts = CmsSettings.getInstance().getOfflineModeCounterLimit();
          // A negative limit means the CMS gave none, and the previous maximum stays.
          if (offlineAttempts >= 0) {
              Prefs.setInt(PrefKey.UPC_OFFLINE_MODE_MAX_COUNTER, offlineAttempts);
          }
          

        // The push-mode flag is consumed here once the settings are applied, and PhApp.appInit is
        // set.
        if(Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE))
        {
          AppLogger.debug("LoginActivity", "push mode read the clrw from the local file ");
          Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, false);
          PhApp.appInit = true;
        }


          // The return value is ignored, so a registration error does not change the result of
          // applyLoginSettings.
          updateSipAccount();
          ret = true;
      }
      return ret;
  }

  /**
   * Builds the push account from a copy of sipParams. Transport comes from push info when it is
   * non-null. The domain comes from the CMS push domain, then the push info host, and if it is
   * still null or "0", the regular proxy IP. The port comes from the CMS unless it is -1, in which
   * case push info supplies it. A UaException from createAccount is only logged.
   */
  static public void updatePushAccount()
  {
    String transportType = sipParams.getTransport();
    String sipDomain = CmsSettings.getInstance().getPushSipDomain();
    int sipPort = CmsSettings.getInstance().getPushSipPort();

    PushInfo pushinfo = AppSettings.getPushInfo();
    if(pushinfo.getTransportType() != null)  {
      transportType = pushinfo.getTransportType();
    }

    if (sipDomain == null) {
      sipDomain = pushinfo.getSipHost();
    }
    AppLogger.debug("BBB", "Sip port = " + sipPort);
    if (sipPort == -1) {
      sipPort = Integer.valueOf(pushinfo.getSipPort()).intValue();
    }

    if (sipDomain == null || sipDomain.equals("0")) {
      sipDomain = sipParams.getProxyIp();      
    }

    SipParams pushSipParams = new SipParams(sipParams);
    pushSipParams.setProxyIp(sipDomain);
    pushSipParams.setPort(sipPort);
    pushSipParams.setTransport(transportType);
    try
    {
      PhoneCommands.createAccount(pushSipParams.getUsername(), pushSipParams.getUserId(),
          pushSipParams.getUserPass(), pushSipParams.getDisplayName(),
          pushSipParams.getProxyDomain(), pushSipParams.getTransportType(),
          pushSipParams.getProxyIp(), pushSipParams.getPort());

      AppLogger.debug("LoginActivity", "setPushAccount");
    }
    catch(UaException ex)
    {
      AppLogger.errorWithThrowable("LoginActivity", "createPushAccount error", ex);
    }
  }

/**
 * Returns false only when registerAccount throws UaException. Network re-init, login and codec
 * failures are logged, and the method still returns true. When sipParams is not configured,
 * registration is skipped but login is still attempted.
 */
public static boolean updateSipAccount() {

    if (loginResult == null) {
        loginResult = new OfflineLoginCache(loginResult).load();
    }

    if (sipParams.isConfigured()) {
        try {
            AppLogger.debug("LoginActivity", "updateAccount: sipParams.getSipUserName(): " + sipParams.getUsername() + " sipParams.getSipUserId(): "
                + sipParams.getUserId() + " sipParams.getSipDisplayName(): " + sipParams.getDisplayName() + " sipParams.getSipProxyIp(): "
                + sipParams.getProxyIp());
            PhoneCommands.registerAccount(sipParams.getUsername(), sipParams.getUserId(), sipParams.getUserPass(), sipParams.getDisplayName(),
                sipParams.getProxyDomain(), sipParams.getTransportType(), sipParams.getProxyIp(), sipParams.getPort());
        }
        catch(UaException ex) {
            AppLogger.errorWithThrowable("LoginActivity", "update account error", ex);
            return false;
        }
    }

    try
    {
      PhApp.reinitNetwork(AppContext.getContext().getApplicationContext());
      // A push-mode call skips login; handover is requested only when the CMS enables it and a
      // session is active.
      if (!Prefs.getBoolean(PrefKey.PUSH_MODE_CALL)) {
        PhoneCommands.login(CmsSettings.getInstance().isCallHandoverEnabled() && PhoneCommands.hasActiveSession());
      }
    }
    catch(Throwable e)
    {
      AppLogger.errorWithThrowable("LoginActivity", "login error", e);
    }

    // If setCodecsFinal throws, the cms_codecs list is applied with the CMS ptime flag and
    // callPolicy is not rebuilt. CallPolicy errors are caught inside and do not trigger that
    // fallback.
    if (PhoneCommands.hasAccount() || PicoUtils.isSipOnly()) {
        try {
            PhoneCommands.setCodecsFinal();

            try {
                callPolicy = new CallPolicy(LoginManager.getLoginResult()); 
            }
            catch(Throwable e) {
                AppLogger.errorWithThrowable("LoginActivity", "ConnPolicy: callPolicy error", e);
            }
        }
        catch(Throwable e) {
            AppLogger.errorWithThrowable("LoginActivity", "setCodecsFinal() failed. Running setCodecs().", e);
            int cmsCodecList = ArrayIds.cms_codecs;
            CodecConfig.applyCodecs(cmsCodecList, CmsSettings.getInstance().isSipSdpPtime());
        }
    }
    return true;
}

  /**
   * Fills from the offline cache only when the use_cached_login flag is set, so it may return
   * null.
   */
  public static SipParams getSipParams() {
    if (PicoUtils.getFlagResource(StringIds.use_cached_login) && sipParams == null) {
      sipParams = new SipParams();
      OfflineLoginCache creds = new OfflineLoginCache(null);
      sipParams.loadFromWrapper(creds.load());
    }

    return sipParams;
  }

  /**
   * Unlike getLoginResult, this loads the cache whenever the result is null, without checking the
   * use_cached_login flag.
   */
  public static void ensureLoginResult() {
    if (loginResult == null) {
      loginResult = new OfflineLoginCache(loginResult).load();
    }
  }

  public static BCombinedLoginResultWrapper getLoginResult() {
    if (PicoUtils.getFlagResource(StringIds.use_cached_login) && loginResult == null) {
      loginResult = new OfflineLoginCache(loginResult).load();
    }

    return loginResult;
  }

  /**
   * Defaults to ACTIVE; the three checks cannot overlap, so at most one of them replaces the
   * default.
   */
  public static AppState getAppState()
  {
    AppState retValue = AppState.ACTIVE;
    if (!Prefs.getBoolean(PrefKey.APP_OPEN) && !appActive)
    {
      //App active and closed
      retValue = AppState.CLOSED;
    }
    if(Prefs.getBoolean(PrefKey.APP_OPEN) && !appActive)
    {
      //App crushed
      retValue = AppState.CRUSHED;
    }
    if(!Prefs.getBoolean(PrefKey.APP_OPEN) && appActive)
    {
      //Logout clicked
      retValue = AppState.LOGOUT;
    }
    AppLogger.debug("LoginActivity", "App state: " + retValue);
    return retValue;
  }

  /**
   * Whether a CMS token was obtained by prepareCmsToken.
   */
  public static boolean hasToken() {
    return cmsToken != null;
  }
}
