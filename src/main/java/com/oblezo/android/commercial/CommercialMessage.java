/*
 * An immutable value: all six fields are set once in the constructor, and only notifyType,
 * messageId and url have getters.
 */
package com.oblezo.android.commercial;

import com.oblezo.android.notification.NotifyType;

/**
 * A pushed message waiting in the notification bar, kept as JSON under
 * PrefTypedKey.COMMERCIAL_MESSAGE until CommercialMessageReceiver opens it.
 */
public final class CommercialMessage {
	private NotifyType notifyType;
	private String messageId;
	private String action;
	private String text;
	private String title;
	private String url;

	public CommercialMessage(NotifyType notifyType, String messageId, String action, String text, String title, String url) {
		this.notifyType = notifyType;
		this.messageId = messageId;
		this.action = action;
		this.text = text;
		this.title = title;
		this.url = url;
	}

	public NotifyType getNotifyType() {
		return notifyType;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		// Gives "TYPE id action title: text url", with each null part printed as "null".
		return notifyType + " " + messageId + " " + action + " " + title + ": " + text + " " + url;
	}
}
