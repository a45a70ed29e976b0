/*
 * Two states, idle and recognizing; matching a reported name relies on these exact constant names.
 */
package com.ixlator.android.media.acnlp;

/**
 * The recognition engine's states, as the service reports them by name.
 */
public class AcNlpEngine {

	public enum AcNlpEngineState {
		IDLE, RECOGNIZE
	}
}
