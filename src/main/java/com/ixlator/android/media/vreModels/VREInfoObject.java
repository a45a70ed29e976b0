/*
 * Carries the user fields from a speech recognition result: type, first and last name, their
 * prompts, confidence and device. They can be filled from an AcNlpRecognitionResult, from explicit
 * values, or through setters. The fields are public as well as exposed by getters, so callers may
 * use either.
 */
package com.ixlator.android.media.vreModels;

import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.acnlp.data.AcNlpUserResult;

public class VREInfoObject {
    /**
     * These are the two values of the type field; VREContactObject.createEnterpriseContact uses
     * TYPE_ENTERPRISE as a contact's contactType.
     */
    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_ENTERPRISE = "E";

    public String type;

    public String firstname;
    public String lastname;

    public String firstnameprompt;
    public String lastnameprompt;

    /**
     * Kept as the text received from the recognition result, not parsed into a number.
     */
    public String confidence;
    public String device;

    public VREInfoObject() {
    }

    /**
     * Reads only the first entry of the result and casts it to AcNlpUserResult, so that entry must
     * be of that type or a ClassCastException is thrown. A null result leaves every field null.
     */
    public VREInfoObject(AcNlpRecognitionResult result) {
        if (result != null) {
            AcNlpUserResult userResult = (AcNlpUserResult) result.getResults().get(0);
            this.type = userResult.type;

            this.firstname = userResult.firstname;
            this.lastname = userResult.lastname;

            this.firstnameprompt = userResult.firstnameprompt;
            this.lastnameprompt = userResult.lastnameprompt;

            this.confidence = userResult.confidence;
            this.device = userResult.device;
        }
    }

    /**
     * Stores each value as given, with no check of type against TYPE_PRIVATE or TYPE_ENTERPRISE.
     */
    public VREInfoObject(String type, String firstname, String lastname, String firstnameprompt, String lastnameprompt, String confidence, String device) {
        this.type = type;

        this.firstname = firstname;
        this.lastname = lastname;

        this.firstnameprompt = firstnameprompt;
        this.lastnameprompt = lastnameprompt;

        this.confidence = confidence;
        this.device = device;
    }

    public String getConfidence() {
        return confidence;
    }

    public String getDevice() {
        return device;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFirstnameprompt() {
        return firstnameprompt;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLastnameprompt() {
        return lastnameprompt;
    }

    public String getType() {
        return type;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFirstnameprompt(String firstnameprompt) {
        this.firstnameprompt = firstnameprompt;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLastnameprompt(String lastnameprompt) {
        this.lastnameprompt = lastnameprompt;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The prompts and device are printed along with the names, so the text carries every field.
     */
    @Override
    public String toString() {
        return "VREInfoObject [type=" + type + ", firstname=" + firstname + ", lastname=" + lastname + ", firstnameprompt=" + firstnameprompt + ", lastnameprompt=" + lastnameprompt + ", confidence=" + confidence + ", device=" + device + "]";
    }
}
