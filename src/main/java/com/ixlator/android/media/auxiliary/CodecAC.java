/*
 * Mutable holder for a codec MIME string, codecPt and ptime, passed to setSendAudioCodec,
 * getSendAudioCodec, getRecvAudioCodec and setRecvAudioCodecList; unset, it reads null and zero.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Information about the codec for audio.
 */
public class CodecAC {

    private String codecMIME  = null;
    private int codecPt = 0;
    private int ptime = 0;


    public String getCodecMIME() {
        return codecMIME;
    }

    public int getCodecPt() {
        return codecPt;
    }


    public int getPtime() {
        return ptime;
    }

    public void setCodecMIME(String codecMIME) {
        this.codecMIME = codecMIME;
    }


    public void setCodecPt(int codecPt) {
        this.codecPt = codecPt;
    }


    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

}
