/*
 * Groups a video codec's settings: the codec type, videoPt, bitrate and frame-rate limits, frame
 * size, and an untyped codec-specific settings object.
 */
package com.ixlator.android.media.auxiliary;

public class ACVideo_Codec {
	public int codecType;
	public int videoPt;
	public int maxBitrate;
	public int targetBitrate;
	public int maxFramerate;

	public int width;
	public int height;
	public Object videoSpecificCodecSettings;

	/**
	 * codecType is a plain int, and getValue gives each constant's number: H264 is 0 and VP8 is 1.
	 */
	public enum ACVideo_CODEC_TYPE {
		ACVideo_CODEC_H264(0), ACVideo_CODEC_VP8(1);
		private final int value;

		ACVideo_CODEC_TYPE(final int i) {
			this.value = i;
		}

		public final int getValue() {
			return value;
		}
	};

	public Object getVideoSpecificCodecSettings() {
		return videoSpecificCodecSettings;
	}

	public void setVideoSpecificCodecSettings(
			Object videoSpecificCodecSettings) {
		this.videoSpecificCodecSettings = videoSpecificCodecSettings;
	}

}
