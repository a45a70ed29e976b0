/*
 * Declares the remote operations offered to a mobile client: balance check and recharge, login,
 * keep-alive, user query, SMS, signup and callback. Every method except combinedLoginWithUiInfo
 * takes the caller's MobileDeviceRequestParams, and each returns its own result wrapper type. The
 * type names are unqualified and nothing is imported, so they resolve to classes of this package.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

public interface DistributionHessianClientService {
    public BillingResultWrapper checkBalance(MobileDeviceRequestParams mobileDeviceRequestParams);

    public CombinedLoginResultWrapper combinedLogin(MobileDeviceRequestParams mobileDeviceRequestParams);

    /**
     * UI info can be sent here as a separate argument, or bundled with the device parameters
     * through combinedLoginWithUiInfo.
     */
    public CombinedLoginResultWrapper combinedLogin(MobileDeviceRequestParams mobileDeviceRequestParams,
                                                    UiInfo uiInfo);

    public CombinedLoginResultWrapper combinedLoginWithUiInfo(MobileDeviceRequestParamsWithUiInfo mobileDeviceRequestParamsWithUiInfo);

    public KeepAliveResultWrapper keepAlive(MobileDeviceRequestParams mobileDeviceRequestParams) ;

    /**
     * testModeOrNot has no default, so every caller must state it explicitly.
     */
    public ApplicationUsersQueryResultWrapper queryApplicationUsers(MobileDeviceRequestParams mobileDeviceRequestParams,
                                                                    ApplicationUsersQueryRequest applicationUsersQueryRequest,
                                                                    boolean testModeOrNot);

    public BillingResultWrapper rechargeAccount(MobileDeviceRequestParams mobileDeviceRequestParams,
                                                String prefixNumber,
                                                String rechargeNumber);

    public SmsResultWrapper sendSms(MobileDeviceRequestParams mobileDeviceRequestParams,
                                    String messageToSend,
                                    String mobileNumber);

    public SignupResultWrapper signup(String email,MobileDeviceRequestParams mobileDeviceRequestParams);

    public TriggerCallbackResultWrapper triggerCallback(MobileDeviceRequestParams mobileDeviceRequestParams,
                                                        String mobileNumber);
}
