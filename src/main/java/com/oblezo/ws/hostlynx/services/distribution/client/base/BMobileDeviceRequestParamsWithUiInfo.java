/*
 * Wraps a string at with a BMobileDeviceRequestParams under the key mdrp and a BUiInfo under the
 * key ui. Both writers nest the two objects by calling the objects' own writers. There is no
 * JSON-reading constructor, so instances are built through the setters.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BMobileDeviceRequestParamsWithUiInfo extends JsonBean implements JsonSerializable, Serializable {

    private String at;
    private BMobileDeviceRequestParams mdrp;
    private BUiInfo ui;

    public BMobileDeviceRequestParamsWithUiInfo() {
    }

    public String getAt() {
        return at;
    }

    public BMobileDeviceRequestParams getMdrp() {
        return mdrp;
    }

    public BUiInfo getUi() {
        return ui;
    }

    public void setAt(final String at) {
        this.at = at;
    }

    public void setMdrp(final BMobileDeviceRequestParams mdrp) {
        this.mdrp = mdrp;
    }

    public void setUi(final BUiInfo ui) {
        this.ui = ui;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("at",at);
        jsonObject.put("mdrp",mdrp == null ? null : mdrp.toJsonObject());
        jsonObject.put("ui",ui == null ? null : ui.toJsonObject());

        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        // at is quoted, and a null at is written as the text null.
        sb.append("\"at\":\"").append(at).append("\",");

        // toJsonObject writes a null mdrp or ui as null, but this method calls both objects
        // directly. setMdrp and setUi must therefore be called first, or a NullPointerException
        // follows.
        sb.append("\"mdrp\":").append(mdrp.toJsonString()).append(",");

        sb.append("\"ui\":").append(ui.toJsonString());

        sb.append("}");

        return sb.toString();
    }
}
