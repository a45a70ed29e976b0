/*
 * Wraps one static AcmveVideoApi engine and a list of VideoChannel records, and offers operations
 * keyed by engine channel number. init builds the engine once and fills a pool of channels in
 * CREATED state. startChannel claims the first CREATED channel, configures codecs and RTP
 * endpoints and marks it STARTED; stopChannel returns it to CREATED, and terminate deletes every
 * channel. setCamera must run before connectCameraToView so the channel holds a capture device.
 * Views go into LinearLayouts through the shared static surface fields, and the camera or
 * static-frame send mode is switched under VideoChannel.syncRtpSendObject.
 */
package com.oblezo.android.media;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.ixlator.android.media.AcmveVideoApi;
import com.ixlator.android.media.auxiliary.CaptureDeviceParamsAC;
import com.oblezo.android.media.VideoEngineACException.ErrorCode;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoEngineACAdapter {
    private static final String TAG = "MV2ACVideo";
    /**
     * Created lazily by init and shared by every method. Several methods check it for null and
     * throw NOT_INITIALIZED, while others, such as connectCameraToView, call it directly.
     */
    private static AcmveVideoApi acmveVideoApi = null;
    /**
     * Held by setNACKStatus, stopChannel and terminate around their engine calls.
     */
    private static Object lock = new Object();
    /**
     * Raw list of VideoChannel records, filled by init and emptied by terminate. Lookups scan it
     * in insertion order, so the earliest-created idle channel is handed out first.
     */
    private static ArrayList channels = new ArrayList();
    public static ArrayList receiveCodecList = new ArrayList();



	/**
	 * Passes straight to the engine, without the null check, lock or return-code check that
	 * setNACKStatus applies. The engine's result is discarded.
	 */
	public static void SetNACKStatus(int channel, boolean enable)
{
	acmveVideoApi.SetNACKStatus(channel,enable);
}


    /**
     * Turns the engine's convention of 0 for success into an exception. Any nonzero result, such
     * as -1, is logged and thrown as UNKNOWN_ERROR, and the numeric code itself is not kept in the
     * exception.
     */
    private static void checkIxlaTorReturnCode(int result) throws VideoEngineACException {
        if (result == 0) {
            return;
        }
        AppLogger.error(TAG, "Got error code " + result + " from call to AC Video Engine");
        throw new VideoEngineACException(VideoEngineACException.ErrorCode.UNKNOWN_ERROR);
    }
	
    /**
     * Binds the channel's allocated capture device, creates the local preview renderer, starts
     * capture with the rotation reported for the channel's facing, and adds the preview to view.
     * It then picks camera or static-frame sending from the user's video choice. Engine return
     * codes are only logged.
     */
    public static int connectCameraToView(Context parent, int channel, LinearLayout view, boolean isWideScreen, VideoEngine.VideoStateByUser videoState) throws VideoEngineACException {
        
		int ret = -1;	

        
        VideoChannel videoChannel = getChannel(channel);
        
        int captureDeviceId = videoChannel.captureDeviceId;
		
        // -1 is the value disconnectCameraFromView leaves behind, so a channel needs setCamera
        // again before it can reconnect.
        if (captureDeviceId == -1) {
            throw new VideoEngineACException(VideoEngineACException.ErrorCode.NO_CAMERA_FOUND);
        }
		
        ret = acmveVideoApi.ConnectCaptureDevice(captureDeviceId, channel);
		AppLogger.debug("BBB", "ConnectCaptureDevice local ret =  " + ret);
        
				
		// Stored in the shared static field so that disconnectCameraFromView can later remove this
		// same view.
		localSurfaceView = org.webrtc.videoengine.ViERenderer.CreateLocalRenderer(parent);

		AppLogger.debug("BBB", "AddRenderer local ret =  " + ret);
				
		ret = acmveVideoApi.StartCapture(captureDeviceId);
		AppLogger.debug("BBB", "StartCapture local ret =  " + ret);
        
		// The Camera orientation 
		int cam_orientation = acmveVideoApi.GetCameraOrientation(videoChannel.facing == CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT ? 1 : 0);
		acmveVideoApi.SetRotation(captureDeviceId, cam_orientation);
		AppLogger.debug("BBB", "SetRotation ret =  " + ret + " rotation= " + cam_orientation);
		view.addView(localSurfaceView);

        
		// One lock shared by all channels, so a check of rtpSendState and the engine call that
		// changes the send mode happen together with respect to disconnectCameraFromView and
		// stopChannel.
		synchronized (VideoChannel.syncRtpSendObject) {
			// A channel sending a static frame switches to live camera only when the user has
			// video enabled.
			if (videoChannel.rtpSendState == VideoChannel.RtpSendState.STATIC && videoState == VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED)
			{
				ret = acmveVideoApi.StopSendStaticFrameOnChannel(videoChannel.channel);
				AppLogger.debug("BBB", "StopSendStaticFrameOnChannel ret =  " + ret);
				videoChannel.rtpSendState = VideoChannel.RtpSendState.CAMERA;
				
			}

			// When the user has not enabled video, any state other than STATIC switches to a
			// static frame. Both branches cannot fire in one call because they test opposite user
			// states.
			if (videoChannel.rtpSendState != VideoChannel.RtpSendState.STATIC && videoState != VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED)
			{
				ret = acmveVideoApi.StartSendStaticFrameOnChannel(videoChannel.channel, false);
				AppLogger.debug("BBB", "StartSendStaticFrameOnChannel ret =  " + ret);
				videoChannel.rtpSendState = VideoChannel.RtpSendState.STATIC;
			}
			
		}
        
		return -1;
	}
	/**
	 * Creates a fresh SurfaceView, registers it as the channel's renderer, adds it to view and
	 * starts rendering; return codes are only logged. The view goes into the shared
	 * remoteSurfaceView so disconnectRemoteStreamFromView can remove it.
	 */
	public static void connectRemoteStreamToView(Context parent, int channel, LinearLayout view) {       

        remoteSurfaceView = new SurfaceView(parent);

        // Add the big remote surfaceView
        int ret = acmveVideoApi.AddRenderer(channel, remoteSurfaceView);
		AppLogger.debug("BBB", "AddRenderer remote ret =  " + ret);

        view.addView(remoteSurfaceView);
		
		ret = acmveVideoApi.StartRender(channel);
		AppLogger.debug("BBB", "StartRender remote ret =  " + ret);

	}

    /**
     * Undoes connectCameraToView. A channel in CAMERA state is first switched to a static frame,
     * then capture is stopped and the device is disconnected and released. The result of
     * ReleaseCaptureDevice is returned, and captureDeviceId is reset to -1.
     */
    public static int disconnectCameraFromView(int channel, LinearLayout view) throws VideoEngineACException {
        int ret = -1;
        
        VideoChannel videoChannel = getChannel(channel);
        
		synchronized (VideoChannel.syncRtpSendObject) {
			if (videoChannel.rtpSendState == VideoChannel.RtpSendState.CAMERA)
			{
				ret = acmveVideoApi.StartSendStaticFrameOnChannel(videoChannel.channel, false);
				AppLogger.debug("BBB", "StartSendStaticFrameOnChannel ret =  " + ret);
				videoChannel.rtpSendState = VideoChannel.RtpSendState.STATIC;
			}
		}
        
        
        ret = acmveVideoApi.StopCapture(videoChannel.captureDeviceId);
		AppLogger.debug("BBB", "StopCapture local = " + ret);
        // The local renderer is removed by capture device id, while disconnectRemoteStreamFromView
        // removes the remote renderer by channel number.
        ret = acmveVideoApi.RemoveRenderer(videoChannel.captureDeviceId);
		AppLogger.debug("BBB", "RemoveRenderer local = " + ret);
		
        ret = acmveVideoApi.DisconnectCaptureDevice(channel);
		AppLogger.debug("BBB", "DisconnectCaptureDevice local = " + ret);
        ret = acmveVideoApi.ReleaseCaptureDevice(videoChannel.captureDeviceId);
		AppLogger.debug("BBB", "ReleaseCaptureDevice local = " + ret);
        videoChannel.captureDeviceId = -1;
		
        view.removeView(localSurfaceView);

        localSurfaceView = null;
        return ret;
    }
    
    /**
     * Stops and removes the remote renderer, then detaches and clears the view created by
     * connectRemoteStreamToView. Engine results are only logged.
     */
    public static void disconnectRemoteStreamFromView(int channel, LinearLayout view) {


		int ret = acmveVideoApi.StopRender(channel);
		AppLogger.debug("BBB", "StopRender remote = " + ret);
        ret = acmveVideoApi.RemoveRenderer(channel);
		AppLogger.debug("BBB", "RemoveRenderer remote= " + ret);

        view.removeView(remoteSurfaceView);
        
        remoteSurfaceView = null;
    }

    /**
     * Shared across channels: only one local preview and one remote view are tracked at a time,
     * each set by a connect method and cleared by the matching disconnect.
     */
    public static SurfaceView localSurfaceView;
    public static SurfaceView remoteSurfaceView;


    /**
     * Builds one "Camera i:name" line per device, each ended by CRLF, and returns an empty string
     * when the engine reports no devices.
     */
    public static String getCameraInfo() throws VideoEngineACException {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }
        
        int count = acmveVideoApi.NumberOfCaptureDevices();
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < count; i++) {
			reply.append("Camera " + i + ":" + acmveVideoApi.GetCaptureDevice(i) + "\r\n");
		}
        return reply.toString();
    }
    /**
     * The orientation is looked up directly for videoIdentity. getChannel here only makes an
     * unknown channel throw CHANNEL_NOT_FOUND.
     */
    public static int getCameraOrientation(int channel, int videoIdentity) throws VideoEngineACException {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }

        VideoChannel videoChannel = getChannel(channel);
        
        
        int captureDeviceId = videoIdentity;
		
        return acmveVideoApi.GetCameraOrientation(captureDeviceId);
        
    }
    
    /**
     * Returns the index of the first device, in enumeration order, whose name matches facing. A
     * null name counts as back-facing. Example: devices "Front camera" and "Back camera" give 0
     * for FRONT and 1 for BACK. No match throws NO_CAMERA_FOUND.
     */
    private static int getCaptureDeviceId(CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING facing) throws VideoEngineACException {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }

        int count = acmveVideoApi.NumberOfCaptureDevices();
        for (int i = 0; i < count; i++) {
            String captureDeviceName = acmveVideoApi.GetCaptureDevice(i);
            AppLogger.debug("MV2ACVideo", "captureDeviceName " + captureDeviceName);
            // A named camera whose name does not mention "back" is taken as front-facing.
            boolean isFrontCamera = captureDeviceName != null && captureDeviceName.toLowerCase().contains("back") == false;
            if (facing == CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_BACK && isFrontCamera == false) {
                return i;
            }

            if (facing == CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING.ACMVE_CAMERA_FACING_FRONT && isFrontCamera) {
                return i;
            }
        }
        AppLogger.debug("MV2ACVideo", "Did not find camera for : " + facing.toString());
		throw new VideoEngineACException(ErrorCode.NO_CAMERA_FOUND);
    }
    
    /**
     * Linear scan by engine channel number that throws CHANNEL_NOT_FOUND instead of returning
     * null, so callers never receive a null channel.
     */
    private static VideoChannel getChannel(int channel) throws VideoEngineACException {
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            VideoChannel videoChannel = (VideoChannel) it.next();
            if (videoChannel.channel == channel) {
                return videoChannel;
            }
        }
        throw new VideoEngineACException(ErrorCode.CHANNEL_NOT_FOUND);
    }
    /**
     * Returns the first channel in CREATED state, whether fresh from init or handed back by
     * stopChannel. Once all channels are STARTED, it throws NO_CHANNEL_AVAILABLE.
     */
    private static VideoChannel getFreeChannel() throws VideoEngineACException {
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            VideoChannel videoChannel = (VideoChannel) it.next();
            if (videoChannel.channelState == VideoChannel.ChannelState.CREATED) {
                return videoChannel;
            }
        }
        throw new VideoEngineACException(ErrorCode.NO_CHANNEL_AVAILABLE);
    }

    public static VideoChannel.RtpSendState getRtpSendState(int channel) throws VideoEngineACException {
        VideoChannel videoChannel = getChannel(channel);
        return videoChannel.rtpSendState;
    }

    public static List getSupportedCodecList() {
        // A shallow copy: callers can change the returned list without touching receiveCodecList,
        // but the codec entries are shared.
        return (List) VideoEngineACAdapter.receiveCodecList.clone();
    }
    
    /**
     * Only channelCount > 0 is checked; channelCount channels are created per call. The codec
     * names read here are logged and then dropped.
     */
    public static void init(Context context, int channelCount) throws VideoEngineACException {
        
        if (channelCount <= 0) {
            throw new VideoEngineACException(VideoEngineACException.ErrorCode.NO_CHANNELS_PROVIDED);
        }
        
        // Built once from the application context; later init calls reuse the same engine.
        if (acmveVideoApi == null) {
            acmveVideoApi = new AcmveVideoApi(context.getApplicationContext());
        }
        
		// The Init result is only logged, and channel creation goes ahead whatever it is.
		int ret = acmveVideoApi.Init();
		AppLogger.debug("BBB", "Init = " + ret);      

		
		int numberOfCodecs = acmveVideoApi.NumberOfCodecs();
		String[] mVideoCodecsStrings = new String[numberOfCodecs];

		// Get back the video codecs names
		for(int idx=0;idx<numberOfCodecs;idx++){
			mVideoCodecsStrings[idx] = acmveVideoApi.GetCodec(idx);
			AppLogger.debug("BBB", "mVideoCodecsStrings = " + mVideoCodecsStrings[idx] + "\r\n");   
		    
		}


		// Each number returned by CreateChannel is stored as is, with no check for an error value.
		for (int c = 0; c < channelCount; c++) {
		int channelInt = acmveVideoApi.CreateChannel();
		AppLogger.debug("BBB", "channelInt = " + channelInt);

		VideoChannel videoChannel =	new VideoChannel();	
		videoChannel.channel = channelInt;	
		videoChannel.channelState = VideoChannel.ChannelState.CREATED;
		channels.add(videoChannel);
		}
			
    }
    
    /**
     * Resolves facing to a device index, allocates that device for the channel and records the
     * facing that connectCameraToView uses for orientation. The device lookup runs before the
     * channel lookup, so a missing camera is reported even when the channel number is bad.
     */
    public static void setCamera(int channel, CaptureDeviceParamsAC.ACMVE_VIDEO_CAPTURE_FACING facing) throws VideoEngineACException {
        int listNumber = getCaptureDeviceId(facing);
        VideoChannel videoChannel = getChannel(channel);
		AppLogger.debug("BBB", "listNumber = " + listNumber);
        videoChannel.captureDeviceId = acmveVideoApi.AllocateCaptureDevice(listNumber);
        AppLogger.debug("BBB", "captureDeviceId = " + videoChannel.captureDeviceId);
        // Only a positive handle counts as success. For 0 or below, NO_CAMERA_FOUND is thrown with
        // captureDeviceId already holding the returned value and facing left unchanged.
        if (videoChannel.captureDeviceId > 0) {
            videoChannel.facing = facing;
        } else {
            throw new VideoEngineACException(VideoEngineACException.ErrorCode.NO_CAMERA_FOUND);
        }

	}
    /**
     * Applies a fixed 180-degree rotation to the channel's current capture device and discards the
     * engine's result.
     */
    public static void setLandscape(int channel) throws VideoEngineACException 
    {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }
        
        VideoChannel videoChannel = getChannel(channel);

		int ret = acmveVideoApi.SetRotation(videoChannel.captureDeviceId, 180);

	}

    /**
     * Checked, locked form of SetNACKStatus: a nonzero engine result becomes UNKNOWN_ERROR through
     * checkIxlaTorReturnCode.
     */
    public static void setNACKStatus(int videoIdentity, boolean enable) throws VideoEngineACException {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }
        synchronized (lock) {
            checkIxlaTorReturnCode(acmveVideoApi.SetNACKStatus(videoIdentity, enable));
        }
	}

    /**
     * Claims the first idle channel and configures it in order: receive codec, send codec,
     * codec-specific settings, local receiver, remote destination, then NACK. Return codes are
     * only logged, so the channel is marked STARTED and its number returned even if an engine step
     * failed.
     */
    public static int startChannel(String remoteHost, int remotePort, int localPort, VideoCodec receiveCodec, VideoCodec sendCodec) throws VideoEngineACException {
        int ret = 0;
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }
        VideoChannel videoChannel = getFreeChannel();
        
		AppLogger.debug("BBB", "--------------------------------------");
		AppLogger.debug("BBB", "Remote Port = " + remotePort);
		AppLogger.debug("BBB", "Local Port = " + localPort);
        AppLogger.debug("BBB", "videoChannel.channel = " + videoChannel.channel);
		AppLogger.debug("BBB", "--------------------------------------");


	    AppLogger.debug("BBB", "Calling set receive codec: pt = " + receiveCodec.getVideoPt());

		ret = acmveVideoApi.SetReceiveCodec(
		        videoChannel.channel,
		        receiveCodec.getVideoPt(),
                receiveCodec.getCodecNumber(),
                receiveCodec.targetBitrate,
                receiveCodec.maxBitrate,
                receiveCodec.width,
                receiveCodec.height,
                receiveCodec.maxFramerate);
		AppLogger.debug("BBB", "SetReceiveCodec =  " + ret);
		
		AppLogger.debug("BBB", "Calling set sendCodec codec: pt = " + sendCodec.getVideoPt());
		ret = acmveVideoApi.SetSendCodec(videoChannel.channel, sendCodec.getVideoPt(), sendCodec.getCodecNumber(), sendCodec.targetBitrate, sendCodec.maxBitrate, sendCodec.width, sendCodec.height, sendCodec.maxFramerate);
		AppLogger.debug("BBB", "SetSendCodec = " + ret);

		// The extra settings are chosen by the send codec number alone and applied to both
		// directions of the channel.
		if(sendCodec.getCodecNumber() == 0) { // VP8
		    // pass default values:
		    Boolean unusedFlag = new Boolean(true);
		    Boolean errorConcealement = new Boolean(true);
		    Integer numberOfTemporalLayers = new Integer(10);
		    Integer unusedInteger = new Integer(10);
		    
		    // The Get calls receive the same wrapper objects that the Set calls then pass. Java
		    // wrappers are immutable, so Set always receives true, true, 10 and 10.
		    acmveVideoApi.GetSendCodecVP8(videoChannel.channel, unusedFlag, errorConcealement, numberOfTemporalLayers, unusedInteger);
		    acmveVideoApi.SetSendCodecVP8(videoChannel.channel, unusedFlag, errorConcealement, numberOfTemporalLayers, unusedInteger);
		    AppLogger.debug("BBB", "SetSendCodecVP8 = " + ret);
		    
		    acmveVideoApi.GetReceiveCodecVP8(videoChannel.channel, unusedFlag, errorConcealement, numberOfTemporalLayers, unusedInteger);
		    acmveVideoApi.SetReceiveCodecVP8(videoChannel.channel, unusedFlag, errorConcealement, numberOfTemporalLayers, unusedInteger);
		    AppLogger.debug("BBB", "SetReceiveCodecVP8 = " + ret);
		    
		} else if(sendCodec.getCodecNumber() == 2) { // H264
		    // pass default values:
		    Integer unusedInteger = 0;
		    Integer numberOfTemporalLayers = 22;
		    
		    AppLogger.debug("BBB", "GetSendCodecH264 level = " + numberOfTemporalLayers + " packet mode = " + unusedInteger);
		    
		    acmveVideoApi.SetSendCodecH264(videoChannel.channel, unusedInteger, numberOfTemporalLayers);
		    AppLogger.debug("BBB", "SetSendCodecH264 = " + ret);
		    
		    acmveVideoApi.SetReceiveCodecH264(videoChannel.channel, unusedInteger, numberOfTemporalLayers);
		    AppLogger.debug("BBB", "SetReceiveCodecH264 = " + ret);
		}

		// Local receiving is set up and started before the send destination is set and sending
		// begins.
		ret = acmveVideoApi.SetLocalReceiver(videoChannel.channel, localPort);
		AppLogger.debug("BBB", "SetLocalReceiver ret =  " + ret);
		ret = acmveVideoApi.StartReceive(videoChannel.channel);
		AppLogger.debug("BBB", "StartReceive ret =  " + ret);
		ret = acmveVideoApi.SetSendDestination(videoChannel.channel, remoteHost, remotePort);
		AppLogger.debug("BBB", "SetSendDestination ret =  " + ret);
		ret = acmveVideoApi.StartSend(videoChannel.channel);
		AppLogger.debug("BBB", "StartSend ret =  " + ret);
		// Every started channel begins with NACK disabled; setNACKStatus or SetNACKStatus can
		// change it afterwards.
		ret = acmveVideoApi.SetNACKStatus(videoChannel.channel, false);
		AppLogger.debug("BBB", "SetNACKStatus ret =  " + ret);

        videoChannel.channelState = VideoChannel.ChannelState.STARTED;
        return videoChannel.channel;
    }

    /**
     * Returns a started channel to the pool. Under lock, a static-frame sender is stopped, the
     * send state is reset, receive and send are stopped, and the state goes back to CREATED so
     * getFreeChannel can reuse it.
     */
    public static void stopChannel(int channel) throws VideoEngineACException {	

        synchronized (lock)
        {
            if (acmveVideoApi == null) {
                throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
            }
            VideoChannel videoChannel = getChannel(channel);
            
	
			synchronized (VideoChannel.syncRtpSendObject) {
			if (videoChannel.rtpSendState == VideoChannel.RtpSendState.STATIC)
			{
				int ret = acmveVideoApi.StopSendStaticFrameOnChannel(videoChannel.channel);
				AppLogger.debug("BBB", "StopSendStaticFrameOnChannel ret =  " + ret);
	
			}
	
			// Reset even from CAMERA, so the next connectCameraToView starts from NOT_STARTED.
			videoChannel.rtpSendState = VideoChannel.RtpSendState.NOT_STARTED;
			}

	        int  ret = acmveVideoApi.StopReceive(channel);
			AppLogger.debug("BBB", "StopReceive = " + ret);
	        ret = acmveVideoApi.StopSend(channel);
			AppLogger.debug("BBB", "StopSend = " + ret);
			videoChannel.channelState  = VideoChannel.ChannelState.CREATED;
        }
        
    }
    
	/**
	 * Every channel is deleted and removed from the list, but acmveVideoApi stays non-null, so
	 * later calls do not get NOT_INITIALIZED.
	 */
	public static void terminate() throws VideoEngineACException {
        if (acmveVideoApi == null) {
            throw new VideoEngineACException(ErrorCode.NOT_INITIALIZED);
        }
        synchronized (lock) {
            // Removes through the iterator so the list can shrink during the scan. DeleteChannel
            // results are ignored; only the final Terminate result is checked.
            Iterator iterator = channels.iterator();
            while (iterator.hasNext()) {
                acmveVideoApi.DeleteChannel(((VideoChannel) iterator.next()).channel);
                iterator.remove();
            }
            checkIxlaTorReturnCode(acmveVideoApi.Terminate());
        }
	}
}
