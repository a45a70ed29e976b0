/*
 * Enum names used as header names for remote message fields.
 */
package com.oblezo.android.pico.remotesip;

public enum RemoteSipMessageKey {

	REMOTE_SIP_MESSAGE_PHONE_NUMBER,
	REMOTE_SIP_MESSAGE_RESPONSE_TYPE,
	REMOTE_SIP_MESSAGE_REQUEST_TYPE
}
