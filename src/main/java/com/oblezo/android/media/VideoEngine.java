/*
 * Static facade that forwards video calls to an engine implementation chosen by the shared type
 * field; the only type, AC, delegates to VideoEngineACAdapter. Each engine call switches on type,
 * and its default branch throws IllegalStateException for a type without a case. Adapter failures
 * become return values: init, deinit and stopChannel return 0 or the error code's ordinal, the
 * camera-view methods and startChannel log and return -1, getRtpSendState returns ERROR, and
 * setCamera and setNACKStatus only log. getCodecIndex and getMime convert between mime strings and
 * VideoCodec.CODEC_MIME without touching the engine.
 */
package com.oblezo.android.media;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixlator.android.media.auxiliary.CaptureDeviceParamsAC;
import com.oblezo.log.AppLogger;

import java.util.List;

/***
 * Wrapper around VideoEngine(s) implementations.
 *
 */
public class VideoEngine {
	/**
	 * CHANNEL_SENDRECV's 3 equals CHANNEL_SEND | CHANNEL_RECEIVE (1 | 2).
	 */
	public static final int CHANNEL_RECEIVE = 2;
	public static final int CHANNEL_SEND = 1;
	public static final int CHANNEL_SENDRECV = 3;

	private static final String TAG = "VideoEngine";

	/**
	 * Static and shared by all callers; setVeType changes which implementation every later call
	 * uses.
	 */
	private static VeType type = VeType.AC; // default value is IxlaTor VideoEngine

	/**
	 * Unlike setNACKStatus below, this variant catches nothing, so any exception from the adapter
	 * reaches the caller.
	 */
	public static void SetNACKStatus(int channelId, boolean enabled) {
		AppLogger.debug(TAG,"--->>> VideoEngine.deinit");

		switch (type) {
		case AC:
			VideoEngineACAdapter.SetNACKStatus(channelId, enabled);
			return;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}

	}

	public static int connectCameraToView(Context ctx, int channelId, LinearLayout layout,
			boolean sendStreamOnTop, VideoStateByUser videoStateByUser) {
		switch (type) {
		case AC:
			// -1 stays the result when the adapter throws, after the error is logged.
			int result = -1;
			try {
				result = VideoEngineACAdapter.connectCameraToView(ctx, channelId,
						layout, sendStreamOnTop,
						videoStateByUser);
			} catch (VideoEngineACException e) {
				AppLogger.error(TAG, "Can't connectCameraToView: "
						+ e.getErrorDescription());
			}
			return result;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);

		}
	}

	/**
	 * No catch here: failures from the adapter propagate to the caller.
	 */
	public static void connectRemoteStreamToView(Context ctx, int channelId,
			LinearLayout layout) {
		switch (type) {
		case AC:
			VideoEngineACAdapter.connectRemoteStreamToView(ctx, channelId,
					layout);
			return;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static int deinit() {
		AppLogger.debug(TAG,"--->>> VideoEngine.deinit");
		switch (type) {
		case AC:
			try {
				VideoEngineACAdapter.terminate();
				return 0;
			} catch (VideoEngineACException e) {
				// Failure is reported as the error enum's ordinal, so callers compare against 0
				// for success.
				return e.getErrorCode().ordinal();
			}
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static int disconnectCameraFromView(int channelId,
			LinearLayout layout) {
		switch (type) {
		case AC:
			int result = -1;
			try {
				result = VideoEngineACAdapter.disconnectCameraFromView(
						channelId, layout);
			} catch (VideoEngineACException e) {
				AppLogger.error(TAG, "Can't disconnectCameraFromView: "
						+ e.getErrorDescription());
			}
			return result;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static void disconnectRemoteStreamFromView(int channelId,
			LinearLayout layout) {
		switch (type) {
		case AC:
			VideoEngineACAdapter.disconnectRemoteStreamFromView(channelId,
					layout);
			return;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	/**
	 * Case-insensitive: "h264" and "H264" both map to H264; any other name throws
	 * IllegalArgumentException, and a null name throws NullPointerException.
	 */
	public static VideoCodec.CODEC_MIME getCodecIndex(String mimeName) {
		VideoCodec.CODEC_MIME index;
		
		if (mimeName.equalsIgnoreCase("H264")) {
			index = VideoCodec.CODEC_MIME.H264;
		} else if (mimeName.equalsIgnoreCase("VP8")) {
				index = VideoCodec.CODEC_MIME.VP8;
		} else {
			throw new IllegalArgumentException(
					"Unknown codec for mime name: " + mimeName);
		}
		
		return index;
	}

	/**
	 * Inverse of getCodecIndex, returning upper-case names; a null codec throws
	 * NullPointerException at the switch.
	 */
	public static String getMime(VideoCodec.CODEC_MIME codec) {
		String mime = "";
		switch (codec) {
		case H264:
			mime = "H264";
			break;
		case VP8:
			mime = "VP8";
			break;
		default:
			throw new IllegalArgumentException(
					"Unknown mime for codec index: " + codec);

		}
		return mime;

	}

	/**
	 * Adapter failures are logged and reported as RtpSendState.ERROR rather than thrown.
	 */
	public static VideoChannel.RtpSendState getRtpSendState(int channelId) {
		switch (type) {
		case AC:
			try {
				VideoChannel.RtpSendState rtpSendState = VideoEngineACAdapter
						.getRtpSendState(channelId);
				return rtpSendState;
			} catch (VideoEngineACException e) {
				AppLogger.error(TAG, "Can't getRtpSendState: "
						+ e.getErrorDescription());
			}
			return VideoChannel.RtpSendState.ERROR;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static List getSupportedCodecList() {
		switch (type) {
		case AC:
			return VideoEngineACAdapter.getSupportedCodecList();
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static VeType getVeType() {
		return type;
	}

	public static int init(Context context, int value) {
		AppLogger.debug(TAG,"--->>> VideoEngine.init");
		switch (type) {
		case AC:
			try {
				VideoEngineACAdapter.init(context, value);
				return 0;
			} catch (VideoEngineACException e) {
				return e.getErrorCode().ordinal();
			}
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}

	}

	/**
	 * Errors are only logged, so the caller cannot tell whether the camera changed.
	 */
	public static void setCamera(int channelId,
			CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING facing) {
		switch (type) {
		case AC:
			try {
				VideoEngineACAdapter
						.setCamera(channelId, facing);
			} catch (VideoEngineACException e) {
				AppLogger.errorWithThrowable(TAG, "Oops: setCamera: ",
						e);
			}
			break;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static void setNACKStatus(int channelId, boolean enabled) {
		switch (type) {
		case AC:
			try {
				VideoEngineACAdapter.setNACKStatus(channelId, enabled);
			} catch (VideoEngineACException e) {
				AppLogger.errorWithThrowable(TAG, "Oops: setCamera: ",
						e);
			}
			break;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	public static void setVeType(VeType veType) {
		type = veType;
		AppLogger.info(TAG, "Video Engine type set to " + veType);
	}

	/**
	 * sendCodec is dereferenced in the log line before dispatch, so it must be non-null; the
	 * result is the adapter's value, or -1 when it throws.
	 */
	public static int startChannel(String remoteHost, int remotePort,
			int rtpInboundPort, VideoCodec receivedCodec,
			VideoCodec sendCodec) {
		AppLogger.debug(
				TAG,
				"--->>> VideoEngine.startChannel:  remoteHost=" + remoteHost + " remotePort="
				+ remotePort + " localPort=" + rtpInboundPort + " sendCodec="
				+ sendCodec.getCodecMime() + " sendPt=" + sendCodec.getVideoPt());
		switch (type) {
		case AC:
			int result = -1;
			try {
				result = VideoEngineACAdapter.startChannel(remoteHost,
						remotePort, rtpInboundPort, receivedCodec, sendCodec);
				return result;
			} catch (VideoEngineACException e) {
				AppLogger.error(TAG, "Can't start the channel: "
						+ e.getErrorDescription());
			}
			return result;
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);

		}
	}

	/**
	 * Returns 0 on success or the failing error code's ordinal, like init and deinit.
	 */
	public static int stopChannel(int channelId) {
		AppLogger.debug(TAG,"--->>> VideoEngine.stopChannel " + channelId);
		switch (type) {
		case AC:
			try {
				VideoEngineACAdapter.stopChannel(channelId);
				return 0;
			} catch (VideoEngineACException e) {
				return e.getErrorCode().ordinal();
			}
		default:
			throw new IllegalStateException("Unknown Video Engine type! "
					+ type);
		}
	}

	/***
	 * Lists supported VideoEngine(s).
	 *
	 */
	public enum VeType {
		AC;
	}

	/***
	 * User state that depends on his settings.
	 *
	 */
	public enum VideoStateByUser {
		OPTION_ENABLED_USER_ENABLED,
		OPTION_ENABLED_USER_DISABLED,
		OPTION_DISABLED,
		VideoStateByUser;
	}

}
