package com.ixlator.android.media;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's native video engine (libVideoEngineAC.so, which can't load here):
 * Robolectric runs the native methods of AcmveVideoApi that are written below and lets the others
 * answer 0 (success). Like the device's engine it offers VP8 and H264, keeps its channels, each
 * channel's send codec and the channels that send; it captures, renders and sends no video.
 */
@Implements(AcmveVideoApi.class)
public class ShadowAcmveVideoApi {

    private static final String[] CODECS = {"VP8", "H264"};
    private static int nextChannel;
    private static final Map<Integer, Integer> sendCodecs = new HashMap<Integer, Integer>();
    private static final Set<Integer> sending = new HashSet<Integer>();

    /** No library to load. */
    @Implementation
    protected void __constructor__(Context context) {
        AcmveVideoApi.context_ = context;
    }

    @Implementation
    protected int NumberOfCodecs() {
        return CODECS.length;
    }

    @Implementation
    protected String GetCodec(int index) {
        return CODECS[index];
    }

    @Implementation
    protected int CreateChannel() {
        return nextChannel++;
    }

    @Implementation
    protected int SetSendCodec(int channel, int codec, int width, int height, int framerate, int bitrate,
            int bufferSizeSec, int optimizedBitProcess) {
        if (channel < 0 || channel >= nextChannel) {
            return -1;
        }
        sendCodecs.put(channel, codec);
        return 0;
    }

    @Implementation
    protected int GetSendCodec(int channel, Integer codec, Integer width, Integer height, Integer framerate,
            Integer bitrate, Integer bufferSizeSec, Integer optimizedBitProcess) {
        if (!sending.contains(channel)) {
            return -1;
        }
        ShadowAudioEngineAC.write(codec, sendCodecs.get(channel));
        return 0;
    }

    @Implementation
    protected int StartSend(int channel) {
        return sendCodecs.containsKey(channel) && sending.add(channel) ? 0 : -1;
    }

    @Implementation
    protected int StopSend(int channel) {
        return sending.remove(channel) ? 0 : -1;
    }
}
