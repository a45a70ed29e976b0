/*
 * Output routes: receiver, speaker, Bluetooth, or undefined.
 */
package com.ixlator.android.media;

enum AudioIF$audioRouteState {
	AUDIO_ROUTE_RECEIVER, AUDIO_ROUTE_SPEAKER, AUDIO_ROUTE_BT, AUDIO_ROUTE_UNDEFINED;
}
