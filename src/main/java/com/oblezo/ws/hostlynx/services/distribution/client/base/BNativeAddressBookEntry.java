/*
 * Carries one address-book contact. Only six of its fields cross the JSON boundary: uid, the three
 * phone number forms, userId and username. The JSON constructor reads those six, and toJsonObject
 * and toJsonString write the same six. The remaining fields are set and read only through
 * accessors, and string values in toJsonString pass through the inherited escape helper before
 * slashes are escaped.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BNativeAddressBookEntry extends JsonBean implements Serializable, JsonSerializable {

    /**
     * contactId, displayName, photoId, selected and hasApp are never read from or written to JSON.
     * They keep their Java defaults (0, null, false) unless a setter assigns them.
     */
    private long contactId;
    private String displayName;
    private String phoneNumber;
    private String e164PhoneNumber;
    private String nationalPhoneNumber;
    private long photoId;
    private String uid;
    private boolean selected;
    private boolean hasApp;
    /**
     * Boxed Long so the identifier can be null, unlike the primitive contactId and photoId.
     */
    private Long userId;
    private String username;

    public BNativeAddressBookEntry() {
    }

    /**
     * Fills only the six JSON-backed fields. Every other field keeps its default after this
     * constructor.
     */
    public BNativeAddressBookEntry(final JSONObject json) {
        
        this.uid = this.getJsonStringValue(json, "uid");
        this.phoneNumber = this.getJsonStringValue(json, "phoneNumber");
        this.e164PhoneNumber = this.getJsonStringValue(json, "e164PhoneNumber");
        this.nationalPhoneNumber = this.getJsonStringValue(json, "nationalPhoneNumber");
        this.userId = this.getJsonLongValue(json, "userId");
        this.username = this.getJsonStringValue(json, "username");
    }

    public long getContactId() {
        return this.contactId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getE164PhoneNumber() {
        return this.e164PhoneNumber;
    }

    public String getNationalPhoneNumber() {
        return this.nationalPhoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public long getPhotoId() {
        return this.photoId;
    }

    public String getUid() {
        return this.uid;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isHasApp() {
        return this.hasApp;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setContactId(final long contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setE164PhoneNumber(final String e164PhoneNumber) {
        this.e164PhoneNumber = e164PhoneNumber;
    }

    public void setHasApp(final boolean hasApp) {
        this.hasApp = hasApp;
    }

    public void setNationalPhoneNumber(final String nationalPhoneNumber) {
        this.nationalPhoneNumber = nationalPhoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoId(final long photoId) {
        this.photoId = photoId;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // Writes the same six keys the constructor reads. With org.json, a null value such as an
        // unset userId drops that key from the object.
        final JSONObject json = new JSONObject();
        json.put("uid", this.uid);
        json.put("phoneNumber", this.phoneNumber);
        json.put("e164PhoneNumber", this.e164PhoneNumber);
        json.put("nationalPhoneNumber", this.nationalPhoneNumber);
        json.put("userId", this.userId);
        json.put("username", this.username);
        return json;
    }

    @Override
    public String toJsonString() {

        // Every string value goes through escape, while userId is appended as it stands. The key
        // order here differs from toJsonObject, with phoneNumber first.
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"phoneNumber\":\"").append(escape(this.phoneNumber)).append("\",");
        sb.append("\"uid\":\"").append(escape(this.uid)).append("\",");
        sb.append("\"e164PhoneNumber\":\"").append(escape(this.e164PhoneNumber)).append("\",");
        sb.append("\"nationalPhoneNumber\":\"").append(escape(this.nationalPhoneNumber)).append("\",");
        // userId is quoted like a string, so 42 becomes "userId":"42" and a null becomes
        // "userId":"null".
        sb.append("\"userId\":\"").append(this.userId).append("\",");
        sb.append("\"username\":\"").append(escape(this.username)).append("\"");
        
        sb.append("}");

        // Applied after escape, so every slash in the whole text, for example in "a/b", becomes
        // backslash-slash.
        return sb.toString().replace("/", "\\/");
    }

}
