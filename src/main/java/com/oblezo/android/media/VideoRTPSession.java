/*
 * Video form of RTPSession that turns SDP codec descriptors into VideoCodec settings and runs a
 * VideoEngine channel for them. start looks up send and receive codecs by MIME type in
 * VideoCodecList, copying the H264 profile-level-id from the fmtp, then asks VideoEngine for a
 * channel and keeps its number in the channel field. close and stop release that channel, while
 * DTMF and mute do nothing.
 */
package com.oblezo.android.media;

import android.view.SurfaceView;

import com.ixlator.android.media.auxiliary.CaptureDeviceParamsAC;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.CodecDescriptor;

import java.util.List;

public class VideoRTPSession extends RTPSession {
    private static final String TAG = "VideoRTPSession";
	/**
	 * Set on each start call to the descriptor it received.
	 */
	public CodecDescriptor outCodec;
    /**
     * Defaults to front-facing and is changed only by setVideoDirection; start does not read it.
     */
    private CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING facing = CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT;

    public static boolean videoInCall = false;

    /**
     * Finds the first available codec whose MIME matches the descriptor, or returns null if the
     * MIME can't be mapped or nothing matches. For H264, the remote fmtp's profile-level-id is
     * written into the matched codec in place before it is returned.
     */
    private VideoCodec getReceiveCodec(CodecDescriptor descriptor) {
        VideoCodec.CODEC_MIME mime;
        try {
            mime = VideoEngine.getCodecIndex(descriptor.getMimeType());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "Could not get codex index", e);
            return null;
        }
        List<VideoCodec> codecs = VideoCodecList.getInstance().getAvailableCodecs();
        for (VideoCodec c : codecs) {
            AppLogger.debug(TAG, "codec: " + c.toString());
        }
        for (VideoCodec codec : codecs) {
            if (codec.getCodecMime() == mime) {

                if (mime == VideoCodec.CODEC_MIME.H264) {
                    String remoteFmtp = descriptor.getRemoteFmtp();
                    AppLogger.debug(TAG, "remoteFmtp: " + remoteFmtp);
                    updateH264Codec(remoteFmtp, codec);
                }

                AppLogger.debug(TAG, "codec returned: " + codec.toString());
                return codec;
            }
        }
        return null;
    }
    
    /**
     * Same lookup as getReceiveCodec, but it reads the local fmtp instead of the remote one.
     */
    private VideoCodec getSendCodec(CodecDescriptor descriptor) {
        VideoCodec.CODEC_MIME mime;
        try {
            mime = VideoEngine.getCodecIndex(descriptor.getMimeType());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "Could not get codex index", e);
            return null;
        }
        List<VideoCodec> codecs = VideoCodecList.getInstance().getAvailableCodecs();
        for (VideoCodec c : codecs) {
            AppLogger.debug(TAG, "codec: " + c.toString());
        }
        for (VideoCodec codec : codecs) {
            if (codec.getCodecMime() == mime) {

                if (mime == VideoCodec.CODEC_MIME.H264) {
                    String localFmtp = descriptor.getLocalFmtp();
                    AppLogger.debug(TAG, "localFmtp: " + localFmtp);
                    updateH264Codec(localFmtp, codec);
                }

                AppLogger.debug(TAG, "codec returned: " + codec.toString());
                return codec;
            }
        }
        return null;
    }
    
    /**
     * Leaves the codec unchanged when fmtp is null or lacks profile-level-id. Example:
     * "packetization-mode=1;profile-level-id=42e01f" and "profile-level-id=42e01f;
     * packetization-mode=1" both yield "42e01f".
     */
    private void updateH264Codec(String fmtp, VideoCodec codec) {
        if (fmtp == null) {
            AppLogger.debug(TAG, "fmtp is null");
            return;
        }
        if (!fmtp.contains("profile-level-id=")) {
            AppLogger.debug(TAG, "fmtp is:" + fmtp);
            return;
        }
        
        // The value following the key, up to the next ';', is used as the profile level
        int start = fmtp.indexOf("profile-level-id=") + "profile-level-id=".length();
        int end = fmtp.indexOf(';', start);
        String profileLevelId = (end == -1 ? fmtp.substring(start) : fmtp.substring(start, end)).trim();
        AppLogger.debug(TAG, "profileLevelId: " + profileLevelId);
        codec.setProfileLevel(profileLevelId);
        
    }
    
    
   

    @Override
    public void close(boolean sendStopEvent) {
        // sendStopEvent is not used, and unlike stop there is no check for -1.
        VideoEngine.stopChannel(channel);
    }

    @Override
    public void init() {
        AppLogger.debug(TAG, "init VideoRTPSession");
        // Only tags the session type; no engine channel is taken until start.
        rtpSessionType = RTPSessionType.VIDEO;
    }

    @Override
    public void sendDtmf(int key, boolean isDTMFTransmissionPDTMF) {

    }

    @Override
    public void setMute(boolean mute) {

    }
    
    public void setVideoDirection(CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING facing) {
        this.facing = facing;
    }
    

    public void start(SurfaceView localSurfaceView, SurfaceView remoteSurfaceView) {
        
    }

    /**
     * Both codecs are resolved from outCodec. inCodec, duplexMode, MuteOnStart and IsWideBand are
     * not read.
     */
    @Override
    public void start(CodecDescriptor outCodec, CodecDescriptor inCodec, DuplexMode duplexMode, boolean MuteOnStart, boolean IsWideBand) {
        
        this.outCodec = outCodec;
        AppLogger.debug(TAG, "start VideoRTPSession");
        VideoCodec sendCodec = getSendCodec(outCodec);
        VideoCodec receiveCodec = getReceiveCodec(outCodec);
        AppLogger.debug(TAG, "--->>> Calling startChannel for Video with " + outCodec.toString());
        channel = VideoEngine.startChannel(outCodec.getRemoteHost(), outCodec.getRemotePort(), outCodec.getLocalPort(), receiveCodec, sendCodec);
        AppLogger.debug(TAG, "--->>> Channel " + channel + " started");        

        // A -1 result is handled by stopping channel numbers 0 and 1 and retrying startChannel
        // once with the same codecs.
        if (channel == -1) {
            AppLogger.error(TAG, "startChannel returned -1, close channel and retry");
            VideoEngine.stopChannel(0);
            VideoEngine.stopChannel(1);
            channel = VideoEngine.startChannel(outCodec.getRemoteHost(), outCodec.getRemotePort(), outCodec.getLocalPort(), receiveCodec, sendCodec);
        AppLogger.debug(TAG, "--->>> Channel " + channel + " started");
        }

        // After a failed retry channel stays -1, which stop checks before calling the engine.
        if (channel == -1) {
            AppLogger.error(TAG, "start channel failed");
            return;
        }
    }

    /**
     * Skips the engine when no channel was obtained, that is when channel is -1.
     */
    public void stop() {
         if (channel != -1) {
             VideoEngine.stopChannel(channel);
         }
    }
}
