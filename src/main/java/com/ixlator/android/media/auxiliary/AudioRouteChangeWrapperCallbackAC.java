/*
 * One method, called with the new route as a short code.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine when the audio route changes; the route is an audioRouteState code.
 */
public interface AudioRouteChangeWrapperCallbackAC {
	void AudioRouteChangeWrapperCallback(short route);
}
