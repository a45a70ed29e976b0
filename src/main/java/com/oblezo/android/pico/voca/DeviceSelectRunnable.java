/*
 * Applies a recognized device type to the direct call screen. Any recognition still in progress is
 * cancelled first, then the type's enum name is passed to the activity's bindContact.
 */
package com.oblezo.android.pico.voca;

import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.ixlator.android.media.vreModels.VREPhoneObject.DeviceType;
import com.oblezo.android.voice.VocanomManager;

final class DeviceSelectRunnable implements Runnable {

	final DirectYourCallRecognitionListener listener;
	final DeviceType deviceType;
	
	DeviceSelectRunnable(DirectYourCallRecognitionListener listener, DeviceType deviceType) {
		this.listener = listener;
		this.deviceType = deviceType;
	}
	
	@Override
	public void run() {
		// Cancel recognizing mode
		if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
			VocanomManager.cancelRecognition();
		}

		listener.activity.bindContact(deviceType.name());		
	}
}
