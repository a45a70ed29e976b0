/*
 * Each result method carries a UICallbackError, NONE when it succeeded and otherwise the kind of
 * failure; prepared reports false with an error when the engine could not get ready.
 */
package com.ixlator.android.media.interfaces;

import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;

/**
 * Told of each step of a recognition: prepared, listening, and its result for contacts, dynamic
 * lists or devices.
 */
public interface IAcNlpRecognitionCallback {

	enum UICallbackError {
		NONE, RECOGNIZE_ERROR, RECOGNIZE_NO_RESULTS, USER_ABORT
	}

	void prepared(boolean prepared, UICallbackError error);

	void listening();

	void recognizedContacts(UICallbackError error, AcNlpRecognitionResult result);

	void recognizedDynamic(UICallbackError error, AcNlpRecognitionResult result);

	void recognizedDevices(UICallbackError error, String device);
}
