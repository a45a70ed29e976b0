/*
 * Declares a later service-client contract: user validation and update, activation by a single
 * code, call info, language and number-manipulation resources, and push-token updates. Like
 * ApiClientV2 it extends ServiceClient, carries no logic, and returns a result wrapper from every
 * call.
 */
package com.sdk.net.ws.api.servicesv3;

import android.content.Context;

import com.oblezo.ws.cms.ServiceClient;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.UpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ActivateResultWrapperV3;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.UpdateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ValidateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.NumberManipulationResourceResultWrapper;

public interface ApiClientV3 extends ServiceClient {
   void setBaseUrl(String baseUrl);

   ValidateUserResultWrapper validateUser(String username);

   /**
    * Takes only a code, unlike the credential-based activate in ApiClientV2, and returns the v8
    * wrapper type.
    */
   ActivateResultWrapperV3 activate(String code);

   UpdateUserResultWrapper updateUser(String username, String field, String value);

   CallInfoResultWrapper getCallInfo4(Context context, String source, String destination);

   ClientLanguageResourceResultWrapper getClientLanguageResource(String language, String country, String platform, String version, String resource, String format);

   /**
    * Shares the country, platform and version argument pattern with getClientLanguageResource,
    * with the number in place of the language.
    */
   NumberManipulationResourceResultWrapper manipulateNumber(String number, String country, String platform, String version);

   UpdatePushTokenResultWrapper updatePushToken4(String deviceId, String pushToken);
}
