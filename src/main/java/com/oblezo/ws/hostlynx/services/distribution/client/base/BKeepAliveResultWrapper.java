/*
 * Holds a result made of two strings at and st, a boolean or, an optional OperationFailureReasons
 * value fr and an optional list msg of BClientMessage objects. The JSON constructor reads all five
 * keys, turning fr into an enum constant and msg from either one object or an array into a list.
 * toJsonObject and toJsonString write the values back, the latter by hand with slashes escaped.
 * addMessage lets code in the same package grow the list without first building one.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BKeepAliveResultWrapper extends JsonBean implements JsonSerializable, Serializable {

    private String at;
    private OperationFailureReasons fr;
    /**
     * Raw List: the JSON constructor and addMessage fill it only with BClientMessage objects, but
     * setMsg accepts any list. Null means no messages, and toString and toJsonString both branch
     * on that.
     */
    private List msg;
    private boolean or;
    private String st;


    public BKeepAliveResultWrapper() {
    }

    public BKeepAliveResultWrapper(final String at) {
        this.at = at;
    }

    public BKeepAliveResultWrapper(final JSONObject jsonObject) throws JSONException {
        at = getJsonStringValue(jsonObject,"at");

        st = getJsonStringValue(jsonObject,"st");

        or = getJsonBooleanValue(jsonObject,"or");

        // fr is parsed only when present and non-empty. Enum.valueOf needs the exact constant
        // name, so any other text throws IllegalArgumentException out of the constructor.
        final String mFr = getJsonStringValue(jsonObject,"fr");

        if (mFr != null && !mFr.equals("")) {
            this.fr = OperationFailureReasons.valueOf(mFr);
        }

        // When msg is absent the list stays null rather than empty, so callers of getMsg must
        // check for null.
        final Object objMessages = this.getObjectValue(jsonObject,"msg");

        if(objMessages != null){

            // msg may be a single BClientMessage object or an array of them
            msg = new ArrayList();
            if(objMessages instanceof JSONObject){

                final JSONObject msgObj = (JSONObject)objMessages;
                msg.add(new BClientMessage(msgObj));
            }
            else{
                // A msg value that is neither a JSONObject nor a JSONArray fails this cast with a
                // ClassCastException.
                final JSONArray msgs = (JSONArray)objMessages;
                for (int i = 0; i < msgs.length(); i++) {
                    final JSONObject msgObj = msgs.getJSONObject(i);
                    msg.add(new BClientMessage(msgObj));
                }
            }
        }
    }


    /**
     * Creates the list on first use, so a bean built by either non-JSON constructor can collect
     * messages one at a time. Duplicates are kept and order of addition is preserved.
     */
    void addMessage(final BClientMessage message) {
        if (msg == null) {
            msg = new ArrayList();
        }
        msg.add(message);
    }

    public String getAt() {
        return at;
    }

    public OperationFailureReasons getFr() {
        return fr;
    }

    public List getMsg() {
        return msg;
    }

    public String getSt() {
        return st;
    }

    public boolean isOr() {
        return or;
    }

    public void setAt(final String at) {
        this.at = at;
    }

    public void setFr(final OperationFailureReasons fr) {
        this.fr = fr;
    }

    public void setMsg(final List msg) {
        this.msg = msg;
    }

    public void setOr(final boolean or) {
        this.or = or;
    }

    public void setSt(final String st) {
        this.st = st;
    }

    /**
     * Null fields are put with a null value, which org.json treats as removing the key, so a null
     * at, st, fr or msg is absent from the result while or is always present.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("at",at);

        jsonObject.put("st",st);

        jsonObject.put("or",or);
        
        jsonObject.put("fr",fr);

        jsonObject.put("msg",msg);

        return jsonObject;
    }


    @Override
    public String toJsonString() throws JSONException {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Values are written inside quotes, booleans included, so a null string comes out as the
        // string "null"; a null fr is written empty, which the constructor reads as none.
        sb.append("\"at\":\"").append(at).append("\",");

        sb.append("\"st\":\"").append(st).append("\",");

        sb.append("\"or\":\"").append(or).append("\",");

        sb.append("\"fr\":\"").append(fr == null ? "" : fr).append("\"");

        // msg is written as a JSON array of the messages; a null msg leaves the key out.
        if (msg != null)
            sb.append(",\"msg\":").append(jsonCollectionStr(msg, true));

        sb.append("}");

        final String result = sb.toString();
        // escape forward slashes, but not one the messages' own JSON has already escaped
        return escapeSlashes(result);
    }

    /**
     * Debug text only: it is not JSON and the JSON constructor cannot read it back.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("KeepAliveResultWrapper");
        sb.append("{at='").append(at).append('\'');
        sb.append(", st='").append(st).append('\'');
        sb.append(", or=").append(or);
        sb.append(", fr=").append(fr);
        if (msg != null) {
            sb.append(", msg=").append(msg);
        }
        else
            sb.append(", no messages");
        sb.append('}');
        return sb.toString();
    }

}
