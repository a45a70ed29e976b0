/*
 * Represents a Replaces header as a call ID followed by parameters such as to-tag, from-tag and
 * early-only. Parsing gives a locked instance, while the four-argument constructor leaves it
 * writable; getValue joins callId and the sorted parameters.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: "Replaces"
 *
 */
public final class Replaces extends ParametrizedHeader {
    String callId;

    public Replaces() {
        super("Replaces");
    }

    public Replaces(final String callId, final String toTag, final String fromTag, final boolean earlyOnly) throws UaException {
        super("Replaces");
        this.callId = callId;
        // A missing tag is written as "0"; early-only is stored with an empty value so it renders
        // as a bare ';early-only'.
        setParam("to-tag", toTag == null ? "0" : toTag);
        setParam("from-tag", fromTag == null ? "0" : fromTag);
        if (earlyOnly) {
            setParam("early-only", null);
        }
    }

    public final static Replaces parse(final HeaderTokenizer tokenizer) throws UaException {
        final Replaces replaces = new Replaces();
        tokenizer.consumeToken("Replaces");
        int pos = tokenizer.indexOfChar(';');
        if (pos == -1) {
            pos = tokenizer.length;
        }
        // The call ID is everything up to the first ';' or the end, trimmed; 'abc@h;to-tag=1'
        // gives callId 'abc@h' and leaves the cursor on ';' for parseParams.
        replaces.callId = tokenizer.substringRange(tokenizer.pos, pos).trim();
        tokenizer.pos = pos;
        replaces.parseParams(tokenizer, false);
        replaces.markReadOnly();
        return replaces;
    }

    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append(callId);
        appendParams(sb);
        return sb.toString().trim();
    }

    public final String getCallId() {
        return callId;
    }

    public final boolean equals(final Object o) {
        if (o instanceof Replaces == false) {
            return false;
        }
        final Replaces other = (Replaces) o;
        return callId.equals(other.callId) && paramsEqual(other);
    }

    public final int hashCode() {
        int hash = super.hashCode() * 29;
        hash += (callId != null ? callId.hashCode() : 0);
        return hash;
    }
}
