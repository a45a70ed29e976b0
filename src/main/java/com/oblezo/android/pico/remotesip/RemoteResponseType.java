/*
 * Answer to a remote request, carried by name in a header.
 */
package com.oblezo.android.pico.remotesip;

public enum RemoteResponseType {

	ACCEPT,
	REJECT,
	ACCEPT_WITH_VIDEO
}
