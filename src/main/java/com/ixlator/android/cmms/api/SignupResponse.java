/*
 * Holds the outcome of a signup: notification text, phone number, username, password, lists of
 * known additional and social identities, a nested LoginResponse and a preferences map. The
 * constructor copies the two lists and the map into its own containers, while the LoginResponse is
 * kept by reference.
 */
package com.ixlator.android.cmms.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only phoneNumber has a getter. The other fields, except password, can be read only through toString.
 */
public final class SignupResponse extends CmmsApiResponse {
    private final String signupLoginNotification;
    private final Map preferences = new HashMap();
    private final String phoneNumber;
    private final String username;
    /**
     * Its value never appears in toString, which prints **** or null in its place.
     */
    private final String password;
    private final List knownAdditionalIdentities = new ArrayList();
    private final List knownSocialIdentities = new ArrayList();
    private final LoginResponse loginResponse;

    public SignupResponse(final String signupLoginNotification, final String phoneNumber, final String username, final String password, final List knownAdditionalIdentities, final List knownSocialIdentities, final LoginResponse loginResponse, final Map preferences) {
        this.signupLoginNotification = signupLoginNotification;
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.password = password;
        // A null list or map argument throws NullPointerException from addAll or putAll.
        this.knownAdditionalIdentities.addAll(knownAdditionalIdentities);
        this.knownSocialIdentities.addAll(knownSocialIdentities);
        this.loginResponse = loginResponse;
        this.preferences.putAll(preferences);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiSignupResponse");
        sb.append("{signupLoginNotification='").append(signupLoginNotification == null ? "null" : signupLoginNotification).append('\'');
        sb.append(", preferences=").append(preferences);
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append(", username='").append(username).append('\'');
        sb.append(", password='").append(password == null ? "null" : "****").append('\'');
        // Each element prints through its own toString, e.g. an AdditionalIdentity shows its id
        // and phone number.
        sb.append(", knownAdditionalIdentities=").append(knownAdditionalIdentities);
        sb.append(", knownSocialIdentities=").append(knownSocialIdentities);
        // Prints the nested response through LoginResponse.toString, so only the fields that
        // method includes appear here.
        sb.append(", loginResponse=").append(loginResponse);
        sb.append('}');
        return sb.toString();
    }
}
