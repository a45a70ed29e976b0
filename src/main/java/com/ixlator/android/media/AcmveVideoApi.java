package com.ixlator.android.media;

import android.content.Context;

/**
 * Thin JNI wrapper over the VideoEngineAC native library. Most calls return an int status code
 * produced by native code.
 */
public class AcmveVideoApi
{
/**
 * The static field holds the context from the most recently built instance, so native code can
 * reach it without an instance. Each new construction overwrites it.
 */
public static Context context_;
    public AcmveVideoApi(Context context)
    {
    	// Loading the library here means every native method fails with UnsatisfiedLinkError until
    	// an instance has been built.
    	System.loadLibrary("VideoEngineAC");
    	AcmveVideoApi.context_= context;
    }

    /**
     * Returns the channel id that the other per-channel calls expect as videoChannel.
     */
    public native int CreateChannel();
    public native int DeleteChannel(int videoChannel);
    public native int Init();
    public native String GetVersion();
    public native int SetNACKStatus(int videoChannel, boolean enable);
    public native int SetSendDestination(int videoChannel, String ipaddr, int port);
    public native int SetLocalReceiver(int videoChannel, int port);
    /**
     * The SRTP parameters are plain integer codes interpreted by native code. useForRTCP chooses
     * whether the same setup also covers RTCP.
     */
    public native int EnableSRTPSend(int videoChannel,  
		    				int cipherTypeSrtp,		/*[in] SRTP cipher type*/
		    				int cipherKeySizeSrtp,  	/*[in] SRTP cipher key size*/
		    				int authTypeSrtp,			/*[in] auth type*/
		    				int authKeySizeSrtp,	/*[in] auth key size*/
		    				int authTagSizeSrtp,	/*[in] auth tag size*/
		    				int cipherTypeSrtcp,	/*[in] SRTCP cipher type*/
		    				char[] key,
		    				boolean useForRTCP);
    public native int DisableSRTPSend(int videoChannel);
    public native int EnableSRTPReceive(int videoChannel,
		    					int cipherTypeSrtp,	/*[in] SRTP cipher type*/
		    					int cipherKeySizeSrtp,/*[in] SRTP cipher key size*/
		    					int authTypeSrtp,	/*[in] auth type*/
		    					int authKeySizeSrtp,/*[in] auth key size*/
		    					int authTagSizeSrtp,/*[in] auth tag size*/
		    					int cipherTypeSrtcp,/*[in] SRTCP cipher type*/
		    					char[] key,
		    					boolean useForRTCP);
    
    public native int DisableSRTPReceive(int videoChannel);
    

    /**
     * Takes a device identifier and returns the captureId used by ConnectCaptureDevice,
     * StartCapture, StopCapture and ReleaseCaptureDevice.
     */
    public native int AllocateCaptureDevice(int uniqueId);
    public native int GetCameraOrientation(int uniqueId);
    
    public native int ReleaseCaptureDevice(int captureId);
    public native int ConnectCaptureDevice(int captureId, int videoChannel);
    public native int DisconnectCaptureDevice(int videoChannel);
    public native int AddRenderer(int videoChannel, Object renderObject);
    public native int RemoveRenderer(int videoChannel);
    public native int SetRotation(int videoChannel, int rotation); 
    public native int StartSend(int videoChannel);
    public native int StopSend(int videoChannel);
    public native int StartReceive(int videoChannel);
    public native int StopReceive(int videoChannel);
    public native int StartRender(int videoChannel);
    public native int StopRender(int videoChannel);
    public native int StartCapture(int captureId);
    public native int StopCapture(int captureId);
    public native int StartSendStaticFrameOnChannel(int videoChannel, boolean useBlackFrame); 
    public native int StopSendStaticFrameOnChannel(int videoChannel);
    
    public native int Terminate();
    /**
     * The output values are boxed Integers. Java cannot reassign the caller's references, and
     * Integer is immutable, so any results must be written by native code into the passed objects.
     * Pass non-null instances.
     */
    public native int GetSendCodec(int videoChannel,
    		Integer codec, 	        	/*< [out] codec payload */   
    		Integer width,		        	/*< [out] frame width */
    		Integer height,	            /*< [out] frame height */
    		Integer framerate,          	/*< [out] frame rate */
    		Integer bitrate,            				
    		Integer bufferSizeSec,		/*< [out] buffer size in seconds */
    		Integer optimizedBitProcess);
    public native int SetSendCodec(int videoChannel,
    		int codec,
    		int width, 
    		int height,	
    		int framerate, 		
    		int bitrate, 			
    		int bufferSizeSec, 
    		int optimizedBitProcess);
    
    public native int GetReceiveCodec(int videoChannel,
    		Integer codec, 	        	/*< [out] codec payload */   
    		Integer width,	        	/*< [out] frame width */
    		Integer height,	            /*< [out] frame height */
    		Integer framerate,          	/*< [out] frame rate */
    		Integer bitrate,            				
    		Integer bufferSizeSec,		
    		Integer thumnailsLayout);
    public native int SetReceiveCodec(int videoChannel,
    		int codec,
    		int width, 
    		int height,	
    		int framerate, 		
    		int bitrate, 			
    		int bufferSizeSec, 
    		int thumnailsLayout);


    public native int ConnectAudioChannel(int videoChannel, int audioChannel);
    public native int DisconnectAudioChannel(int videoChannel);

    /**
     * length is the number of valid bytes in packet and is passed through to native code as given.
     */
    public native int ReceivedRTPPacket(int videoChannel, byte[] packet, int length);
    public native int ReceivedRTCPPacket(int videoChannel, byte[] packet, int length);
    public native int sdkSendRtpPacketCallback(int videoChannel, byte[] data, int length);
    public native int sdkSendRtcpPacketCallback(int videoChannel, byte[] data, int length);
    /**
     * Replaces the engine's own sending with the given transport for this channel until
     * DeregisterSendTransport is called.
     */
    public native int RegisterSendTransport(int videoChannel, SendTransport transport);
    public native int DeregisterSendTransport(int videoChannel);
    
    public native int NumberOfCaptureDevices();
    public native String GetCaptureDevice(int number);   
       
    
	public native String GetCodec(int number);
	public native int NumberOfCodecs();
	
	/**
	 * Boolean and Integer outputs follow the same rule as GetSendCodec: native code writes into
	 * the passed boxed objects, so pass non-null instances.
	 */
	public native int GetSendCodecVP8(int videoChannel, 
    		Boolean replenishFullIntra,      	/*[out] replenish full intra */
    		Boolean encodeIntraDirect,       	/*[out] encode intra direct */
    		Integer initQuantizer,             	/*[out] initial quantizer value */
    		Integer quantizerFromEstimation);
	public native int SetSendCodecVP8(int videoChannel, 
	    		boolean replenishFullIntra,      	/*[in] replenish full intra */
	    		boolean encodeIntraDirect,       	/*[in] encode intra direct */
	    		int initQuantizer,             	/*[in] initial quantizer value */
	    		int quantizerFromEstimation);
	 public native int GetReceiveCodecVP8(int videoChannel, 
			Boolean replenishFullIntra,      	/*[out] replenish full intra */
			Boolean encodeIntraDirect,       	/*[out] encode intra direct */
			Integer initQuantizer,             	/*[out] initial quantizer value */
			Integer quantizerFromEstimation);
	 public native int SetReceiveCodecVP8(int videoChannel, 
			 boolean replenishFullIntra,      	/*[in] replenish full intra */
			 boolean encodeIntraDirect,       	/*[in] encode intra direct */
			 int initQuantizer,             	/*[in] initial quantizer value */
			 int quantizerFromEstimation);
	 
	 public native int useExternalTransport();
	 public native int stopETThread();
	 public native int SetReceiveCodecH264(int videoChannel,
				int profile,
				int level); 
	 /**
	  * The profile and level outputs are written by native code into the passed Integer objects,
	  * so pass non-null instances.
	  */
	 public native int GetReceiveCodecH264(int videoChannel, 
				Integer profile,
				Integer level); 
	 public native int SetSendCodecH264(int videoChannel,
				int profile,
				int level); 
	 public native int GetSendCodecH264(int videoChannel, 
				Integer profile,
				Integer level); 
}
