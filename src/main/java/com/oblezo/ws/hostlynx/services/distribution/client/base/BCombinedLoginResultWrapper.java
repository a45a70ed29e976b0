package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result returned by the combined login service.
 */
public class BCombinedLoginResultWrapper extends JsonBean implements JsonSerializable,
    Serializable {

    /** Authorization token. */
    private String at;
    /** Server token. */
    private String st;
    /** Indicates if the login performed correctly. */
    private boolean or;
    /** Failure reason, in case of login failure. */
    private OperationFailureReasons fr;
    /** Indicates whether or not an update is available. */
    private boolean ua;
    /** Indicates a critical update. */
    private boolean cu;
    /** Full identifier of the update version. */
    private String uvfi;
    /** Link for downloading the new version. */
    private String ul;
    /** Indicates whether to enable the keep alive mechanism or not. */
    private boolean eka = true;
    /** Seconds interval for making the keep alive requests. */
    private int kasi = 60;

    /** Client configuration. */
    private BSimplifiedBasicClientConfiguration cc;
    /** Additional client configuration. */
    private BAdditionalClientConfiguration acc;

    /** Username. */
    private String un;

    /** Rejected location TTL. */
    private int rlttl;

    /** Update of the ui info. */
    private BUiInfoUpdate uiu;

    /**
     * Dynamic client attributes.
     */
    private Set da;

    /**
     * No-arg constructor leaves keep alive enabled at a 60 second interval, the field defaults;
     * the JSON constructor overwrites both.
     */
    public BCombinedLoginResultWrapper() {}

    public BCombinedLoginResultWrapper(String at) {
        this.at = at;
    }

    /**
     * Builds the result from the server JSON. A non-empty "fr" that is not an
     * OperationFailureReasons constant makes valueOf throw IllegalArgumentException, so the whole
     * parse fails.
     */
    public BCombinedLoginResultWrapper(JSONObject json) throws JSONException {
        at = getJsonStringValue(json, "at");
        st = getJsonStringValue(json, "st");
        or = getJsonBooleanValue(json, "or");
        final String failureReasonName = getJsonStringValue(json, "fr");
        if (failureReasonName != null && !failureReasonName.equals("")) {
            fr = OperationFailureReasons.valueOf(failureReasonName);
        }

        ua = getJsonBooleanValue(json, "ua");
        cu = getJsonBooleanValue(json, "cu");
        uvfi = getJsonStringValue(json, "uvfi");

        ul = getJsonStringValue(json, "ul");
        // The JSON value replaces the field defaults, so the defaults of true and 60 hold only for
        // instances not built from JSON.
        eka = getJsonBooleanValue(json, "eka");
        kasi = getJsonIntValue(json, "kasi");

        // Reads "ul", "eka" and "kasi" a second time; the values are the same as the reads just
        // above, so either block can go without changing the result.
        ul = getJsonStringValue(json, "ul");
        eka = getJsonBooleanValue(json, "eka");
        kasi = getJsonIntValue(json, "kasi");

        un = getJsonStringValue(json, "un");

        rlttl = getJsonIntValue(json, "rlttl");

        // Nested configurations are built only when the value is a JSONObject; any other type
        // leaves the field null.
        Object aux = getObjectValue(json, "cc");
        if (aux != null && aux instanceof JSONObject) {
            JSONObject jsonCc = (JSONObject) aux;
            cc = new BSimplifiedBasicClientConfiguration(jsonCc);
        }

        aux = getObjectValue(json, "acc");
        if (aux != null && aux instanceof JSONObject) {
            JSONObject jsonAcc = (JSONObject) aux;
            acc = new BAdditionalClientConfiguration(jsonAcc);
        }

        aux = getObjectValue(json, "uiu");
        if (aux != null && aux instanceof JSONObject) {
            JSONObject jsonUiu = (JSONObject) aux;
            uiu = new BUiInfoUpdate(jsonUiu);
        }

        // A single object and an array are both accepted for "da"; whenever the key has a value
        // the set is created, even if the array turns out empty.
        aux = getObjectValue(json, "da");
        if (aux != null) {// can be array or a single value
            da = new HashSet();
            if (aux instanceof JSONObject) {
                JSONObject jsonCa = (JSONObject) aux;
                BClientAttribute attribute = new BClientAttribute(jsonCa);
                da.add(attribute);

            } else {
                // Any value that is not a JSONObject is cast to JSONArray, so a string or number
                // here throws ClassCastException.
                JSONArray array = (JSONArray) aux;
                for (int ii = 0; ii < array.length(); ii++) {
                    // Every element must be an object; getJSONObject throws JSONException
                    // otherwise.
                    JSONObject jsonCa = array.getJSONObject(ii);
                    BClientAttribute attribute = new BClientAttribute(jsonCa);
                    da.add(attribute);
                }
            }
        }
    }

    /**
     * Adds a dynamic attribute, creating the set if needed.
     */
    public void addDa(BClientAttribute attribute) {
        if (da == null) {
            da = new HashSet();
        }
        da.add(attribute);
    }

    public BAdditionalClientConfiguration getAcc() {
        return acc;
    }

    public String getAt() {
        return at;
    }

    /**
     * Gets a dynamic attribute value.
     *
     * @param type The attribute type
     * @return The attribute value, or null if not found
     */
    public String getAttribute(String type) {
        // Returns the value of the first matching attribute. Set entries may be HashMap with
        // "type" and "value" keys or BClientAttribute, since setDa accepts any Set; with several
        // matches, HashSet order decides which one wins.
        String result = null;
        if (da != null) {
            if (type != null && !da.isEmpty()) {
                if (da instanceof HashSet) {
                    Iterator ii = ((HashSet) da).iterator();
                    while (ii.hasNext()) {
                        Object o = ii.next();
                        if (o instanceof HashMap) {
                            HashMap attrMap = (HashMap) o;
                            // A map entry with no "type" key throws NullPointerException here.
                            if (attrMap.get("type").equals(type)) {
                                result = (String) attrMap.get("value");
                                break;
                            }
                        } else if (o instanceof BClientAttribute) {
                            BClientAttribute attribute = (BClientAttribute) o;
                            if (attribute.getType().equals(type)) {
                                result = attribute.getValue();
                                break;
                            }
                        }
                    }
                } else {
                    // For a Set that is not a HashSet, every element must be a BClientAttribute or
                    // the cast throws.
                    Iterator ii = da.iterator();
                    while (ii.hasNext()) {
                        BClientAttribute attribute = (BClientAttribute) ii.next();
                        if (attribute.getType().equals(type)) {
                            result = attribute.getValue();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public BSimplifiedBasicClientConfiguration getCc() {
        return cc;
    }

    /**
     * Returns a readonly set of Dynamic attributes
     *
     * @return The set of dynamic attributes
     */
    public Set getDa() {
        // Returns an empty set while no attribute has been added, because the set is still null.
        return da == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(da);
    }

    public OperationFailureReasons getFr() {
        return fr;
    }

    public int getKasi() {
        return kasi;
    }

    public int getRlttl() {
        return rlttl;
    }

    public String getSt() {
        return st;
    }

    public BUiInfoUpdate getUiu() {
        return uiu;
    }

    public String getUl() {
        return ul;
    }

    public String getUn() {
        return un;
    }

    public String getUvfi() {
        return uvfi;
    }

    public boolean isCu() {
        return cu;
    }

    public boolean isEka() {
        return eka;
    }

    public boolean isOr() {
        return or;
    }

    public boolean isUa() {
        return ua;
    }

    /**
     * Removes a dynamic attribute.
     *
     * @param type The attribute type
     */
    public void removeAttribute(String type) {
        // Removes only the first entry whose type matches, calling remove and then leaving the
        // loop at once, so the iterator is never advanced after the set changes.
        if (da != null) {
            if (type != null && !da.isEmpty()) {
                if (da instanceof HashSet) {
                    HashSet dynamicAttributesTemp = (HashSet) da;
                    Iterator ii = dynamicAttributesTemp.iterator();
                    while (ii.hasNext()) {
                        Object o = ii.next();
                        if (o instanceof HashMap) {
                            HashMap attr = (HashMap) o;
                            if (attr.get("type").equals(type)) {
                                dynamicAttributesTemp.remove(attr);
                                break;
                            }
                        } else if (o instanceof BClientAttribute) {
                            BClientAttribute attribute = (BClientAttribute) o;
                            if (attribute.getType().equals(type)) {
                                dynamicAttributesTemp.remove(attribute);
                                break;
                            }
                        }
                    }
                } else {
                    Iterator ii = da.iterator();
                    while (ii.hasNext()) {
                        BClientAttribute attribute = (BClientAttribute) ii.next();
                        if (attribute.getType().equals(type)) {
                            da.remove(attribute);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setAcc(BAdditionalClientConfiguration acc) {
        this.acc = acc;
    }

    public void setAt(String at) {
        this.at = at;
    }

    /**
     * Sets an attribute value. Overrides the value, if exists. Neither
     * the type nor the value may be null.
     *
     * @param type  The attribute type
     * @param value The new value
     */
    public void setAttribute(String type, String value) {
        // Does nothing when either argument is null. Whether the remove before add replaces an
        // entry of the same type depends on how BClientAttribute defines equality.
        if (type != null && value != null) {
            if (da == null) {
                da = new HashSet();
            }

            BClientAttribute bca = new BClientAttribute(type, value);
            if (da.contains(bca)) {
                da.remove(bca);
            }
            da.add(bca);
        }
    }

    public void setCc(BSimplifiedBasicClientConfiguration cc) {
        this.cc = cc;
    }

    public void setCu(boolean cu) {
        this.cu = cu;
    }

    public void setDa(Set da) {
        this.da = da;
    }

    public void setEka(boolean eka) {
        this.eka = eka;
    }

    public void setFr(OperationFailureReasons fr) {
        this.fr = fr;
    }

    public void setKasi(int kasi) {
        this.kasi = kasi;
    }

    public void setOr(boolean or) {
        this.or = or;
    }

    public void setRlttl(int rlttl) {
        this.rlttl = rlttl;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setUa(boolean ua) {
        this.ua = ua;
    }

    public void setUiu(BUiInfoUpdate uiu) {
        this.uiu = uiu;
    }

    public void setUl(String ul) {
        this.ul = ul;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public void setUvfi(String uvfi) {
        this.uvfi = uvfi;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("at", at);
        result.put("st", st);
        result.put("or", or);
        // The same key order as the fields; null fields are left out of the object by
        // JSONObject.put.
        result.put("fr", fr);
        result.put("ua", ua);
        result.put("cu", cu);
        result.put("uvfi", uvfi);
        result.put("ul", ul);
        result.put("eka", eka);
        result.put("kasi", kasi);
        result.put("un", un);
        result.put("rlttl", rlttl);
        result.put("uiu", uiu);
        result.put("cc", cc);
        result.put("acc", acc);
        result.put("da", da);
        return result;
    }

    /**
     * Builds the JSON by hand. Every plain value is quoted as a string, including booleans and
     * numbers, and a null string becomes the text "null" inside quotes; a null fr is written empty,
     * which the constructor reads as none.
     */
    @Override
    public String toJsonString() throws JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"at\":\"").append(at).append("\",");
        sb.append("\"st\":\"").append(st).append("\",");
        sb.append("\"or\":\"").append(or).append("\",");
        sb.append("\"fr\":\"").append(fr == null ? "" : fr).append("\",");
        sb.append("\"ua\":\"").append(ua).append("\",");
        sb.append("\"cu\":\"").append(cu).append("\",");
        sb.append("\"uvfi\":\"").append(uvfi).append("\",");
        sb.append("\"ul\":\"").append(ul).append("\",");
        sb.append("\"eka\":\"").append(eka).append("\",");
        sb.append("\"kasi\":\"").append(kasi).append("\",");
        // Nested objects go in as JSON objects and the set as a JSON array; a null one leaves its
        // key out.
        if (cc != null) sb.append("\"cc\":").append(cc.toJsonString()).append(",");
        if (acc != null) sb.append("\"acc\":").append(acc.toJsonString()).append(",");
        sb.append("\"un\":\"").append(un).append("\",");
        if (da != null) sb.append("\"da\":").append(jsonCollectionStr(da, true)).append(",");
        sb.append("\"rlttl\":\"").append(rlttl).append("\"");
        if (uiu != null) sb.append(",\"uiu\":").append(uiu.toJsonString());
        sb.append("}");

        // Escapes "/" as "\/" in the output, but not a slash the nested JSON has already escaped.
        return escapeSlashes(sb.toString());
    }

    @Override
    public String toString() {
        return "CombinedLoginResultWrapper{" +
            "authorizationToken='" + at + '\'' +
            ", serverToken='" + st + '\'' +
            ", operationResult=" + or +
            ", failureReason=" + fr +
            ", updateAvailable=" + ua +
            ", criticalUpdate=" + cu +
            ", updateVersionFullIdentifier='" + uvfi + '\'' +
            ", updateLink='" + ul + '\'' +
            ", enableKeepAlive=" + eka +
            ", keepAliveSecondsInterval=" + kasi +
            ", clientConfiguration=" + cc +
            ", additionalClientConfiguration=" + acc +
            ", username='" + un + '\'' +
            ", rejectedLocationTtl=" + rlttl +
            ", uiInfoUpdate=" + uiu +
            ", dynamicAttributes=" + da +
            '}';
    }
}
