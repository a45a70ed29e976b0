/*
 * Models a message to a client: a type from a three-constant enum plus a list of string
 * parameters. It is parsed from a JSONObject or filled through setters, and written out as a
 * JSONObject or a hand-built JSON string. The nested enum's fromBase converts the
 * ClientMessageBase type of the same name into this enum.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.ClientMessageBase.ClientMessageBaseTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BClientMessage extends JsonBean implements JsonSerializable, Serializable {

    @SuppressWarnings("UnusedDeclaration")
    public enum ClientMessageTypes {
        RELOAD_CONFIGURATION,
        SIGN_OFF,
        RESET_AND_LOGIN;

        /**
         * Matches each handled base constant to the client constant of the same name; a null
         * argument yields null.
         */
        public static ClientMessageTypes fromBase(ClientMessageBaseTypes base) {
            ClientMessageTypes client = null;
            if (base != null) {
                switch (base) {
                    case RELOAD_CONFIGURATION:
                        client = RELOAD_CONFIGURATION;
                        break;
                    case SIGN_OFF:
                        client = SIGN_OFF;
                        break;
                    case RESET_AND_LOGIN:
                        client = RESET_AND_LOGIN;
                        break;
                    // Any base constant not named in the cases above also yields null, so callers
                    // must handle a null result.
                    default:
                        break;
                }
            }

            return client;
        }

    }

    /**
     * Stays null when the JSON lacks "messageType" or gives it as an empty string.
     */
    private ClientMessageTypes messageType;
    private List<String> parameters;

    public BClientMessage() {
    }

    public BClientMessage(JSONObject jsonBean) throws JSONException {
        //Parse the JSON object
        JSONArray jsonArr = this.getJsonArrayValue(jsonBean, "parameters");

        // After JSON parsing the list is never null, and it is empty when the array is missing;
        // the no-argument constructor leaves it null.
        this.parameters = new ArrayList<String>();
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                String parameter = jsonArr.getString(i);
                this.parameters.add(parameter);
            }
        }
        String messageTypeStr = getJsonStringValue(jsonBean, "messageType");
        // valueOf needs the exact constant name, such as "SIGN_OFF"; any other non-empty text
        // throws IllegalArgumentException.
        if (messageTypeStr != null && (!messageTypeStr.equals(""))) {
            this.messageType = ClientMessageTypes.valueOf(messageTypeStr);
        }
    }

    public ClientMessageTypes getMessageType() {
        return messageType;
    }

    public List<String> getParameters() {
        // Returns the stored list, not a copy, so changes made by the caller show up in later
        // serialization.
        return parameters;
    }

    public void setMessageType(ClientMessageTypes messageType) {
        this.messageType = messageType;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // org.json omits a key whose value is null, so an unset type or parameter list is left
        // out.
        jsonObject.put("messageType", this.messageType);
        jsonObject.put("parameters", this.parameters);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // A null messageType is written as the quoted string "null".
        sb.append("\"").append("messageType").append("\"").append(":").append("\"").append(this.messageType).append("\"").append(",");
        // Parameters are written through the JsonBean collection helper as a JSON array of strings.
        sb.append("\"").append("parameters").append("\"").append(":").append(jsonStringCollectionStr(this.parameters, true, true));
        sb.append("}");

        // Escapes every slash, including those in the parameter strings, so "a/b" becomes "a\/b".
        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ClientMessage");
        sb.append("{messageType=").append(messageType);
        sb.append(", parameters=").append(parameters);
        sb.append('}');
        return sb.toString();
    }
}
