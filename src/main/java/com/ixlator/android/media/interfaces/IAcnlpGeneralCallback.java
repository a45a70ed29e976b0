/*
 * Each load is bracketed by listSetStarted and listSetFinished with the same LIST_SET_TYPE;
 * success says whether the load worked and result carries the engine's answer.
 */
package com.ixlator.android.media.interfaces;

import com.ixlator.android.media.acnlp.data.AcNlpListSetResult;

/**
 * Told when a contact list starts and finishes loading into the engine.
 */
public interface IAcnlpGeneralCallback {

	enum LIST_SET_TYPE {
		PRIVATE, ENTERPRISE
	}

	void listSetStarted(LIST_SET_TYPE type);

	void listSetFinished(LIST_SET_TYPE type, boolean success, AcNlpListSetResult result);
}
