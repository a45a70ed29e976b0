/*
 * Holds one client VoIP policy rule read from a JSON object: the country and network codes it
 * matches, plus one integer policy each for Wi-Fi and mobile data. The constructor fills every
 * field once, through the JsonEntity lookup helpers.
 */
package com.ixlator.android.cmms;

import java.io.Serializable;

import org.json.JSONObject;

public final class ClientVoipPolicyRule extends JsonEntity implements JsonSerializable, Serializable {

	private String mcc; // mobile country code
	private String mnc; // mobile network code
	private int wifi; // Wi-Fi client VoIP policy
	private int mobileData; // Mobile Data client VoIP policy

	/**
	 * If json is null or a key is missing or of the wrong type, mcc or mnc stays null and wifi or
	 * mobileData is -1.
	 */
	public ClientVoipPolicyRule(final JSONObject json) {
		this.mcc = optString(json, "mcc");
		this.mnc = optString(json, "mnc");
		this.wifi = optInt(json, "wifi");
		this.mobileData = optInt(json, "mobileData");
	}
	public final String getMcc() {
		return mcc;
	}

	public final String getMnc() {
		return mnc;
	}

	@Override
	public final JSONObject toJsonObject() {
		return null;
	}

	public final int getWifi() {
		return wifi;
	}

	public final int getMobileData() {
		return mobileData;
	}

	@Override
	public final String toString() {
		return "ClientVoipPolicyRule{"
				+ "mcc='"
				+ mcc
				+ '\''
				+ ", mnc='"
				+ mnc
				+ '\''
				+ ", wifi="
				+ wifi
				+ ", mobileData="
				+ mobileData
				+ '}';
	}
}
