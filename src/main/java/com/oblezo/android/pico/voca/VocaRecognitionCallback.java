/*
 * Drives the voice search fragment from recognition engine events. Listening posts the listening
 * hint and animation, and a successful prepare plays the start beep. A contacts result either
 * opens a call screen or reports failure. The dynamic and device events are ignored.
 */
package com.oblezo.android.pico.voca;

import android.content.Intent;

import com.ixlator.android.media.acnlp.EngineConfiguration;
import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.acnlp.data.AcNlpUserOption;
import com.ixlator.android.media.acnlp.data.AcNlpUserResult;
import com.ixlator.android.media.auxiliary.AcmveApi;
import com.ixlator.android.media.auxiliary.EnumsAC;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback.UICallbackError;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

final class VocaRecognitionCallback implements IAcNlpRecognitionCallback {

	final VocaFragment fragment;
	
	VocaRecognitionCallback(VocaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void listening() {
		AppLogger.debug("VocaFragment", "listening");

    	// With no handler, the UI update is skipped rather than posted.
    	if (fragment.handler != null) {
    		fragment.handler.post(new ListeningStatusRunnable(this));
    	}
	}

	@Override
	public void prepared(boolean prepared, UICallbackError uiErrorCode) {
		AppLogger.debug("VocaFragment", "Prepared: " + prepared);
		
		if (prepared)
		{
	    	// The start beep plays only when preparation succeeded; a failed prepare plays nothing
	    	// here.
	    	AcNlpServiceConnection.getInstance().playFile(
		    		EngineConfiguration.getFolderName()+"/beep_start.raw", EnumsAC.FileType.PCM_32k_16bit, EnumsAC.MixOption.MUTE_VOICE, 1);
		}
	}

	@Override
	public void recognizedContacts(UICallbackError uiErrorCode, AcNlpRecognitionResult acNlpRecognitionResult) {
		AppLogger.debug("VocaFragment", "recognizedContacts errorCode: " + uiErrorCode);

    	if (fragment.handler != null) {
    		// A stop of listening is posted for every contacts callback, whether or not it
    		// matched.
    		fragment.handler.post(new FragmentRefreshRunnable(this));    		
    	}

    	//
    	// Returned with null or empty - not really a match!
    	//
		if (acNlpRecognitionResult != null
                && acNlpRecognitionResult.getResults() != null
                && acNlpRecognitionResult.getResults().size() > 0) {

            	// The audio route is switched to the speaker before the result beep, on this path
            	// and on the failure path alike.
            	AcmveApi.setAudioRoute(EnumsAC.audioRouteState.AUDIO_ROUTE_SPEAKER);
            	
    	    	AcNlpServiceConnection.getInstance().playFile(
    				EngineConfiguration.getFolderName() + "/beep_ok.raw", EnumsAC.FileType.PCM_32k_16bit, EnumsAC.MixOption.MUTE_VOICE, 1);

            	// remove the listener now that we have received the callback!
				AcNlpServiceConnection.getInstance().removeRecognitionCallbackListener(fragment.recognitionCallback);

				//
				// How many did we find - let the user know that
				//
				ArrayList<String> contactIds = new ArrayList<String>();
				
				// Every "**" in the hint template becomes the engine's result count, so 3 results
				// put 3 there. The count comes from getNumOfResults, not from the ids collected
				// below, which count options of results not typed "E".
				final String hint = fragment.resources.getString(StringIds.vocaResultsCountHint).replace("**", ""+acNlpRecognitionResult.getNumOfResults());
				fragment.setText(fragment.hintText, hint);
				
				for (AcNlpUserResult userResult : (List<AcNlpUserResult>) acNlpRecognitionResult.getResults()) {
					for (AcNlpUserOption option : userResult.options) {
						try {
							// Options of "E" results are logged and skipped. An exception while
							// reading one, such as a null type, is swallowed and the loop goes on.
							if (userResult.type.equals("E")) {
								AppLogger.debug("VocaFragment", "We are getting enterpise results?");
							} else {
								contactIds.add(option.contactId);
							}
						} catch (Throwable t) {
							
						}
					}
				}
				
				// One id goes to the direct call screen as a single string, and two or more go to
				// the result list as a string list under the same CONTACT_ID key. If every option
				// was skipped, no screen starts, though the count hint was already set.
				if (contactIds.size() == 1) {
					Intent intent = new Intent(AppContext.getContext(), DirectYourCallActivity.class);
					intent.putExtra("CONTACT_ID", contactIds.get(0));
					
					fragment.startActivity(intent);
				} else if (contactIds.size() > 1) {
					Intent intent = new Intent(AppContext.getContext(), VocaContactsResultActivity.class);
					intent.putStringArrayListExtra("CONTACT_ID", contactIds);

					fragment.startActivity(intent);
				}
		} else {
			
    		// A null or empty result plays the failure beep, restores the idle hint and posts the
    		// no-match toast, which also cancels recognition.
    		AppLogger.debug("VocaFragment","Something is null!");
			
			AcmveApi.setAudioRoute(EnumsAC.audioRouteState.AUDIO_ROUTE_SPEAKER);
			
			AcNlpServiceConnection.getInstance().playFile(
					EngineConfiguration.getFolderName() +"/beep_failed.raw", EnumsAC.FileType.PCM_32k_16bit,
					EnumsAC.MixOption.MUTE_VOICE, 1);				
			
			fragment.setText(fragment.hintText, fragment.resources.getString(StringIds.vocaIdleHint));
			
	    	if (fragment.handler != null) {
	    		fragment.handler.post(new RecognitionFailedToastRunnable(this));
	    	}
		}		
	}

	@Override
	public void recognizedDynamic(UICallbackError uiErrorCode, AcNlpRecognitionResult acNlpRecognitionResult) {
		
	}

	@Override
	public void recognizedDevices(UICallbackError uiErrorCode, String acNlpRecognitionResults) {
		
	}
}
