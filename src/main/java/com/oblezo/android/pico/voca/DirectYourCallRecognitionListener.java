/*
 * Handles voice recognition events for the direct call screen, where only the device event does
 * work. The activity maps the recognized text to a device type. A NONE type ends any running
 * recognition. Any other type is wrapped in a DeviceSelectRunnable and posted on the activity's
 * handler.
 */
package com.oblezo.android.pico.voca;

import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback.UICallbackError;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.ixlator.android.media.vreModels.VREPhoneObject.DeviceType;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

final class DirectYourCallRecognitionListener implements IAcNlpRecognitionCallback {

	final DirectYourCallActivity activity;
	
	DirectYourCallRecognitionListener(DirectYourCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void listening() {
		AppLogger.debug("DirectYourCallActivity", "Listening");
	}

	@Override
	public void prepared(boolean b, UICallbackError uiErrorCode) {
		
	}

	@Override
	public void recognizedContacts(UICallbackError uiErrorCode, AcNlpRecognitionResult acNlpRecognitionResult) {
		
	}

	@Override
	public void recognizedDynamic(UICallbackError uiErrorCode, AcNlpRecognitionResult acNlpRecognitionResult) {
		
	}

	@Override
	public void recognizedDevices(UICallbackError errorCode, String acNlpRecognitionResults) {

		final DeviceType device = activity.getDeviceType(acNlpRecognitionResults);

		if (device.equals(DeviceType.NONE)) {
			AppLogger.debug("DirectYourCallActivity", "Device is none");

			// Cancel the recognizing mode
			if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
				VocanomManager.cancelRecognition();
			}

			// Returning here leaves the current contact binding unchanged when no device was
			// understood.
			return;
		}

		AppLogger.debug("DirectYourCallActivity", "recognizedDevices() : starting looking for device: "+device+" in contact devices");

		// Posting moves the bind step onto the handler's thread instead of running it inside this
		// callback.
		activity.handler.post(new DeviceSelectRunnable(this, device));
	}
}
