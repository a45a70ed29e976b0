/*
 * Reads a balance from a JSONObject: a currency, a numeric value and an expiration text. It writes
 * the same three keys back either as a JSONObject or as a JSON string, and keeps the amount as a
 * double.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class BalanceInformation extends JsonEntity implements JsonSerializable {
	private final String currency;
	private final double value;
	private final String expiration;

	BalanceInformation(JSONObject jsonObject) throws JSONException {
		this.currency = optString(jsonObject, "currency");
		// The amount is held as a double, so it is the nearest binary approximation; for example,
		// 0.1 is not stored as an exact decimal.
		this.value = optDouble(jsonObject, "value");
		this.expiration = optString(jsonObject, "expiration");
	}

	final String getCurrency() {
		return currency;
	}

	final double getValue() {
		return value;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("currency", currency);
		jsonObject.put("value", value);
		jsonObject.put("expiration", expiration);
		return jsonObject;
	}

	@Override
	public final String toJsonString() {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"currency\":\"").append(currency).append("\",");
		// The double is written bare using Java's own formatting, for example 10.0 for ten and
		// 1.0E-4 for one ten-thousandth.
		jsonString.append("\"value\":").append(value).append(",");
		jsonString.append("\"expiration\":\"").append(expiration).append("\"");
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	final String getExpiration() {
		return expiration;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("BalanceInformation");
		sb.append("{currency='").append(currency).append('\'');
		sb.append(", value=").append(value);
		sb.append(", expiration='").append(expiration).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
