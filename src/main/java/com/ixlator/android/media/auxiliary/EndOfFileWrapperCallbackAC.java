/*
 * One callback with no arguments, so it does not say which file ended.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine when a file that it plays reaches its end.
 */
public interface EndOfFileWrapperCallbackAC {
	void EndOfFileWrapperCallback();
}
