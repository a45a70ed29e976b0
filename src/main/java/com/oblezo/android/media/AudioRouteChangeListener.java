/*
 * Receives audio-route change notifications through a service callback stub and maps the integer
 * route onto AcAudioManager.AudioRoute: 0 is headset, 1 is speaker, 2 is Bluetooth, and any other
 * value is headset. It stores the route on the shared manager and then notifies the manager of the
 * change.
 */
package com.oblezo.android.media;

import com.oblezo.android.media.service.IAudioRouteChangedCallback;
import com.oblezo.android.media.service.IAudioRouteChangedCallback$Stub;
import com.oblezo.log.AppLogger;

final class AudioRouteChangeListener extends IAudioRouteChangedCallback$Stub {
	final AcAudioManager audioManager;

	AudioRouteChangeListener(AcAudioManager am) {
		audioManager = am;
	}

	@Override
	public final void AudioRouteChangeWrapperCallback(int auRoute) {
		AppLogger.debug("AcAudioManager", " new currentAURoute:" + auRoute);

		switch (auRoute)
		{
		case 0:
			audioManager.setCurrentAudioRoute(AcAudioManager.AudioRoute.HEADSET);
			break;
		case 1:
			audioManager.setCurrentAudioRoute(AcAudioManager.AudioRoute.SPEAKER);
			break;
		case 2:
			audioManager.setCurrentAudioRoute(AcAudioManager.AudioRoute.BLUETOOTH);
			break;
		default:
			audioManager.setCurrentAudioRoute(AcAudioManager.AudioRoute.HEADSET);
			break;
		}


		// Runs for every route code, including unknown ones, and only after the new route has been
		// stored.
		audioManager.callCurrentAudioChanged();
	}
}
