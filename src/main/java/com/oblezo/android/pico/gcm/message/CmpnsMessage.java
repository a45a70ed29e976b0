/*
 * Parses a JSON text into a message with a type, body, id and a list of name/value attributes, and
 * writes it back out as JSON. The string constructor reads each field through the parent's lenient
 * helpers, so a missing key leaves that field null instead of throwing. Each entry in the
 * attributes array must itself be an object, or getJSONObject throws. toJsonString builds the text
 * by hand and adds the attributes key only when the list has entries, and getAttributeValue
 * searches that same list.
 */
package com.oblezo.android.pico.gcm.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblezo.android.pico.c2dm.NameValue;

public final class CmpnsMessage extends JsonMessage {
	private final String type;
	private final String body;
	private final String messageId;
	/**
	 * Not final, so setAttributes can swap in a caller's list later; getAttributeValue copes with
	 * it being null.
	 */
	private List attributes;

	public CmpnsMessage(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		this.type = optString(json, "type");
		this.body = optString(json, "body");
		this.messageId = optString(json, "messageId");
		this.attributes = new ArrayList();
		// A missing or non-array attributes value comes back as null, so the list simply stays
		// empty.
		JSONArray attrs = optJSONArray(json, "attributes");
		if (null != attrs) {
			for (int i = 0; i < attrs.length(); i++) {
				JSONObject attr = attrs.getJSONObject(i);
				NameValue param = new NameValue(attr);
				this.attributes.add(param);
			}
		}
	}

	/**
	 * Builds a message with no attributes; the list starts empty, so toJsonString leaves out the
	 * attributes key.
	 */
	public CmpnsMessage(String type, String body, String messageId) {
		this.type = type;
		this.body = body;
		this.messageId = messageId;
		this.attributes = new ArrayList();
	}

	public final String getType() {
		// returns the stored type, or "?" when none was set
		return (type == null ? "?" : type);
	}

	/**
	 * Linear scan that returns the value of the first attribute whose name matches, so later
	 * duplicates are ignored; returns null when nothing matches or the list is null or empty.
	 */
	public final String getAttributeValue(String name) {
		String value = null;
		if (null != attributes && !attributes.isEmpty()) {
			Iterator it = attributes.iterator();
			while (it.hasNext()) {
				NameValue param = (NameValue) it.next();
				if (param.getName().equals(name)) {
					value = param.getValue();
					break;
				}
			}
		}
		return value;
	}

	public final void setAttributes(List attrs) {
		this.attributes = attrs;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("type", this.type);
		data.put("body", this.body);
		data.put("messageId", this.messageId);
		data.put("attributes", this.attributes);
		return data;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"type\":\"").append(this.type).append("\",");
        sb.append("\"body\":\"").append(this.body).append("\",");
        sb.append("\"messageId\":\"").append(this.messageId).append("\"");
		// An empty list adds nothing, so the output then has only the three quoted fields.
		if (!attributes.isEmpty()) {
            sb.append(",\"attributes\":");
            sb.append(toJsonArray(attributes));
		}
        sb.append("}");
		// Every slash in the finished text, including those inside values, is written as a
		// backslash followed by a slash.
		return sb.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CmpnsMessage");
        sb.append("{type='").append(this.type).append('\'');
        sb.append(", body='").append(this.body).append('\'');
        sb.append(", messageId='").append(this.messageId).append('\'');
		sb.append(", attributes=").append(this.attributes);
		sb.append('}');
		return sb.toString();
	}
}
