/*
 * Wraps a nonzero AC engine result code: the message is AudioEngineAC.ErrorCodeToString of the
 * code, and getErrorDescription puts the code in front, as code: message.
 */
package com.oblezo.android.media;

import com.ixlator.android.media.AudioEngineAC;

/**
 * A nonzero result code of the AC audio engine.
 */
public class AudioEngineACException extends Exception {
	private final int errorCode;

	public AudioEngineACException(int errorCode) {
		super(AudioEngineAC.ErrorCodeToString(errorCode));
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorCode + ": " + getMessage();
	}
}
