/*
 * Holds a query of a country code and a list of address-book entries, built from values or from a
 * parsed JSON object and written back out as a JSONObject or a hand-assembled JSON string. Both
 * constructors create their own entries list, and after that the list is only refilled in place by
 * setEntries and exposed read-only by getEntries. Callers therefore cannot hold or change the list
 * this request serializes.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BApplicationUsersQueryRequest extends JsonBean implements JsonSerializable, Serializable {

    protected String country;
    protected List<BNativeAddressBookEntry> entries;

    /**
     * The list must exist before setEntries runs, because setEntries starts by clearing
     * this.entries and would throw NullPointerException on a null field.
     */
    public BApplicationUsersQueryRequest(String country, List<BNativeAddressBookEntry> entries) {
        this.country = country;
        this.entries = new ArrayList<BNativeAddressBookEntry>();
        setEntries(entries);
    }

    public BApplicationUsersQueryRequest(JSONObject jsonObject) throws JSONException {
        //Parse the JSON object
        this.country = getJsonStringValue(jsonObject, "country");
        Object data = this.getObjectValue(jsonObject, "entries");
        // When the key is absent, entries stays an empty list, as after the list constructor.
        this.entries = new ArrayList<BNativeAddressBookEntry>();
        // A single JSON object under "entries" becomes a one-entry list, and an array of three
        // objects becomes three entries in array order.
        if (data != null) {
            if (data instanceof JSONObject) {
                JSONObject object = (JSONObject) data;
                BNativeAddressBookEntry item = new BNativeAddressBookEntry(object);
                this.entries.add(item);
            } else {
                // Any value that is neither a JSONObject nor a JSONArray, such as a string, fails
                // this cast with ClassCastException.
                JSONArray list = (JSONArray) data;
                for (int i = 0; i < list.length(); i++) {
                    BNativeAddressBookEntry item = new BNativeAddressBookEntry(list.getJSONObject(i));
                    this.entries.add(item);
                }
            }
        }
    }

    public String getCountry() {
        return country;
    }

    public List<BNativeAddressBookEntry> getEntries() {
        // The view is read-only, so add or remove throws UnsupportedOperationException, but later
        // setEntries calls still show through a view taken earlier.
        return Collections.unmodifiableList(entries);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Copies the caller's elements instead of keeping their list, so later changes to that list do
     * not reach this request; null or empty input leaves the list empty.
     */
    public void setEntries(List<BNativeAddressBookEntry> entries) {
        this.entries.clear();
        if (entries != null && (!entries.isEmpty())) {
            this.entries.addAll(entries);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (entries != null) {
            writeList(jsonObject, "entries", entries);
        }
        jsonObject.put("country", country);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("entries").append("\"").append(":").append("[");
        // The comma goes only between elements, so two entries give "[a,b]" and none give "[]".
        for (int i = 0; i < entries.size(); i++) {
            sb.append(entries.get(i).toJsonString());
            if (i < entries.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]").append(",");
        // The country is quoted as it stands, so a null country is written as the string "null".
        sb.append("\"").append("country").append("\"").append(":").append("\"").append(country).append("\"");
        sb.append("}");

        return sb.toString();
    }

}
