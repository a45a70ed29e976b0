/*
 * Base for media sessions that each hold one engine channel id, with -1 meaning no channel;
 * subclasses supply start, close, mute, DTMF and init.
 */
package com.oblezo.android.media;

import com.oblezo.sdp.CodecDescriptor;

public abstract class RTPSession {
	public abstract void setMute(boolean mute);
	public abstract void close(boolean destroySession);

	public RTPSessionType rtpSessionType;

	protected int channel = -1;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public abstract void sendDtmf(int digit, boolean useOutDtmf2833);
	
	public abstract void start(CodecDescriptor codecDescriptor, CodecDescriptor dtmfCodecDescriptor, DuplexMode duplexMode, boolean duplicateToFile, boolean extendedReports);

	public abstract void init();
	
	public RTPSession() {
		rtpSessionType = RTPSessionType.AUDIO;
		// init is a virtual call made before subclass fields are initialized, so overrides must
		// not rely on them.
		init();
	}

	public enum DuplexMode {
		SEND(1),
		RECEIVE(2),
		BOTH(3);
		
		DuplexMode(int mode) {
			this.mode = mode;
		}
		
		public final int value() {
			return mode;
		}
		
		int mode;
	}

	public enum RTPSessionType {
		AUDIO,
		VIDEO
	}
}
