/*
 * Mutable record for one video channel. It holds the engine channel id, the capture device (-1
 * until set), the camera facing (front by default) and the RTP send state (NOT_STARTED at first).
 * syncRtpSendObject is a single static lock shared by all instances.
 */
package com.oblezo.android.media;

import com.ixlator.android.media.auxiliary.CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING;

public class VideoChannel {
	public ChannelState channelState;
	public int channel;
	public int captureDeviceId;
	public ACMVE_VIDEO_CAPTURE_FACING facing = ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT;
	public RtpSendState rtpSendState;

	/** Shared lock for changes of the video RTP send state. */
	public static volatile Object syncRtpSendObject = new Object();

	public VideoChannel() {
		facing = ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT;
		captureDeviceId = -1;
		rtpSendState = RtpSendState.NOT_STARTED;
	}

	public enum ChannelState {
		CREATED,
		STARTED,
	}

	public  enum RtpSendState {

		NOT_STARTED,
		STATIC,
		CAMERA,
		ERROR
	}
}
