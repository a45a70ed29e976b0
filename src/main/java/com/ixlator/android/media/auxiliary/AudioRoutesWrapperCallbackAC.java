/*
 * One method; inputs, output and impactedMode arrive as short codes and the device as a string id.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine with the available inputs and outputs and the device that is in use.
 */
public interface AudioRoutesWrapperCallbackAC {
	void AudioRoutesWrapperCallback(short inputs, short output, short impactedMode, String currentDeviceId);
}
