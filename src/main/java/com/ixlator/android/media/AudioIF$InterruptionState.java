/*
 * Two-value flag telling whether audio is interrupted.
 */
package com.ixlator.android.media;

enum AudioIF$InterruptionState {
	INTERRUPTED, NOT_INTERRUPTED;
}
