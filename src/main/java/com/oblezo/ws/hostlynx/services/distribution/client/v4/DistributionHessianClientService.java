/*
 * Declares the calls a v4 client can make to the distribution service; all but one take
 * MobileDeviceRequestParams, built around an authorization token, and each returns its own result
 * wrapper type.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

public interface DistributionHessianClientService {
    CombinedLoginResultWrapper combinedLogin(MobileDeviceRequestParams params);

    /**
     * Overload that passes a UiInfo alongside the params.
     */
    CombinedLoginResultWrapper combinedLogin(MobileDeviceRequestParams params, UiInfo uiInfo);

    /**
     * Takes one combined params object in place of separate params and UiInfo.
     */
    CombinedLoginResultWrapper combinedLoginWithUiInfo(MobileDeviceRequestParamsWithUiInfo params);

    ConfigurationResultWrapper getConfiguration(MobileDeviceRequestParams params);

    /**
     * Obtain information and possible update availability of the application.
     */
    ClientInfoResultWrapper getInfo(MobileDeviceRequestParams params);

    KeepAliveResultWrapper keepAlive(MobileDeviceRequestParams params);

    ClientLoginResultWrapper login(MobileDeviceRequestParams params);

    /**
     * The boolean selects whether associated users are queried too.
     */
    ApplicationUsersQueryResultWrapper queryApplicationUsers(MobileDeviceRequestParams params, ApplicationUsersQueryRequest request, boolean queryAssociatedUsers);

    SmsResultWrapper sendSms(MobileDeviceRequestParams params, String content, String targetNumber);

    TriggerCallbackResultWrapper triggerCallback(MobileDeviceRequestParams params, String targetNumber);
}
