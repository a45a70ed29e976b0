/*
 * Holds the result of a user update. The constructor reads the short JSON keys at, st, or and fr
 * into four fields. The object can be written back out as a JSONObject, a JSON string or a debug
 * string, and all three use the long field names as keys instead.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v8;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserResultWrapper extends JsonBean implements JsonSerializable, Serializable {
	private boolean operationResult;
	private String authorizationToken;
	private String serverToken;
	private OperationFailureReasons failureReason;
	
    public UpdateUserResultWrapper () {}
    
    /**
     * A missing or empty "fr" leaves no reason; Enum.valueOf throws when "fr" is not a constant name.
     */
    public UpdateUserResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
    }	
    
	public String getAuthorizationToken() {
		return authorizationToken;
	}
	
	public OperationFailureReasons getFailureReason() {
		return failureReason;
	}
	
	public String getServerToken() {
		return serverToken;
	}
	
	public boolean isOperationResult() {
		return operationResult;
	}
	
	public void setAuthorizationToken(String authorizationToken) {
		this.authorizationToken = authorizationToken;
	}
	
	public void setFailureReason(OperationFailureReasons failureReason) {
		this.failureReason = failureReason;
	}
	
	public void setOperationResult(boolean operationResult) {
		this.operationResult = operationResult;
	}
	
	public void setServerToken(String serverToken) {
		this.serverToken = serverToken;
	}

		
	/**
	 * The keys here are the field names, not the short keys the constructor reads, so passing this
	 * output to the constructor would not find its values.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("operationResult", operationResult);
		jsonObject.put("authorizationToken", authorizationToken);
		jsonObject.put("serverToken", serverToken);
		jsonObject.put("failureReason", failureReason);

		return jsonObject;
	}
	
    public String toJsonString() {

        StringBuilder json = new StringBuilder();
        json.append("{");
        // Every value is quoted, including the boolean, so true is written as
        // "operationResult":"true" and a null reason as "failureReason":"null".
        json.append("\"operationResult\":\"").append(operationResult).append("\",");
        json.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");
        json.append("\"serverToken\":\"").append(serverToken).append("\",");
        json.append("\"failureReason\":\"").append(failureReason).append("\"");
        json.append("}");

        // Each slash in the finished text is escaped, which JSON permits: a serverToken of a/b is
        // written as a\/b.
        return json.toString().replace("/", "\\/");
    }
	
	/**
	 * Plain, unescaped form for logs; it prints the same four fields without quotes.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("UpdateUserResultWrapper");
		sb.append("{");
		sb.append("operationResult=").append(operationResult);
		sb.append(", authorizationToken=").append(authorizationToken);
		sb.append(", serverToken=").append(serverToken);
		sb.append(", failureReason=").append(failureReason);
		sb.append('}');
		return sb.toString();
	}
}
