/*
 * Holds seven debug settings (an upload trigger type, a trigger event, a level, two integer
 * limits, a flag and a string) and converts them to and from JSON. The JSON constructor reads the
 * same keys that toJsonObject and toJsonString write.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.oblezo.ws.hostlynx.services.distribution.DebugInstruction;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BDebugInstruction extends JsonBean implements JsonSerializable,
    Serializable {

    private DebugInstruction.DebugUploadTriggerType utt;
    private DebugInstruction.DebugTriggerEvent te;
    private DebugInstruction.DebugLevel l;
    private int mtm;
    private int msb;
    private boolean ts;
    private String uu;

    public BDebugInstruction() {
    }

    /**
     * utt is parsed with no empty check, unlike te and l, so the JSON must carry a utt value that
     * names a DebugUploadTriggerType constant. A missing or empty one makes valueOf throw and no
     * object is built, while a missing te or l just stays null.
     */
    public BDebugInstruction(JSONObject object) {
        utt =
                DebugInstruction.DebugUploadTriggerType.valueOf(getJsonStringValue(object, "utt"));
        String te = getJsonStringValue(object, "te");
        if (te != null && !te.equals("")) {
            this.te = DebugInstruction.DebugTriggerEvent.valueOf(te);
        }
        String l = getJsonStringValue(object, "l");
        if (l != null && !l.equals("")) {
            this.l = DebugInstruction.DebugLevel.valueOf(l);
        }
        // The numeric and boolean fields are taken as the JsonBean helpers return them, with no
        // range check, so zero or negative limits pass through unchanged.
        mtm = getJsonIntValue(object, "mtm");
        msb = getJsonIntValue(object, "msb");
        ts = getJsonBooleanValue(object, "ts");
        uu = getJsonStringValue(object, "uu");
    }

    public DebugInstruction.DebugLevel getL() {
        return l;
    }

    public int getMsb() {
        return msb;
    }

    public int getMtm() {
        return mtm;
    }

    public DebugInstruction.DebugTriggerEvent getTe() {
        return te;
    }

    public DebugInstruction.DebugUploadTriggerType getUtt() {
        return utt;
    }

    public String getUu() {
        return uu;
    }

    public boolean isTs() {
        return ts;
    }

    public void setL(DebugInstruction.DebugLevel l) {
        this.l = l;
    }

    public void setMsb(int msb) {
        this.msb = msb;
    }

    public void setMtm(int mtm) {
        this.mtm = mtm;
    }

    public void setTe(DebugInstruction.DebugTriggerEvent te) {
        this.te = te;
    }

    public void setTs(boolean ts) {
        this.ts = ts;
    }

    public void setUtt(
            DebugInstruction.DebugUploadTriggerType utt) {
        this.utt = utt;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        // Null enum fields and a null uu are left out, since org.json removes a key put with a
        // null value; enums are stored as objects, and the ints and the flag as JSON numbers and
        // booleans.
        JSONObject result = new JSONObject();
        result.put("utt", utt);
        result.put("te", te);
        result.put("l", l);
        result.put("mtm", mtm);
        result.put("msb", msb);
        result.put("ts", ts);
        result.put("uu", uu);
        return result;
    }


    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Every value is written inside quotes, including mtm, msb and ts, so mtm 5 comes out as
        // "mtm":"5". A null field appears as the quoted text null, because StringBuilder appends
        // "null" for a null reference.
        sb.append("\"utt\":\"").append(utt).append("\",");
        sb.append("\"te\":\"").append(te).append("\",");
        sb.append("\"l\":\"").append(l).append("\",");
        sb.append("\"mtm\":\"").append(mtm).append("\",");
        sb.append("\"msb\":\"").append(msb).append("\",");
        sb.append("\"ts\":\"").append(ts).append("\",");
        sb.append("\"uu\":\"").append(uu).append("\"");
        sb.append("}");

        // Escapes "/" as "\/" in the output.
        return sb.toString().replace("/", "\\/");

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DebugInstruction");
        sb.append("{uploadTriggerType=").append(utt);
        sb.append(", triggerEvent=").append(te);
        sb.append(", level=").append(l);
        sb.append(", maxTimeMinutes=").append(mtm);
        sb.append(", maxSizeBytes=").append(msb);
        sb.append(", traceSockets=").append(ts);
        sb.append(", uploadUrl='").append(uu).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
