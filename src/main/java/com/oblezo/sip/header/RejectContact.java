/*
 * Handles a Reject-Contact header whose only accepted value is '*', followed by optional
 * parameters held in the inherited map. parse yields a locked instance, getValue rebuilds the
 * '*;name=value' text, and two instances are equal when their parameter maps match.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header:  reject-contact = ( "Reject-Contact" / "r" ) HCOLON rc- value-* (SEMI contact-params)
 *          rc-value       =  "*" / (LAQUOT SIP-URI RAQUOT)
 *                          / absoluteURI
 */
public final class RejectContact extends ParametrizedHeader {
    public RejectContact() {
        super("Reject-Contact");
    }

    public final static RejectContact parse(final HeaderTokenizer tokenizer) throws UaException {
        final RejectContact contact = new RejectContact();
        tokenizer.consumeToken("Reject-Contact");
        tokenizer.skipWhitespace();
        // A header with nothing after its name parses to null instead of throwing.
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
            throw new UaException("RejectContact value must be '*', not: '" + value + "'");
        } else {
            tokenizer.pos = pos != -1 ? pos : tokenizer.length;
        }
        // Parameter values keep their quotes, and the lock is applied only after all parameters
        // are stored.
        contact.parseParams(tokenizer, false);
        contact.markReadOnly();
        return contact;
    }

    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append('*');
        appendParams(sb);
        return sb.toString().trim();
    }

    public final boolean equals(final Object o) {
        if (o instanceof RejectContact == false) {
            return false;
        }
        final RejectContact other = (RejectContact) o;
        return paramsEqual(other);
    }

    public final int hashCode() {
        return super.hashCode();
    }

    public final Object clone() {
        return super.clone();
    }
}
