package com.oblezo.ws.hostlynx.services.distribution.client.base;

/**
 * Remote service for the distribution client. Every call takes the device request parameters, and
 * nearly all return a result wrapper object.
 */
public interface BDistributionHessianClientService {


    /**
     * The overloads differ only in whether UI info is sent alongside or bundled inside the
     * request.
     */
    public BCombinedLoginResultWrapper combinedLogin(
        BMobileDeviceRequestParams request);

    /** Combined login that also sends the client ui info. */
    public BCombinedLoginResultWrapper combinedLogin(
        BMobileDeviceRequestParams request,
        BUiInfo uiInfo);


    public BCombinedLoginResultWrapper combinedLoginWithUiInfo(BMobileDeviceRequestParamsWithUiInfo request);


    /**
     * Allows the client to perform a health check by notifying the server it is
     * up and running.
     *
     * @param request The request parameters
     */
    public BKeepAliveResultWrapper keepAlive(BMobileDeviceRequestParams request);

    /**
     * getDeletedUsers controls whether deleted users are included in the result.
     */
    public BApplicationUsersQueryResultWrapper queryApplicationUsers(BMobileDeviceRequestParams request, BApplicationUsersQueryRequest query, boolean getDeletedUsers);

    public BClientAttribute rechargeAccount(BMobileDeviceRequestParams requestParams, String currencyType, String currencyNumber);

    public BSmsResultWrapper sendSms(BMobileDeviceRequestParams requestParams, String destination, String messageBody);

    /**
     * This call takes the product code ahead of the request parameters.
     */
    public BSignupResultWrapper signup(String productCode, BMobileDeviceRequestParams request);


    /**
     * Asks the server to trigger a callback.
     *
     * @param request                    The parameters from the client
     * @param callbackServiceIdentifier  Indicates the callback service to use.
     */
    public BTriggerCallbackResultWrapper triggerCallback(
        BMobileDeviceRequestParams request,
        String callbackServiceIdentifier);

    public BBillingResultWrapper checkBalance(BMobileDeviceRequestParams request);
}
