package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Subscription-State header: a state word followed by ';' parameters.
 */
public final class SubscriptionStateHeader extends ParametrizedHeader {
    String state;

    /**
     * Creates a new SubscriptionStateHeader object.
     */
    public SubscriptionStateHeader() {
        super("Subscription-State");
    }

    public SubscriptionStateHeader(String text) throws UaException {
        super("Subscription-State");
        HeaderTokenizer st = new HeaderTokenizer(text);
        parse(this, st);
        // parse marks the header read-only; it is then made writable again so callers can modify
        // it.
        readOnly = false;
    }

    /**
     * Parser for Subscription-State: active - pending - halted - terminated
     *
     * @param st HeaderTokenizer
     */
    public static SubscriptionStateHeader parse(SubscriptionStateHeader h, HeaderTokenizer st) throws UaException {
        st.consumeToken("Subscription-State");
        st.skipWhitespace();
        // The state runs to the first ';', or to the end when there are no parameters.
        int state_end = st.indexOfChar(';');
        if (state_end == -1) {
            h.state = st.substringFrom(st.pos).trim();
        } else {
            h.state = st.substringRange(st.pos, state_end).trim();
        }
        // Leaves the cursor on the ';' so parseParams can read the parameters.
        st.pos = state_end != -1 ? state_end : st.length;
        h.parseParams(st, false);
        h.markReadOnly();
        return (h);
    }

    @Override
    public final String getValue() {

        StringBuilder sb = new StringBuilder();
        sb.append(state);
        appendParams(sb);
        return sb.toString();
    }

    /**
     * Returns the state value.
     *
     * @return String the state
     */
    public final String getState() {
        return state;
    }

    /**
     * Sets the state value.
     *
     * @param s String
     * @see SubscriptionStateHeader#getState
     * @throws UaException
     */
    public final void setState(String s) throws UaException {
        checkWritable();
        state = s;
    }

    /**
     * Test for equality of state and parameters.
     *
     * @param that Object
     * @return boolean
     */
    @Override
    public final boolean equals(Object that) {
        boolean ret = false;
        if (that instanceof SubscriptionStateHeader) {
            SubscriptionStateHeader u = (SubscriptionStateHeader) that;
            // Throws NullPointerException if this header's state was never set.
            if (state.equals(u.state) && paramsEqual(u)) {
                ret = true;
            }

        }
        return ret;
    }

    /**
     * Return the hash code for this header derived from the superclass hash and the state.
     *
     * @return a hashCode value for this header.
     */
    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        hash *= 29;
        hash += (state != null) ? state.hashCode() : 0;
        return hash;
    }
}
