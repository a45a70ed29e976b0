/*
 * Handles voice recognition events for the contacts result screen. Only the dynamic event does
 * real work; listening only logs, and the other events are empty. From a dynamic result it gathers
 * the contact id of every option in every result whose type is not "E". When exactly one id is
 * gathered, it starts the direct call screen with that id under the CONTACT_ID extra.
 */
package com.oblezo.android.pico.voca;

import android.content.Intent;

import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.acnlp.data.AcNlpUserOption;
import com.ixlator.android.media.acnlp.data.AcNlpUserResult;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback.UICallbackError;
import com.oblezo.android.infra.AppContext;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

final class ContactsResultRecognitionCallback implements IAcNlpRecognitionCallback {

	final VocaContactsResultActivity activity;
	
	ContactsResultRecognitionCallback(VocaContactsResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void listening() {
		AppLogger.debug("VocaContactsResultActivity", "Listening");
	}

	@Override
	public void prepared(boolean b, UICallbackError uiErrorCode) {
		
	}

	@Override
	public void recognizedContacts(UICallbackError uiErrorCode, AcNlpRecognitionResult acNlpRecognitionResult) {
		
	}

	@Override
	public void recognizedDynamic(UICallbackError uiErrorCode, AcNlpRecognitionResult res) {
		//
		// A single recognized contact opens the direct call screen
		//
		if (res != null) {
			// A null or empty results list gives nothing to act on, so no screen starts.
			if (res.getResults() != null && res.getResults().size() > 0) {
				
				final ArrayList<String> contactIds = new ArrayList<String>();
								
				for (AcNlpUserResult userResult : (List<AcNlpUserResult>) res.getResults()) {
					for (AcNlpUserOption option : userResult.options) {
						try {
							// Options of "E" results are only logged. An exception while reading
							// an option, such as a null type, is swallowed, so one bad entry does
							// not stop the loop.
							if (userResult.type.equals("E")) {
								AppLogger.debug("VocaContactsResultActivity", "We are getting enterpise results");
							} else {
								contactIds.add(option.contactId);
							}
						} catch (Throwable ignored) {
							
						}
					}
				}
				
				// Zero or several ids leave the current screen in place; for example, two matched
				// options give a size of 2 and nothing starts.
				if (contactIds.size() == 1) {
					Intent intent = new Intent(AppContext.getContext(), DirectYourCallActivity.class);
					intent.putExtra("CONTACT_ID", contactIds.get(0));
					activity.startActivity(intent);
					
				} 
			} 
		}
	}

	@Override
	public void recognizedDevices(UICallbackError uiErrorCode, String device) {
		
	}
}
