package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParams;

import java.io.Serializable;

/**
 * Plain serializable holder pairing mobile device parameters with a user name; neither field is
 * checked for null.
 */
public class CallInfoRequestParams implements Serializable {
    
    /**
     * Represents a Mobile Device Request Parameters instance
     */
    private MobileDeviceRequestParams mobileDeviceRequestParams;
    
    /**
     * Represents the user's name
     */
    private String userName;

    /***
     * Constructor for a call info request without parameters
     */
    public CallInfoRequestParams() {
    }
    
    /**
     * Constructor for a call info request
     * @param mobileDeviceRequestParams
     * @param userName
     */
    public CallInfoRequestParams(MobileDeviceRequestParams mobileDeviceRequestParams, String userName) { 
        this.mobileDeviceRequestParams = mobileDeviceRequestParams;
        this.userName = userName;
    }
    
    public MobileDeviceRequestParams getMobileDeviceRequestParams() {
        return mobileDeviceRequestParams;
    }

    public String getUserName() {
        return userName;
    }

    public void setMobileDeviceRequestParams(MobileDeviceRequestParams mobileDeviceRequestParams) {
        this.mobileDeviceRequestParams = mobileDeviceRequestParams;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
