/*
 * Holds the settings of one audio codec under short JSON keys. The JSON constructor fills each
 * field from its key, for example "cdc" into codec and "pt" into payloadType. The getters and
 * setters are named after the keys rather than the fields. Output goes either through
 * toJsonObject, which writes ints as JSON numbers, or through toJsonString, which quotes every
 * value. Both use the same keys, so a consumer must accept either number form.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BCodec extends JsonBean implements JsonSerializable, Serializable {

    private int payloadType;
    private String codec;
    private String params;
    private int jitterBufferSize;
    private int echoCancellationType;
    private int echoCancellationParam;
    private int noiseSupressionParam;
    private int ptime;
    private int vadp;
    private String configuration;

    public BCodec() {
    }

    /**
     * Reads ten keys: cdc, pr, pt, jbs, ptm, ect, ecp, nsp, vadp and conf, each into the field of
     * the matching setter.
     */
    public BCodec(JSONObject jsonObject) {
        //Parse the JSON object
        this.codec = getJsonStringValue(jsonObject, "cdc");
        this.params = getJsonStringValue(jsonObject, "pr");

        this.payloadType = getJsonIntValue(jsonObject, "pt");
        this.jitterBufferSize = getJsonIntValue(jsonObject, "jbs");
        this.ptime = getJsonIntValue(jsonObject, "ptm");
        this.echoCancellationType = getJsonIntValue(jsonObject, "ect");
        this.echoCancellationParam = getJsonIntValue(jsonObject, "ecp");
        this.noiseSupressionParam = getJsonIntValue(jsonObject, "nsp");
        this.vadp = getJsonIntValue(jsonObject, "vadp");

        this.configuration = getJsonStringValue(jsonObject, "conf");
    }

    /**
     * Accessors are named after the JSON keys, so getCdc returns codec and getPt returns
     * payloadType.
     */
    public String getCdc() {
        return codec;
    }

    public String getConfiguration() {
        return configuration;
    }

    public int getEcp() {
        return echoCancellationParam;
    }

    public int getEct() {
        return echoCancellationType;
    }

    public int getJbs() {
        return jitterBufferSize;
    }

    public int getNsp() {
        return noiseSupressionParam;
    }

    public String getPr() {
        return params;
    }

    public int getPt() {
        return payloadType;
    }

    public int getPtm() {
        return ptime;
    }

    public int getVadp() {
        return vadp;
    }

    public void setCdc(String codec) {
        this.codec = codec;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public void setEcp(int echoCancellationParam) {
        this.echoCancellationParam = echoCancellationParam;
    }

    public void setEct(int echoCancellationType) {
        this.echoCancellationType = echoCancellationType;
    }

    public void setJbs(int jitterBufferSize) {
        this.jitterBufferSize = jitterBufferSize;
    }

    public void setNsp(int noiseSupressionParam) {
        this.noiseSupressionParam = noiseSupressionParam;
    }

    public void setPr(String params) {
        this.params = params;
    }

    public void setPt(int payloadType) {
        this.payloadType = payloadType;
    }

    public void setPtm(int ptime) {
        this.ptime = ptime;
    }

    public void setVadp(int vadp) {
        this.vadp = vadp;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // The ints go in as JSON numbers, so a payloadType of 8 is written as 8, and org.json
        // drops a null codec, params or configuration.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("cdc", this.codec);
        jsonObject.put("pt", this.payloadType);
        jsonObject.put("jbs", this.jitterBufferSize);
        jsonObject.put("pr", this.params);
        jsonObject.put("ptm", this.ptime);
        jsonObject.put("ect", this.echoCancellationType);
        jsonObject.put("ecp", this.echoCancellationParam);
        jsonObject.put("nsp", this.noiseSupressionParam);
        jsonObject.put("vadp", this.vadp);

        jsonObject.put("conf", this.configuration);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("cdc").append("\"").append(":").append("\"").append(this.codec).append("\"").append(",");
        // Every number is quoted here, so a payloadType of 8 is written as "pt":"8" rather than
        // the bare 8 that toJsonObject writes.
        sb.append("\"").append("pt").append("\"").append(":").append("\"").append(this.payloadType).append("\"").append(",");
        sb.append("\"").append("pr").append("\"").append(":").append("\"").append(this.params).append("\"").append(",");
        sb.append("\"").append("jbs").append("\"").append(":").append("\"").append(this.jitterBufferSize).append("\"").append(",");
        sb.append("\"").append("ptm").append("\"").append(":").append("\"").append(this.ptime).append("\"").append(",");
        sb.append("\"").append("ect").append("\"").append(":").append("\"").append(this.echoCancellationType).append("\"").append(",");
        sb.append("\"").append("ecp").append("\"").append(":").append("\"").append(this.echoCancellationParam).append("\"").append(",");
        sb.append("\"").append("nsp").append("\"").append(":").append("\"").append(this.noiseSupressionParam).append("\"").append(",");
        // The conf key comes before vadp here, the reverse of toJsonObject; key order carries no
        // meaning in a JSON object.
        sb.append("\"").append("conf").append("\"").append(":").append("\"").append(this.configuration).append("\"").append(",");
        // Null strings such as params or configuration are written as the quoted text "null".
        sb.append("\"").append("vadp").append("\"").append(":").append("\"").append(this.vadp).append("\"");
        sb.append("}");

        // Every slash, for example one inside configuration, is written as "\/", which JSON
        // readers decode back to "/".
        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Codec");
        sb.append("{codec='").append(codec).append('\'');
        sb.append(", payloadType=").append(payloadType);
        sb.append(", params='").append(params).append('\'');
        sb.append(", jitterBufferSize=").append(jitterBufferSize);
        sb.append(", ptime=").append(ptime);
        sb.append(", echoCancellationType=").append(echoCancellationType);
        sb.append(", echoCancellationParam=").append(echoCancellationParam);
        sb.append(", noiseSupressionParam=").append(noiseSupressionParam);
        sb.append(", conf=").append(configuration);
        sb.append(", vadParam=").append(vadp);
        sb.append('}');
        return sb.toString();
    }

}
