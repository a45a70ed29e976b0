/*
 * Delivery states of a message, stored by name in SmsTable's STATUS column.
 */
package com.oblezo.android.pico.sync;

public enum SmsStatus {
	success, fail, sending;
}
