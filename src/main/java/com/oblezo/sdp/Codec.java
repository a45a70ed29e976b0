/*
 * Holds one media codec of a session description: name, clock rate, channel count, payload type,
 * fmtp text, ptime, an optional a=name:value line and an extension that is either an SrtpInfo or a
 * TcpInfo. A codec is built from a full mime string, which OfferAnswerUtil splits into name, clock
 * rate and channels, or it is copied from another codec. Setters then fill in ptime, fmtp, cname
 * and crypto data. The crypto setters work only after enableCrypto has installed an SrtpInfo.
 */
package com.oblezo.sdp;

public final class Codec {

    String name;

    // in samples per second
    int clockRate;

    // 1 = mono, 2 = stereo, 3 = 3 channels
    int channels;

    int payloadType;
    String fmtp;
    /**
     * False only when the mime string gave fmtp[must]=; toString uses it to pick between the
     * ;fmtp= and ;fmtp[must]= prefixes.
     */
    boolean fmtpOptional = true;

    // a=<name>:<value>
    String attributeName;
    String attributeValue;
    
    // in milliseconds
    int ptime;

    // May be Crypto or Tcp
    Object extension;

    /**
     * Copies each field by assignment but rebuilds a TcpInfo or SrtpInfo extension with its own
     * copy constructor, so changing the copy's setup, key or suites leaves the source codec alone.
     * An extension of any other type stays null in the copy.
     */
    public Codec(Codec anotherCodec) {
        this.name = anotherCodec.name;
        this.clockRate = anotherCodec.clockRate;
        this.channels = anotherCodec.channels;
        this.payloadType = anotherCodec.payloadType;
        this.fmtp = anotherCodec.fmtp;
        this.fmtpOptional = anotherCodec.fmtpOptional;
        this.attributeName = anotherCodec.attributeName;
        this.attributeValue = anotherCodec.attributeValue;
        this.ptime = anotherCodec.ptime;
        this.formatId = anotherCodec.formatId;
        this.formatDescription = anotherCodec.formatDescription;

        if (anotherCodec.extension instanceof TcpInfo) {
            extension = new TcpInfo((TcpInfo)anotherCodec.extension);
        }
        else if (anotherCodec.extension instanceof SrtpInfo) {
            extension = new SrtpInfo((SrtpInfo)anotherCodec.extension);
        }
    }

    public Codec(String fullMime, int payloadType) {
        this(OfferAnswerUtil.normalizeCodecName(fullMime),
                OfferAnswerUtil.getClockRate(fullMime),
                OfferAnswerUtil.getChannelCount(fullMime),
                payloadType);
        // Construction fails with IllegalArgumentException when the normalized name is null or the
        // clock rate is 0; the payload type is not checked.
        if (name == null || clockRate == 0) {
            throw new IllegalArgumentException("wrong full mime:" + fullMime);
        }

        // The fmtp is read only from a parameter part that starts with fmtp= or fmtp[must]=, and
        // the prefix is cut off by its length of 5 or 11 characters. For example,
        // fmtp[must]=mode=30 sets fmtp to mode=30 and fmtpOptional to false. Any other parameter
        // text leaves fmtp null.
        String params = OfferAnswerUtil.getParameters(fullMime);
        if (params != null) {
            // search for the fmtp parameter
            if (params.startsWith("fmtp=")) {
                fmtp = params.substring(5);
                fmtpOptional = true;
            } else if (params.startsWith("fmtp[must]=")) {
                fmtp = params.substring(11);
                fmtpOptional = false;
            }
        }
    }

    /**
     * Leaves ptime, the attribute line, the format fields and the extension at their defaults.
     */
    private Codec(String name, int clockRate, int channels, int payloadType) {
        this.name = name;
        this.clockRate = clockRate;
        this.channels = channels;
        this.payloadType = payloadType;
        this.fmtp = null;
        this.fmtpOptional = true;
    }

    public final String getName() {
        return name;
    }

    public final void setPtime(int value) {
        ptime = value;
    }

    public final void setFmtp(String fmtp) {
        this.fmtp = fmtp;
    }

    /**
     * Both crypto setters need enableCrypto to be called first; on a codec with no extension or
     * with a TcpInfo they throw IllegalStateException instead of creating one.
     */
    public final void setCryptoSuites(CryptoSuite[] suites) {
        if (!(extension instanceof SrtpInfo)) {
            throw new IllegalStateException("extension must be Crypto");
        }
        ((SrtpInfo)extension).suites = suites;
    }

    public final int getClockRate() {
        return clockRate;
    }

    public final void setCryptoKey(String value) {
        if (!(extension instanceof SrtpInfo)) {
            throw new IllegalStateException("extension must be Crypto");
        }
        ((SrtpInfo)extension).key = value;
    }

    public final int getPayloadType() {
        return payloadType;
    }

    public final int getPtime() {
        return ptime;
    }

    /**
     * Builds name/clockRate and adds /channels only when the count is above 1, so a mono codec
     * gives PCMU/8000 and a two-channel one gives opus/48000/2.
     */
    public final String getFullMime() {
        StringBuffer sb = new StringBuffer();
        sb.append(name).append('/').append(clockRate);
        if (channels > 1) {
            sb.append('/').append(channels);
        }
        return sb.toString();
    }

    /**
     * Leaves out fmtp, channels, the attribute line, format id and description, and compares the
     * extension only by its kind.
     */
    public final boolean equals(Object o) { // ignore fmtp !!!
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Codec codec = (Codec)o;

        if (clockRate != codec.clockRate) {
            return false;
        }
        if (payloadType != codec.payloadType) {
            return false;
        }
        if (ptime != codec.ptime) {
            return false;
        }
        if (name != null ? !name.equals(codec.name) : codec.name != null) {
            return false;
        }
        // Two SRTP codecs with different keys or suites still compare equal, because only whether
        // each side holds a TcpInfo or an SrtpInfo counts.
        if ((extension instanceof TcpInfo) != (codec.extension instanceof TcpInfo)) {
            return false;
        }
        if ((extension instanceof SrtpInfo) != (codec.extension instanceof SrtpInfo)) {
            return false;
        }

        return true;
    }

    public final String getFmtp() {
        return this.fmtp;
    }

    public final boolean hasNoExtension() {
        return extension == null;
    }

    public final boolean isCrypto() {
        return (extension instanceof SrtpInfo);
    }

    /**
     * Hashes only fields that equals also checks, so equal codecs always get equal hash codes.
     */
    public final int hashCode() {
        int result;
        result = (name != null ? name.hashCode() : 0);
        result = 31 * result + clockRate;
        result = 31 * result + payloadType;
        result = 31 * result + ptime;
        return result;
    }

    public final SetupRole getTcpSetup() {
        return !(extension instanceof TcpInfo) ? null : ((TcpInfo)extension).setup;
    }

    public final boolean isTcpNewConnection() {
        return !(extension instanceof TcpInfo) ? false : ((TcpInfo)extension).newConnection;
    }

    public final String getCryptoKey() {
        return !(extension instanceof SrtpInfo) ? null : ((SrtpInfo)extension).key;
    }

    public final CryptoSuite[] getCryptoSuites() {
        return !(extension instanceof SrtpInfo) ? null : ((SrtpInfo)extension).suites;
    }

    public final boolean hasAttribute() {
        return (attributeName != null);
    }
    
    /**
     * Replaces any existing extension, including a TcpInfo, with a new SrtpInfo that carries its
     * default suite and key.
     */
    public final void enableCrypto() {
        this.extension = new SrtpInfo();
    }

    /**
     * Unlike getFullMime, this appends the channel count for any value other than 1, so a count of
     * 0 also shows up.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name).append('/').append(clockRate);
        if (channels != 1) {
            sb.append('/').append(channels);
        }
        sb.append(" <").append(payloadType).append("> ");
        if (fmtp != null) {
            if (fmtpOptional) {
                sb.append(";fmtp=");
            } else {
                sb.append(";fmtp[must]=");
            }
            sb.append(fmtp);
        }
        if (attributeName != null) {
            sb.append("a=").append(attributeName).append(':').append(attributeValue);
        }
        if (ptime != 0) {
            sb.append(" ptime=").append(ptime);
        }
        if (extension instanceof TcpInfo) {
            sb.append("TCP setup=").append(getTcpSetup().name());
            sb.append(isTcpNewConnection() ? " new" : " existing");
        }
        if (extension instanceof SrtpInfo) {
            sb.append(" crypto");
        }

        return sb.toString();
    }

    /** A codec with an attribute line of its own carries the session's RTCP cname in it. */
    public final boolean needsCname() {
        return attributeName != null;
    }

    /**
     * Overwrites attributeValue even when attributeName is null; in that case hasAttribute and
     * needsCname stay false and toString does not show the value.
     */
    public final void setCname(String cname) {
        attributeValue = cname;
    }

    // Format id and description of a configured codec (CodecConfig), e.g. the SILK band.
    int formatId;
    String formatDescription;

    public final void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    /**
     * Returns the format id set by setFormatId, not the payload type.
     */
    public final int getId() {
        return formatId;
    }

    public final void setFormatDescription(String formatDescription) {
        this.formatDescription = formatDescription;
    }

    public final String getMimeName() {
        return name;
    }
}
