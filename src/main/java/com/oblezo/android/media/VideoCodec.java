/*
 * Describes one video codec offer: a VP8 or H264 type paired with a HIGH, MEDIUM or LOW
 * resolution, from which it derives frame size, bitrates, frame rate, RTP payload type and codec
 * number. The constructor fixes the type's codec number and payload type, then calls
 * updateCodecSettings, which picks one of six preset methods. setCodecResolution and
 * setProfileLevel re-run that same path, so the public size and rate fields follow the resolution
 * unless a caller overwrites them. For H264, getProfileLevel and setProfileLevel convert between
 * the resolution and a six-character profile-level string built from the H264 constants.
 */
package com.oblezo.android.media;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;

public class VideoCodec {
	public static final int H264_CODEC_NUMBER = 2;
	public static final String H264_CONSTRAINTS = "01";
	public static final String H264_HIGH_LEVEL = "22";
	public static final String H264_LOW_LEVEL = "11";
	public static final String H264_MEDIUM_LEVEL = "12";

	// H264
	public static final String H264_PROFILE = "42";
	public static final int H264_PT = 120;
	private static final String TAG = "VideoCodec";

	// VP8
	public static final int VP8_CODEC_NUMBER = 0;
	public static final int VP8_PT = 100;

	/**
	 * Public settings written by the preset methods; each resolution change overwrites all five,
	 * so a manual edit lasts only until the next setCodecResolution or matching setProfileLevel
	 * call.
	 */
	public int height;
	public int maxBitrate;
	public int maxFramerate;
	public int targetBitrate;
	public int width;

	private int codecNumber;

	private CODEC_MIME codecMime;
	private CODEC_RESOLUTION codecResolution;
	private boolean enabled = true;
	private boolean selected = false;
	/**
	 * Opaque per-codec data: this class only stores it and prints it in toString.
	 */
	private Object videoSpecificCodecSettings;
	private int videoPt;

	public VideoCodec(CODEC_MIME codecMime, CODEC_RESOLUTION codecResolution) {
		this.codecResolution = codecResolution;
		this.codecMime = codecMime;

		// Switching on a null codecMime throws NullPointerException, so every constructed codec
		// has a type.
		switch (codecMime) {
		case VP8:
			setCodecNumber(VP8_CODEC_NUMBER);
			setVideoPt(VP8_PT);
			break;

		case H264:
			setCodecNumber(H264_CODEC_NUMBER);
			setVideoPt(H264_PT);
			break;
		}
		updateCodecSettings();
	}

	/**
	 * Presets differ only in frame size: each uses targetBitrate 100, maxBitrate 600 and
	 * maxFramerate 15, and each VP8 preset matches the H264 one of the same resolution.
	 */
	private void setH264High() {
		width = 640;
		height = 480;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	private void setH264Low() {
		width = 176;
		height = 144;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	private void setH264Medium() {
		width = 352;
		height = 288;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	private void setVp8High() {
		width = 640;
		height = 480;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	private void setVp8Low() {
		width = 176;
		height = 144;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	private void setVp8Medium() {
		width = 352;
		height = 288;
		targetBitrate = 100;
		maxBitrate = 600;
		maxFramerate = 15;
	}

	/**
	 * Routes type and resolution to one preset and returns at once; e.g. VP8 with LOW calls
	 * setVp8Low, giving 176x144. A null resolution throws NullPointerException from the inner
	 * switch.
	 */
	private void updateCodecSettings() {
		switch (codecMime) {
		case VP8:
			switch (getCodecResolution()) {
			case HIGH:
				setVp8High();
				return;
			case LOW:
				setVp8Low();
				return;
			case MEDIUM:
				setVp8Medium();
				return;
			default:
				break;
			}
			break;
		case H264:
			switch (getCodecResolution()) {
			case HIGH:
				setH264High();
				return;
			case LOW:
				setH264Low();
				return;
			case MEDIUM:
				setH264Medium();
				return;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Fallback, reached only if a switch hits its default, which none of the current enum
		// constants do.
		setVp8Medium();
	}

	/**
	 * Builds a new list on each call, ordered HIGH, MEDIUM, LOW, regardless of the codec's type or
	 * current resolution.
	 */
	public ArrayList getAvailableResolutions() {
		ArrayList resolutions = new ArrayList();
		resolutions.add(CODEC_RESOLUTION.HIGH);
		resolutions.add(CODEC_RESOLUTION.MEDIUM);
		resolutions.add(CODEC_RESOLUTION.LOW);
		return resolutions;
	}

	public CODEC_MIME getCodecMime() {
		return this.codecMime;
	}

	public int getCodecNumber() {
		return this.codecNumber;
	}

	public CODEC_RESOLUTION getCodecResolution() {
		return this.codecResolution;
	}

	/**
	 * Joins profile "42" and constraints "01" with the level digits for the current resolution;
	 * e.g. LOW yields "420111". The result ignores codecMime, so a VP8 codec gets a string too.
	 */
	public String getProfileLevel() {
		String profileLevel = "";
		switch (codecResolution) {
		case HIGH:
			profileLevel = "4201" + "22";
			break;
		case LOW:
			profileLevel = "4201" + "11";
			break;
		case MEDIUM:
			profileLevel = "4201" + "12";
			break;
		default:
			profileLevel = "4201" + "12";
		}
		return profileLevel;
	}

	public int getVideoPt() {
		return videoPt;
	}

	public Object getVideoSpecificCodecSettings() {
		return videoSpecificCodecSettings;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCodecNumber(int codecNumber) {
		this.codecNumber = codecNumber;
	}

	/**
	 * Re-runs the presets so width, height and the rates match the new resolution.
	 */
	public void setCodecResolution(CODEC_RESOLUTION codecResolution) {
		this.codecResolution = codecResolution;
		updateCodecSettings();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Acts only on a six-character string for H264, splitting it into three two-character parts
	 * and using just the last. Example: "420112" gives level "12", so the resolution becomes
	 * MEDIUM and the size resets to 352x288. An unknown level, a null or wrong-length value, or a
	 * VP8 codec leaves the codec unchanged apart from a debug log.
	 */
	public void setProfileLevel(String profileLevel) {
		if (codecMime == CODEC_MIME.H264) {
			if (profileLevel == null) {
				AppLogger.debug(TAG, "profilelevel = null");
				return;
			}
			if (profileLevel.length() != 6) {
				AppLogger.debug(TAG, "profilelevel length is not 6");
				return;
			}
			String profile = profileLevel.substring(0, 2);
			AppLogger.debug(TAG, "profile: " + profile);
			String constrains = profileLevel.substring(2, 4);
			AppLogger.debug(TAG, "constraints: " + constrains);
			String level = profileLevel.substring(4, 6);
			AppLogger.debug(TAG, "level: " + level);
			if (level.equals(H264_LOW_LEVEL)) {
				setCodecResolution(CODEC_RESOLUTION.LOW);
			} else if (level.equals(H264_MEDIUM_LEVEL)) {
				setCodecResolution(CODEC_RESOLUTION.MEDIUM);
			} else if (level.equals(H264_HIGH_LEVEL)) {
				setCodecResolution(CODEC_RESOLUTION.HIGH);
			}

		} else {
			AppLogger.debug(TAG, "Setting profile for non H264 codec");
		}

	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVideoPt(int videoPt) {
		this.videoPt = videoPt;
	}

	public void setVideoSpecificCodecSettings(Object videoSpecificCodecSettings) {
		this.videoSpecificCodecSettings = videoSpecificCodecSettings;
	}

	@Override
	public String toString() {
		return "VideoCodec{" + "width=" + width + ", height=" + height
				+ ", targetBitrate=" + targetBitrate + ", maxBitrate="
				+ maxBitrate + ", maxFramerate=" + maxFramerate
				+ ", codecResolution=" + codecResolution + ", codecMime="
				+ codecMime + ", videoSpecificCodecSettings="
				+ videoSpecificCodecSettings + ", enabled=" + enabled
				+ ", selected=" + selected + ", videoPt=" + videoPt
				+ ", codecNumber=" + codecNumber + '}';
	}

	public enum CODEC_MIME {
		VP8, H264;
	}

	/***
	 * Represents resolution of the video
	 *
	 */
	public enum CODEC_RESOLUTION {
		HIGH, MEDIUM, LOW;
	}
}
