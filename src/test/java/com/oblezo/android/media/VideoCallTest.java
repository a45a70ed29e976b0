/*
 * Checks the video engine's channel life cycle across two VideoRTPSession calls. The first call
 * gets a channel that sends H264. Closing it leaves that channel with no send codec. A second call
 * then reuses the same channel number with VP8. sentCodec queries the engine through
 * AcmveVideoApi, apart from the sessions.
 */
package com.oblezo.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.ixlator.android.media.AcmveVideoApi;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.sdp.CodecDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video call: the video engine that the program starts opens a channel that sends the
 * negotiated codec from the video codec list, and the call's end stops it and frees the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * Returns codec's value when GetSendCodec returns 0, and otherwise the nonzero return code
     * itself; the six other outputs are ignored and all share one object.
     */
    private static int sentCodec(int channel) {
        Integer codec = new Integer(-1);
        Integer none = new Integer(0);
        int rc = new AcmveVideoApi(RuntimeEnvironment.getApplication())
                .GetSendCodec(channel, codec, none, none, none, none, none, none);
        return rc == 0 ? codec.intValue() : rc;
    }

    /**
     * Only mime and pt vary, and pt fills two arguments, so two sessions built from this differ in
     * codec alone.
     */
    private static CodecDescriptor video(String mime, int pt) {
        return new CodecDescriptor(mime, 90000, 1, pt, pt, "127.0.0.1", 40000, "127.0.0.1", 40002, 0,
                true, true, null, null);
    }

    @Test
    public void videoCallSendsTheNegotiatedCodecAndFreesItsChannelAtTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext is static, so configure runs only if no earlier test in this JVM has set it.
        if (AppContext.getContext() == null) {
            AppContext.configure(app, false);
        }
        PhApp.initVideo(app);
        VideoRTPSession call = new VideoRTPSession();

        call.start(video("H264", 120), null, RTPSession.DuplexMode.BOTH, false, false);

        int channel = call.getChannel();
        assertNotEquals(-1, channel);
        assertEquals(VideoCodec.H264_PT, sentCodec(channel));

        call.close(false);

        assertEquals(-1, sentCodec(channel));
        VideoRTPSession next = new VideoRTPSession();
        next.start(video("VP8", 100), null, RTPSession.DuplexMode.BOTH, false, false);
        // The freed channel is handed out again, so the same number must now report VP8.
        assertEquals(channel, next.getChannel());
        assertEquals(VideoCodec.VP8_PT, sentCodec(channel));
    }
}
