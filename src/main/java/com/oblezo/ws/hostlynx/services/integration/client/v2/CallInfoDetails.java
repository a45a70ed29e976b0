/*
 * Holds one call's details, read once from a JSON object and written back under the same four
 * keys. CallInfoResultWrapper builds one of these for each entry it parses from its
 * call-information field.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.sdk.net.ws.json.JsonBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoDetails extends JsonBean implements Serializable {
    /**
     * All four fields are final and there are no setters, so changing a value means building a new
     * object from JSON.
     */
    private final long gmtTime;
    private final String replaces;
    private final String callId;
    private final String caller;

    public CallInfoDetails(final JSONObject jsonObject) {
        gmtTime = getJsonLongValue(jsonObject, "gmtTime");
        replaces = getJsonStringValue(jsonObject, "replaces");
        callId = getJsonStringValue(jsonObject, "callId");
        caller = getJsonStringValue(jsonObject, "caller");
    }

    public String getCallId() {
        return callId;
    }

    public String getCaller() {
        return caller;
    }

    public long getGmtTime() {
        return gmtTime;
    }

    public String getReplaces() {
        return replaces;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // gmtTime is always written. A null string field loses its key, because JSONObject.put
        // with null removes the key rather than storing null.
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("gmtTime", gmtTime);
        jsonObject.put("replaces", replaces);
        jsonObject.put("callId", callId);
        jsonObject.put("caller", caller);

        return jsonObject;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmpnsConfiguration");
        sb.append("{gmtTime='").append(gmtTime).append('\'');
        sb.append(", replaces=").append(replaces);
        sb.append(", callId=").append(callId);
        sb.append(", caller='").append(caller).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
