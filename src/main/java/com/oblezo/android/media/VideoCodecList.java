/*
 * Keeps the app's video codec list as one shared object persisted in preferences under
 * VIDEO_CODEC_LIST. getInstance reads that stored object, and when it holds no list, builds the
 * defaults and saves them; saveCodecs writes a caller-edited list back. Defaults come from the
 * codec configuration, each as a MEDIUM-resolution VideoCodec.
 */
package com.oblezo.android.media;

import com.oblezo.android.infra.codec.CodecConfig;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.Codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoCodecList {

	private static final String TAG = "VideoCodecList";
	private static VideoCodecList instance;
	private ArrayList<VideoCodec> codecList;

	public static VideoCodecList getInstance() {
		// Reassigns the static instance from preferences on every call, not only the first.
		instance = (VideoCodecList) (Prefs.getObject(PrefTypedKey.VIDEO_CODEC_LIST));
		if (instance == null) {
			AppLogger.debug(TAG, "Instance null");
			instance = new VideoCodecList();
		}

		if (instance.codecList == null) {
			AppLogger.debug(TAG, "Instance codecList null");
			instance.setCodecList(instance.getAvailableCodecs());
			Prefs.setObject(PrefTypedKey.VIDEO_CODEC_LIST, instance);
		}

		return instance;
	}

	public ArrayList getAvailableCodecs() {
		if (codecList == null) {
			AppLogger.debug(TAG, "getAvailableCodecs codecList null");
			codecList = new ArrayList();
			List<Codec> codecs = CodecConfig
					.loadCodecs(ArrayIds.VIDEO_CODECS);
			for (Codec _codec : codecs) {
				// valueOf is case-sensitive and throws IllegalArgumentException for a configured
				// name that is not exactly VP8 or H264.
				VideoCodec.CODEC_MIME mime = VideoCodec.CODEC_MIME.valueOf(_codec.getMimeName());
				AppLogger.debug(TAG, "Getting codecs for mime: " + mime);
				VideoCodec newCodec = new VideoCodec(mime,
						VideoCodec.CODEC_RESOLUTION.MEDIUM);
				codecList.add(newCodec);
			}
		}
		return codecList;
	}

	public ArrayList getEnabledCodecs() {
		ArrayList enabledCodecs = new ArrayList();
		// Needs codecList to be set, as getInstance ensures; the returned list is new but holds
		// the same VideoCodec objects.
		for (Iterator iterator = codecList.iterator(); iterator.hasNext();) {
			VideoCodec codec = (VideoCodec) iterator.next();
			if (codec.isEnabled()) {
				enabledCodecs.add(codec);
			}
		}
		return enabledCodecs;
	}

	public void saveCodecs(ArrayList codecList) {
		instance.setCodecList(codecList);
		Prefs.setObject(PrefTypedKey.VIDEO_CODEC_LIST, instance);
	}

	public void setCodecList(ArrayList codecList) {
		// Writes to the static instance rather than this; for the object getInstance returned they
		// are the same.
		VideoCodecList.instance.codecList = codecList;
	}

}
