/*
 * Records the sender kind of a pushed message so that CallNotifier can store it in the
 * CommercialMessage.
 */
package com.oblezo.android.notification;

/**
 * Who sent a pushed message that is shown as a notification: the carrier's own message service
 * (BEZEQ, whose messages report back that they were opened) or any other sender.
 */
public enum NotifyType {
	BEZEQ,
	OTHER
}
