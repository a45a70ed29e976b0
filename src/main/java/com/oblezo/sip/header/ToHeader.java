package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

import java.util.Map;

/**
 * To header: a name-address plus parameters, sharing its parsing with RouteHeader.
 */
public final class ToHeader extends RouteHeader {

    /**
     * Creates a new ToHeader object.
     */
    public ToHeader() {
        super("To");
    }

    /**
     * Creates a new ToHeader object.
     *
     * @param address the NameAddress
     */
    public ToHeader(NameAddress address) {
        super("To");
        this.route = address;
    }

    /**
     * The given map is stored as is, not copied.
     */
    public ToHeader(NameAddress ha, Map params) {
        this(ha);
        this.params = params;
    }

    /**
     * Parser for the To header
     *
     * @param to the header to fill
     * @param st the tokenizer
     * @return ToHeader Object
     */
    public static ToHeader parse(ToHeader to, HeaderTokenizer st) throws UaException {
        // Accepts both the full name and the compact form "t".
        st.consumeEither("To", "t");

        // We are after the header name.
        // Look for the nameAddr and any address parameters

        to = (ToHeader) parseInto(to, st);
        to.markReadOnly();
        return to;
    }

    /**
     * Return a deep copy of this object.
     *
     * @return Cloneable
     */
    @Override
    public final Object clone() {
        ToHeader e = (ToHeader) super.clone();
        // The address is copied too, so the clone does not share it with this header.
        e.route = (NameAddress) route.clone();
        return e;
    }

    /**
     * Test for equality of address and parameters
     *
     * @param that the other object
     * @return boolean
     */
    @Override
    public final boolean equals(Object that) {
        boolean ret = false;

        if (that instanceof ToHeader) {
            ToHeader u = (ToHeader) that;
            if (route.equals(u.route) && paramsEqual(u))
                ret = true;
        }
        return ret;
    }

    /**
     * Return the hash of this header
     *
     * @return the hash code for this object
     */
    @Override
    public final int hashCode() {
        int ret = super.hashCode();
        ret *= 29;
        ret += (route == null) ? 0 : route.hashCode();
        return ret;
    }

}
