/*
 * Routes each CMS operation to the client object for a globally selected API version, so callers
 * use one static facade whatever server generation they talk to. setCmsVersion stores that version
 * in shared static state, and every other method switches on it, so it must be called first. init
 * then records the server URL, saves it to shared preferences and performs that version's login.
 * Each dispatching method starts from a null result, fills it only for versions whose client has
 * the operation, and returns it, so null means either unsupported for this version or null from
 * the client.
 */
package com.oblezo.ws.cms;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.client.CmsManager;
import com.oblezo.ws.cmsclient.CmsApiRestClient;
import com.oblezo.ws.cmsclient.DefaultContext;
import com.sdk.net.ws.api.services.CmsApiRestV7;
import com.sdk.net.ws.api.servicesv3.CmsApiRestV8Client;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV3;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BLogoutResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.UpdateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ValidateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.NumberManipulationResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

import java.util.List;

/**
 * Declared final and used only through static methods with no instance members, so the version,
 * the init flag and the URL below are shared by every caller in the process.
 */
public final class CmsWrapper {

    /**
     * Starts null, and a switch on a null enum throws NullPointerException, so any dispatching
     * method called before setCmsVersion fails before reaching a client.
     */
    private static ApiVersion cmsVersion = null;
    /**
     * Becomes true only after init's switch returns normally; nothing in this class sets it back
     * to false, not on logout and not on a version change.
     */
    private static boolean initialized = false;
    /**
     * Base URL from the last init call; getClientLanguageResource and
     * getNumberManipulationResource pass it to their clients, so before init they pass null.
     */
    private static String cmsUrl;

    /*
    <-------------------------------- Login Section -------------------------------->
     */

    public static void setCmsVersion(ApiVersion version) {
        // Only stores the value; it neither logs in nor resets initialized, so changing the
        // version after init leaves the flag true although this class has not logged in the newly
        // selected client.
        cmsVersion = version;
    }


    public static void setDebugMode(boolean isDebugMode) {
        // Only version 7 forwards the flag, to its client's logging switch; version 8 has an empty
        // case, and a version with no case falls through with no effect.
        switch (cmsVersion) {
            case version7:
                CmsApiRestV7.getInstance().setLoggingEnabled(isDebugMode);
                break;
            case version8:

                break;

        }
    }


    /**
     * Must follow setCmsVersion; securityToken and applicationIdentifier go to the selected
     * client's login, while applications and identifiedUser are used only by versions 6, 7 and 8.
     */
    public static void init(String url, String securityToken, Context context, String applicationIdentifier, List applications, boolean identifiedUser) {
        // The field is assigned and saved before the version switch, so both the field and the
        // stored preference hold the new URL even when the login call below throws.
        cmsUrl = url;
        SaveURL(context, cmsUrl);
        // Versions 4, 5 and 5JSON use a plain login with four arguments; versions 6, 7 and 8 use
        // loginWithApplications and add the list and the flag. For example, with version7
        // selected, all six arguments go to CmsApiRestV7's loginWithApplications.
        switch (cmsVersion) {
            case version4:
                WsManager.getInstance().login(url, securityToken, context, applicationIdentifier);
                break;
            case version5:
                // DefaultContext.logRequestParams() is the entry point this class uses for the
                // version 5 client in every method below.
                DefaultContext.logRequestParams().login(url, securityToken, context, applicationIdentifier);
                break;
            case version5JSON: // support of JSON from CMS 5.x
                CmsApiRestClient.getInstance().login(url, securityToken, context, applicationIdentifier);
                break;
            case version6:
                CmsManager.getInstance().loginWithApplications(url, securityToken, context, applicationIdentifier, applications, identifiedUser);
                break;
            case version7:
                CmsApiRestV7.getInstance().loginWithApplications(url, securityToken, context, applicationIdentifier, applications, identifiedUser);
                break;
            case version8:
                CmsApiRestV8Client.getInstance().loginWithApplications(url, securityToken, context, applicationIdentifier, applications, identifiedUser);
                break;
        }
        // Reached only if the selected login call returns normally; an exception there leaves
        // initialized as it was.
        initialized = true;
    }

    /**
     * Writes the URL into the private preferences file named CMS under the key URL; commit writes
     * synchronously, so the value is stored before init goes on to the login call.
     */
    private static void SaveURL(Context context, String sURL) {
        SharedPreferences settings = context.getSharedPreferences("CMS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("URL", sURL);
        editor.commit();
    }

    public static boolean isInitialized()
    {
        // Reports only that init has returned normally at least once; it tells nothing about
        // whether the server accepted the login.
        return initialized;
    }


    /*
     * login method
     *
     * @param username
     * @param password
     * @param remember
     */
    public static BAuthenticateResultWrapper authenticate(String username, String password, String remember) {
        BAuthenticateResultWrapper res = null;
        // Only versions 6 and 7 give a result, through CmsManager's authenticate and the V7
        // client's authenticate; versions 4, 5 and 5JSON return null. The remember value is a
        // String and is forwarded unchanged.
        switch (cmsVersion) {
            case version4:
                break;

            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                res = CmsManager.getInstance().authenticate(username, password, remember);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().authenticate(username, password, remember);
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        // Exceptions from the client calls above are thrown before this block, so they reach the
        // caller rather than this logger; the same holds for every method below built this way.
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "authenticate error " + e);
            return null;
        }
    }


    /*
     * re-login method
     *
     * @param sDeviceId
     * @param sCurrentSession
     */
    public static BAuthenticateResultWrapper authenticateAlternate(String sDeviceId, String sCurrentSession) {
        BAuthenticateResultWrapper res = null;
        // Re-login by device id and current session: version 6 calls CmsManager's reauthenticate
        // and version 7 the V7 client's authenticateSimple, and these are the only sources of a
        // result.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                res = CmsManager.getInstance().reauthenticate(sDeviceId, sCurrentSession);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().authenticateSimple(sDeviceId, sCurrentSession);
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        // As in authenticate, a null here can mean version 4, 5, 5JSON or 8 was selected, or that
        // the client itself returned null.
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "authenticate error " + e);
            return null;
        }
    }


    /**
     * Logout.
     * <p/>
     *
     * @return WS result.
     */
    public static BLogoutResultWrapper logout() {
        BLogoutResultWrapper res = null;
        // Unlike authenticate, version 5JSON and version 7 supply the result here through logout3,
        // while version 6 returns null, so code that treats null as failure must allow for the
        // selected version.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().logout3();
                break;
            case version6:
                break;
            case version7:
                res = CmsApiRestV7.getInstance().logout3();
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "logout error " + e);
            return null;
        }
    }

    /**
     * Passes the WS token to the client of the selected CMS version.
     * <p/>
     *
     * @param sToken WSToken
     */
    public static void setToken(String sToken) {
        // Every case forwards the token through its client's logout2 method; nothing is returned,
        // so callers cannot see from here whether the token was taken, and with no matching case
        // the call does nothing.
        switch (cmsVersion) {
            case version4:
                WsManager.getInstance().logout2(sToken);
                break;
            case version5:
                DefaultContext.logRequestParams().logout2(sToken);
                break;
            case version5JSON: // support of JSON from CMS 5.x
                CmsApiRestClient.getInstance().logout2(sToken);
                break;
            case version6:
                CmsManager.getInstance().logout2(sToken);
                break;
            case version7:
                CmsApiRestV7.getInstance().logout2(sToken);
                break;
            case version8:
                CmsApiRestV8Client.getInstance().logout2(sToken);
                break;
        }
    }

    /**
     * Updates the PUSH token in CMS.
     *
     * @return Push Update result wrapper.
     */
    public static BUpdatePushTokenResultWrapper updatePushToken(String identifier, String token) {

        BUpdatePushTokenResultWrapper res = null;
        // Versions 5JSON and 7 call updatePushToken3 and version 8 calls updatePushToken4, all
        // with identifier then token; versions 4, 5 and 6 return null without calling any client.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().updatePushToken3(identifier, token);
                break;
            case version6:
                break;
            case version7:
                res = CmsApiRestV7.getInstance().updatePushToken3(identifier, token);
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().updatePushToken4(identifier, token);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "updatePushToken error " + e);
            return null;
        }
    }


    /**
     * Returns the keep-alive result.
     *
     * @return Keep alive result wrapper.
     */
    public static BKeepAliveResultWrapper keepAlive() {

        BKeepAliveResultWrapper res = null;
        // Every case has a client call, so a null result comes from the client rather than from an
        // unsupported version; the method returns whatever the selected client's
        // getKeepAliveResult yields.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().getKeepAliveResult();
                break;
            case version5:
                res = DefaultContext.logRequestParams().getKeepAliveResult();
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().getKeepAliveResult();
                break;
            case version6:
                res = CmsManager.getInstance().getKeepAliveResult();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getKeepAliveResult();
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getKeepAliveResult();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "keepAlive error " + e);
            return null;
        }
    }


    /*
    <-------------------------------- Login Section End -------------------------------->
     */

    /*
     *
     *
     *<------------------------------- Getters Section ---------------------------------->
     *
     */

    /**
     * Returns a resource according to a language code that is used by the client
     *
     * @param sLanguageID Client ID as it is defined when the services are configured
     * @param sMaintype  Main language code
     */
    public static ClientLanguageResourceResultWrapper getClientLanguageResource(String sLanguageID, String sMaintype,
                                                                                String sSubtype, String sAgent, String s2GAppID) {
        ClientLanguageResourceResultWrapper res = null;
        String mainLanguageType;
        // Matching ignores case, so both iw and IW become he; any other code, including null, is
        // passed on unchanged, for example en stays en.
        if ((sMaintype != null) && ((sMaintype.equalsIgnoreCase("iw"))))
            mainLanguageType = "he"; // Convert old Hebrew code to the new one.
        else
            mainLanguageType = sMaintype;
        // Versions 4 and 5 return null; 5JSON, 6, 7 and 8 each receive cmsUrl from init first,
        // then the converted code in place of sMaintype, with the other arguments in their given
        // order.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().getClientLanguageResource(cmsUrl, sLanguageID, mainLanguageType, sSubtype,
                        sAgent, s2GAppID);
                break;
            case version6:
                res = CmsManager.getInstance().getClientLanguageResource(cmsUrl, sLanguageID,mainLanguageType, sSubtype, sAgent,
                        s2GAppID);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getClientLanguageResource(cmsUrl, sLanguageID,mainLanguageType, sSubtype, sAgent,
                        s2GAppID);
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getClientLanguageResource(cmsUrl, sLanguageID,mainLanguageType, sSubtype, sAgent,
                        s2GAppID);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "ClientLanguageResourceResultWrapper error " + e);
            return null;
        }
    }


    /* Returns the available domains. */
    public static AvailableDomainsResultWrapperV2 getAvailableDomains() {
        AvailableDomainsResultWrapperV2 res = null;
        // Version 6 calls getAvailableDomains3 and version 7 getAvailableDomains2; both results
        // share the V2 wrapper type, and every other version returns null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                res = CmsManager.getInstance().getAvailableDomains3();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getAvailableDomains2();
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "getAvailableDomains error " + e);
            return null;
        }
    }


    /**
     * Queries the application users.
     */
    public static BApplicationUsersQueryResultWrapper queryApplicationUsers(String identifiedUser, List applications) {
        BApplicationUsersQueryResultWrapper res = null;
        // Versions 4, 5, 5JSON, 6 and 7 all call queryApplicationUsers2 with the same two
        // arguments; the applications list is a raw List, so its element type is not checked here.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().queryApplicationUsers2(identifiedUser, applications);
                break;
            case version5:
                res = DefaultContext.logRequestParams().queryApplicationUsers2(identifiedUser, applications);
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().queryApplicationUsers2(identifiedUser, applications);
                break;
            case version6:
                res = CmsManager.getInstance().queryApplicationUsers2(identifiedUser, applications);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().queryApplicationUsers2(identifiedUser, applications);
                break;
            case version8:
                // No V8 call is made, not even fetching the client, so version 8 always returns
                // null.
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "queryApplicationUsers error " + e);
            return null;
        }
    }


    /*
     * Returns the user call information
     *
     * @param identifiedUser
     * @param sIMSI
     */
    public static CallInfoResultWrapper getCallInfo(Context context, String identifiedUser, String sIMSI) {
        CallInfoResultWrapper res = null;
        // Only versions 7 and 8 answer, through getCallInfo3 and getCallInfo4, each given the
        // Context, the user and the IMSI; versions 4 to 6 return null without using the Context.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getCallInfo3(context, identifiedUser, sIMSI);
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getCallInfo4(context, identifiedUser, sIMSI);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "CallInfoResultWrapper error " + e);
            return null;
        }
    }

    /**
     * Returns a resource for manipulating the dialed number.
     *
     * @param sDialedNumber Phone number that the user requested to dial.
     */
    public static NumberManipulationResourceResultWrapper getNumberManipulationResource(String identifiedUser, String sLanguageCode,
                                                                                        String sDialedNumber) {
        NumberManipulationResourceResultWrapper res = null;
        // Version 8 is the only case with a call, to manipulateNumber; it passes cmsUrl from init
        // ahead of the user, language code and dialed number, so before init the URL argument is
        // null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                break;
            case version7:
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().manipulateNumber(cmsUrl, identifiedUser, sLanguageCode, sDialedNumber);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "NumberManipulationResourceResultWrapper error " + e);
            return null;
        }
    }


    /**
     * The method to get value of the current token.
     *
     * @return Token Result wrapper.
     */
    public static BTokenResultWrapper getToken() {
        BTokenResultWrapper res = null;
        // Every case reads getTokenResult from its client, so after a version change the token
        // comes from the newly selected client rather than the one used before.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().getTokenResult();
                break;
            case version5:
                res = DefaultContext.logRequestParams().getTokenResult();
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().getTokenResult();
                break;
            case version6:
                res = CmsManager.getInstance().getTokenResult();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getTokenResult();
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getTokenResult();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "getToken error " + e);
            return null;
        }
    }


    /**
     * Returns the last CMS/WS function error.
     *
     * @return Error details.
     */
    public static BCmsError getLastError() {
        BCmsError res = null;
        // Every case reads getCmsError from the currently selected client, so call it right after
        // the failed operation and before changing the version.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().getCmsError();
                break;
            case version5:
                res = DefaultContext.logRequestParams().getCmsError();
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().getCmsError();
                break;
            case version6:
                res = CmsManager.getInstance().getCmsError();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getCmsError();
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getCmsError();
                break;
        }
        // This is the only method whose catch path returns an object instead of null, a BCmsError
        // built from "?" and null.
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "getLastErrorFromCMS error " + e);
            return new BCmsError("?", null);
        }
    }

    /**
     * Returns combined login
     *
     * @return combined login info.
     */
    public static BCombinedLoginResultWrapper combinedLogin() {
        BCombinedLoginResultWrapper res = null;
        // All six cases fill the result from getCombinedLoginResult; this method has no try block
        // and returns res directly, so a version with no case yields null.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().getCombinedLoginResult();
                break;
            case version5:
                res = DefaultContext.logRequestParams().getCombinedLoginResult();
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().getCombinedLoginResult();
                break;
            case version6:
                res = CmsManager.getInstance().getCombinedLoginResult();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().getCombinedLoginResult();
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().getCombinedLoginResult();
                break;
        }
        return res;
    }


    /*
         *
         *
         *<------------------------------- Getters Section End---------------------------------->
         *
         */

    /*
     *
     *
     *<------------------------------- Actions Section ---------------------------------->
     *
     */


    /**
     * Activate (V2).
     */
    public static BActivateResultWrapperV2 activateV2(String id, String type, String appKey, String securityToken) {
        BActivateResultWrapperV2 res = null;
        // Versions 6 and 7 call activate with id, type, application key and security token in that
        // order; version 8 returns null here and has its call in activateV3, and the rest also
        // return null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                res = CmsManager.getInstance().activate(id, type, appKey, securityToken);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().activate(id, type, appKey, securityToken);
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "activateV2 error " + e);
            return null;
        }
    }


    /**
     * Activate (V3).
     */
    public static BActivateResultWrapperV3 activateV3(String u) {
        BActivateResultWrapperV3 res = null;
        // Only version 8 passes the single argument to its client's activate; every other version
        // returns null, so callers pick activateV2 or activateV3 by the selected version.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                break;
            case version7:
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().activate(u);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "activate error " + e);
            return null;
        }
    }

    //*********************************************************user management***********************************************************************************


    /**
     * Update an existing user.
     */
    public static UpdateUserResultWrapper updateUser(String oldTiedIdName, String newTiedIdName, String identificationType) {
        UpdateUserResultWrapper res = null;
        // Version 8 only: the old identity, new identity and identification type go to the client
        // unchanged, and any other version returns null without calling a client.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                break;
            case version7:
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().updateUser(oldTiedIdName, newTiedIdName, identificationType);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "UpdateUserResultWrapper error " + e);
            return null;
        }
    }

    /**
     * Validate a user.
     */
    public static ValidateUserResultWrapper validateUser(String tiedIdName) {
        ValidateUserResultWrapper res = null;
        // Version 8 only: the identity is passed to the V8 client's validateUser, and every other
        // version returns null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                break;
            case version7:
                break;
            case version8:
                res = CmsApiRestV8Client.getInstance().validateUser(tiedIdName);
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "validateUser error " + e);
            return null;
        }
    }

    /**
     * uninstall Service
     */
    public static UninstallServiceResultWrapper uninstallService() {
        UninstallServiceResultWrapper res = null;
        // Versions 6 and 7 both call uninstallService with no arguments; versions 4, 5 and 5JSON
        // return null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                res = CmsManager.getInstance().uninstallService();
                break;
            case version7:
                res = CmsApiRestV7.getInstance().uninstallService();
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "UninstallServiceResultWrapper error " + e);
            return null;
        }
    }

    /**
     * Deactivates the user from CMS
     *
     * @param sTiedIDName -> Identity to be used for the user.
     */
    public static DeactivateServiceResultWrapper deactivateService(String sTiedIDName) {
        DeactivateServiceResultWrapper res = null;

        // Version 6 maps deactivation to CmsManager's buildPost with the identity, while version 7
        // calls deactivateService; the other versions return null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                // buildPost receives only the identity, and its return value is used directly as
                // the deactivation result.
                res = CmsManager.getInstance().buildPost(sTiedIDName);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().deactivateService(sTiedIDName);
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "DeactivateServiceResultWrapper error " + e);
            return null;
        }
    }


    /**
     * Reactivates the user from CMS
     *
     * @param sTiedIDName -> Identity to be used for the user.
     */
    public static ReactivateServiceResultWrapper reactivateService(String sTiedIDName) {
        ReactivateServiceResultWrapper res = null;
        // Built like deactivateService: version 6 calls CmsManager's buildGet and version 7
        // reactivateService, both given the same identity string, and other versions return null.
        switch (cmsVersion) {
            case version4:
                break;
            case version5:
                break;
            case version5JSON: // support of JSON from CMS 5.x
                break;
            case version6:
                // buildGet receives only the identity, and its return value is used directly as
                // the reactivation result.
                res = CmsManager.getInstance().buildGet(sTiedIDName);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().reactivateService(sTiedIDName);
                break;
            case version8:
                // the V8 client is only fetched here; the result stays null
                CmsApiRestV8Client.getInstance();
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "ReactivateServiceResultWrapper error " + e);
            return null;
        }
    }


    /*
         *<-------------------------------------------------------------------- External API ---------------------------------------->
         *
         *
         * */

    /**
     * Send Sms.
     */
    public static BSmsResultWrapper sendSms(String destinations, String body) {
        BSmsResultWrapper res = null;
        // Versions 4, 5, 5JSON, 6 and 7 all call sendSms3 with destinations and body as given,
        // destinations being one String; version 8 makes no client call and returns null.
        switch (cmsVersion) {
            case version4:
                res = WsManager.getInstance().sendSms3(destinations, body);
                break;
            case version5:
                res = DefaultContext.logRequestParams().sendSms3(destinations, body);
                break;
            case version5JSON: // support of JSON from CMS 5.x
                res = CmsApiRestClient.getInstance().sendSms3(destinations, body);
                break;
            case version6:
                res = CmsManager.getInstance().sendSms3(destinations, body);
                break;
            case version7:
                res = CmsApiRestV7.getInstance().sendSms3(destinations, body);
                break;
            case version8:
                break;
        }
        try {
            return res;
        } catch (Exception e) {
            AppLogger.error("CmsWrapper", "sendSms error " + e);
            return null;
        }
    }

}
