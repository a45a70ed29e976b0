/*
 * Video choice of a remote incoming request, sent by name.
 */
package com.oblezo.android.pico.remotesip;

public enum RemoteRequestType {
	
	WITHOUT_VIDEO,
	WITH_VIDEO
}
