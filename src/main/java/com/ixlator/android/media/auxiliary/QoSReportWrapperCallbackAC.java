/*
 * One method, called per channel; a higher score means better quality.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine with a channel's quality score, from 0 (worst) to 100.
 */
public interface QoSReportWrapperCallbackAC {
	void QoSReportWrapperCallback(int channel, int score);
}
