/*
 * Parses and renders an Accept-Contact header whose value must be the wildcard '*' followed by
 * optional ';name=value' parameters, with all state kept in the inherited parameter map. Parsing
 * produces a read-only instance, and equality and hashing depend only on the parameters.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: Accept-Contact
 *
 * Accept-Contact  = ( "Accept-Contact" / "a" )
 *                    HCOLON ac-value
 *                    *(COMMA ac-value)
 * ac-value        = "*" ( SEMI ac-params )
 */
public final class AcceptContact extends ParametrizedHeader {
    public AcceptContact() {
        super("Accept-Contact");
    }

    /**
     * Returns null when nothing follows the header name. The value runs to the first
     * VALUE_DELIMITERS character or to the end and is trimmed, so ' * ;q=1' yields '*'; anything
     * else throws before the cursor moves.
     */
    public final static AcceptContact parse(final HeaderTokenizer tokenizer) throws UaException {
        final AcceptContact accept = new AcceptContact();
        tokenizer.consumeToken("Accept-Contact");
        tokenizer.skipWhitespace();
        if (tokenizer.isAtEnd()) {
            return null;
        }
        int pos = tokenizer.indexOfAnyOf(VALUE_DELIMITERS);
        final String value;
        if (pos == -1) {
            value = tokenizer.substringFrom(tokenizer.pos).trim();
        } else {
            value = tokenizer.substringRange(tokenizer.pos, pos).trim();
        }
        // Value must be '*'
        if (value.equals("*") == false) {
            throw new UaException("AcceptContact value must be '*', not: '" + value + "'");
        } else {
            tokenizer.pos = pos != -1 ? pos : tokenizer.length;
        }
        // Quotes are kept in parameter values, and the header is locked only after the parameters
        // are read.
        accept.parseParams(tokenizer, false);
        accept.markReadOnly();
        return accept;
    }


    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append('*');
        appendParams(sb);
        return sb.toString().trim();
    }

    public final Object clone() {
        return super.clone();
    }

    public final boolean equals(final Object o) {
        if (o instanceof AcceptContact == false) {
            return false;
        }
        return paramsEqual((AcceptContact) o);
    }

    public final int hashCode() {
        return super.hashCode();
    }
}
