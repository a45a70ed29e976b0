/*
 * Holds an operation outcome: a success flag, two tokens and a failure reason. It writes them out
 * as JSON in two ways, through org.json in toJsonObject and by hand in toJsonString, and toString
 * gives a labelled form for logs. The only constructor is the implicit no-argument one, so the
 * object is filled through its setters.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BStaticRegistrarResultWrapper extends JsonBean implements
		JsonSerializable, Serializable {

	private boolean operationResult;
	private String authorizationToken;
	private String serverToken;
	private OperationFailureReasons failureReason;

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
	 * @see com.sdk.net.ws.json.JsonSerializable#toJsonObject()
	 */
	@Override
	public JSONObject toJsonObject() throws JSONException {
		// org.json removes a key whose value is null, so a null token or a null failure reason is
		// absent from this object.
		JSONObject o = new JSONObject();
		o.put("operationResult", operationResult);
		o.put("authorizationToken", authorizationToken);
		o.put("serverToken", serverToken);
		o.put("failureReason", failureReason);
		return o;
	}

	@Override
	public String toJsonString() {
		// Every value is quoted and appended without escaping, and a null field becomes the text
		// null. So a null failureReason is written as "failureReason":"null", while a set one is
		// written under its constant name, such as "WRONG_DEVICE".
		StringBuilder r = new StringBuilder();
		r.append("{");
		r.append("\"operationResult\":\"").append(this.operationResult)
				.append("\",");
		r.append("\"authorizationToken\":\"").append(this.authorizationToken)
				.append("\",");
		r.append("\"serverToken\":\"").append(this.serverToken)
				.append("\",");
		r.append("\"failureReason\":\"").append(this.failureReason)
		.append("\"");
		r.append("}");
		return r.toString().replace("/", "\\/");
	}

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("BStaticRegistrarResultWrapper");
		sb.append("{");
		sb.append("operationResult=").append(operationResult);
		sb.append(", authorizationToken=").append(authorizationToken);
		sb.append(", serverToken=").append(serverToken);
		sb.append(", failureReason=").append(failureReason);
		sb.append('}');
		return sb.toString();
	}
}
