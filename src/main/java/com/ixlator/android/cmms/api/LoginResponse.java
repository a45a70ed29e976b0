/*
 * Aggregates what a login returns: resource and service lists, a list named nmr, a balance, string
 * attributes, notifications, warnings, mandatory pop-ups and feature flags, plus four policy lists
 * that are filled in later through setPolicies. The constructor copies each list and the map into
 * its own containers. Some getters wrap their list as read-only, while others hand out the
 * internal list itself.
 */
package com.ixlator.android.cmms.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginResponse extends CmmsApiResponse {
    private final List resources = new ArrayList();
    private final List services = new ArrayList();
    private final List nmr = new ArrayList();
    private final Map attributes = new HashMap();
    private final List notifications = new ArrayList();
    private final List warnings = new ArrayList();
    private final List mandatoryPopups = new ArrayList();
    private final List featureFlags = new ArrayList();
    /**
     * Kept by reference, not copied, and never checked for null; a null balance prints as null in
     * toString.
     */
    private final BalanceInformation currentBalance;

    public LoginResponse(final List resources, final List services, final List nmr,
                         final BalanceInformation currentBalance, final Map attributes,
                         final List notifications, final List featureFlags, final List warnings, final List mandatoryPopups) {

        // Each addAll and putAll call copies the elements; a null collection argument throws
        // NullPointerException.
        this.resources.addAll(resources);
        this.services.addAll(services);
        this.currentBalance = currentBalance;
        this.attributes.putAll(attributes);
        this.nmr.addAll(nmr);
        this.featureFlags.addAll(featureFlags);
        this.warnings.addAll(warnings);
        this.mandatoryPopups.addAll(mandatoryPopups);
        this.notifications.addAll(notifications);
    }

    public String getAttribute(final String key) {
        // Returns null for an unknown key; a value that is not a String throws ClassCastException
        // at the cast.
        return (String) attributes.get(key);
    }

    public List getResources() {
        return Collections.unmodifiableList(resources);
    }

    public List getServices() {
        return Collections.unmodifiableList(services);
    }

    public List getNmr() {
        return Collections.unmodifiableList(nmr);
    }

    /**
     * Unlike the getters above, this returns the internal list, so changes made by a caller alter
     * this object.
     */
    public List getNotifications() { return notifications; }

    public List getWarnings() {return warnings;}

    public List getMandatoryPopups() {return mandatoryPopups;}

    public List getFeatureFlags() {return featureFlags;}

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiLoginResponse");
        // Only the first five groups are printed; notifications, warnings, pop-ups, flags and the
        // policy lists are left out.
        sb.append("{resources='").append(resources).append('\'');
        sb.append(", services='").append(services).append('\'');
        sb.append(", nmr='").append(nmr).append('\'');
        sb.append(", currentBalance='").append(currentBalance).append('\'');
        sb.append(", attributes='").append(attributes).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Declared after the constructor, but field initializers still run before the constructor
     * body, so these lists are never null.
     */
    private final List voipPolicyRules = new ArrayList();
    private final List ovlList = new ArrayList();
    private final List omlList = new ArrayList();
    private final List smsMobileList = new ArrayList();

    /**
     * Adds the VoIP policy rules and the override VoIP, mobile and SMS number lists; returns this.
     */
    public LoginResponse setPolicies(final List voipPolicyRules, final List ovlList, final List omlList, final List smsMobileList) {
        // Appends rather than replaces, so a second call with the same lists holds each rule
        // twice.
        this.voipPolicyRules.addAll(voipPolicyRules);
        this.ovlList.addAll(ovlList);
        this.omlList.addAll(omlList);
        this.smsMobileList.addAll(smsMobileList);
        return this;
    }

    public List getVoipPolicyRules() { return voipPolicyRules; }
    public List getOvlList() { return ovlList; }
    public List getOmlList() { return omlList; }
    public List getSmsMobileList() { return smsMobileList; }
}
