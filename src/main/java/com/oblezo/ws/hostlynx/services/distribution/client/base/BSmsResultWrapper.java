/*
 * Holds a reply result of four values, at, st, or and a failure reason fr, filled from a
 * JSONObject or through the setters. toString gives a one-line form for logs.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class BSmsResultWrapper extends JsonBean implements JsonSerializable,
		Serializable {

	private String at;
	private String st;
	private boolean or;
	private OperationFailureReasons fr;

	public BSmsResultWrapper() {

	}

	/**
	 * Sets only at; st and fr stay null and or stays false.
	 */
	public BSmsResultWrapper(String at) {
		this.at = at;
	}

	public BSmsResultWrapper(JSONObject jsonObject) {
		this.at = this.getJsonStringValue(jsonObject, "at");
		this.st = this.getJsonStringValue(jsonObject, "st");
		this.or = this.getJsonBooleanValue(jsonObject, "or");

		// A missing or empty fr leaves the field null. Any other text must be the exact name of an
		// OperationFailureReasons constant, such as WRONG_DEVICE, or valueOf throws
		// IllegalArgumentException out of the constructor.
		String frStr = this.getJsonStringValue(jsonObject, "fr");
		if (frStr != null && !frStr.equals("")) {
			this.fr = OperationFailureReasons.valueOf(frStr);
		}
	}

	public String getAt() {
		return at;
	}

	public OperationFailureReasons getFr() {
		return fr;
	}

	public String getSt() {
		return st;
	}

	public boolean isOr() {
		return or;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setFr(OperationFailureReasons fr) {
		this.fr = fr;
	}

	public void setOr(boolean or) {
		this.or = or;
	}

	public void setSt(String st) {
		this.st = st;
	}

	/** 
	 * @see com.sdk.net.ws.json.JsonSerializable#toJsonObject()
	 */
	@Override
	public JSONObject toJsonObject() {
		return null;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SmsResultWrapper");
		sb.append("{at='").append(at).append('\'');
		sb.append(", st='").append(st).append('\'');
		sb.append(", or=").append(or);
		sb.append(", fr=").append(fr);
		sb.append('}');
		return sb.toString();
	}
}
