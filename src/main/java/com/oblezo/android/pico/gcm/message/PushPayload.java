/*
 * Copies five string extras from a Bundle into public fields. A key that is absent from the bundle
 * leaves its field null, and any exception is only printed.
 */
package com.oblezo.android.pico.gcm.message;

import android.os.Bundle;

public final class PushPayload {
	public String action;
	public String messageId;
	public String text;
	public String title;
	public String url;

	public PushPayload(Bundle extras) {
		try {
			this.action = extras.getString("action");
			this.messageId = extras.getString("messageId");
			this.text = extras.getString("text");
			this.title = extras.getString("title");
			this.url = extras.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
