/*
 * Declares the calls a service client offers, each returning its own result wrapper: base URL and
 * logging settings, activation and authentication, service reactivation, deactivation and
 * uninstall, domain and call-info lookups, language resources, logout and push-token updates. It
 * extends ServiceClient and holds no state or logic, so the order of calls and error handling come
 * entirely from the implementing class.
 */
package com.sdk.net.ws.api.services;

import android.content.Context;

import com.oblezo.ws.cms.ServiceClient;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.ActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.AuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.LogoutResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.UpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

public interface ApiClientV2 extends ServiceClient {
   /**
    * Same signature as JsonManager.setBaseUrl, so a JsonManager subclass that implements this
    * interface has this method filled by that final method.
    */
   void setBaseUrl(String baseUrl);

   ReactivateServiceResultWrapper reactivateService(String serviceId);

   AuthenticateResultWrapper authenticateSimple(String username, String password);

   AvailableDomainsResultWrapperV2 getAvailableDomains2();

   void setLoggingEnabled(boolean enabled);

   DeactivateServiceResultWrapper deactivateService(String serviceId);

   UninstallServiceResultWrapper uninstallService();

   /**
    * Takes the credentials together with a device id and a version string, where
    * authenticateSimple takes only the credentials.
    */
   ActivateResultWrapperV2 activate(String username, String password, String deviceId, String version);

   /**
    * The only call here that also takes an Android Context, passed along with the source and
    * destination strings.
    */
   CallInfoResultWrapper getCallInfo3(Context context, String source, String destination);

   ClientLanguageResourceResultWrapper getClientLanguageResource(String language, String country, String platform, String version, String resource, String format);

   LogoutResultWrapper logout3();

   UpdatePushTokenResultWrapper updatePushToken3(String deviceId, String pushToken);

   /**
    * Differs from authenticateSimple only by the extra deviceId argument; both return the same
    * wrapper type.
    */
   AuthenticateResultWrapper authenticate(String username, String password, String deviceId);
}
