/*
 * Reads codec definitions from an Android string-array resource and installs them on the SipPhone
 * singleton. loadCodecs turns each comma-separated line into a Codec, and findCodecByName searches
 * such a list. applyCodecs fills the phone's codec lists once, while its audio list is still
 * empty.
 */
package com.oblezo.android.infra.codec;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.sip.SipPhone;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.Codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CodecConfig {

    /**
     * Linear scan that returns the first codec whose name matches case-insensitively, or null when
     * none does or the list is empty.
     */
    public static Codec findCodecByName(List codecs, String name) {
        Codec result = null;
        Iterator iterator = codecs.iterator();
        while (iterator.hasNext()) {
            Codec codec = (Codec) iterator.next();
            if (codec.getName().equalsIgnoreCase(name)) {
                result = codec;
                break;
            }
        }
        return result;
    }

    public static List loadCodecs(int resourceId) {
        final List codecs = new ArrayList();
        final String[] lines = AppContext.getContext().getResources().getStringArray(resourceId);

        for (String line : lines) {
            // A line needs a name and a sample rate; format id and description are read only when
            // there are exactly four fields. Example: "name, 8000, 0, null" gives rate 8000,
            // format id 0 and no description. A non-numeric number makes parseInt throw.
            final String[] tokens = line.split(",");
            if (tokens.length > 1) {
                final String codecName = tokens[0].trim();
                final int sampleRate = Integer.parseInt(tokens[1].trim());
                final Codec codec = new Codec(codecName, sampleRate);
                if (tokens.length == 4) {
                    final int fmtId = Integer.parseInt(tokens[2].trim());
                    final String fmtDescription = tokens[3].trim();
                    codec.setFormatId(fmtId);
                    if (!fmtDescription.equals("null")) {
                        codec.setFormatDescription(fmtDescription);
                    }
                }
                codecs.add(codec);
            } else {
                AppLogger.warning("Codecs", "Skipped invalid codec configuration line: " + line);
            }
        }
        return codecs;
    }

    public static void applyCodecs(int resourceId, boolean shouldSetPtime) {
        final SipPhone phone = SipPhone.getInstance();
        // Codecs load only while the audio list is empty; once any audio codec is present, this
        // call changes nothing.
        final boolean codecsChange = phone.audioCodecs.size() > 0;
        if (!codecsChange) {
            phone.clearAudioCodecs();
            phone.clearVideoCodecs();
            int ptime = -1;
            List codecs = CodecConfig.loadCodecs(resourceId);
            Iterator iterator = codecs.iterator();
            while (iterator.hasNext()) {
                Codec codec = (Codec) iterator.next();
                String codecName = codec.getName();
                // Names containing telephone-event go through addVideoCodec. All others are added
                // as audio codecs, and the first one's ptime is kept.
                if (codecName.contains("telephone-event")) {
                    AppLogger.debug("Codecs", "Adding supported DTMF codec: " + codec.toString());
                    phone.addVideoCodec(codec);
                } else {
                    AppLogger.debug("Codecs", "Adding supported Audio codec: " + codec.toString());
                    phone.addAudioCodec(codec);
                    ptime = (ptime == -1) ? codec.getPtime() : ptime;
                }
                if (codecName.equalsIgnoreCase("ISAC/16000")) {
                    AudioEngine.useCodecISAC(true);
                }
            }
            // The first audio codec's ptime goes into maxSessionsHint only when requested and when
            // at least one audio codec was added.
            if (shouldSetPtime && ptime != -1) {
                AppLogger.debug("Codecs", "SDP default ptime is set to: " + ptime);
                phone.maxSessionsHint = ptime;
            }
        }
    }
}
