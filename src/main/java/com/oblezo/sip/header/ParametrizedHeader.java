/*
 * Keeps a header's parameters in a lazily created map and supplies the parsing, rendering,
 * comparison and copying that subclasses build on. Subclasses parse their own leading value, call
 * parseParams with the cursor at the first ';', and use appendParams in getValue. Because
 * ensureParams creates a TreeMap, parameters render sorted by name and cloneParams can copy with
 * TreeMap.clone. parseParamMap separately reads comma-separated name=value lists into a map the
 * caller supplies.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * parametrized-hdr =  "Authorization"/ "Proxy-Authorization" /
 *                     "Proxy-Authenticate" / "WWW-Authenticate"
 *                     HCOLON auth-scheme LWS auth-param
 *                     *(COMMA auth-param)
 *  auth-param       =  auth-param-name EQUAL
 *                      ( token / quoted-string )
 *  auth-param-name  =  alphanum-token
 *
 *  alphanum-token   =  1*(alphanum / "-" / "." / "!" / "%" / "*"
 *                         / "_" / "+" / "`" / "'" / "~" )
 *
 *
 * alphanum         =  ALPHA / DIGIT
 *
 */
public class ParametrizedHeader extends Header {
    /**
     * Null until the first parameter is parsed or set; every reader here treats null as no
     * parameters.
     */
    protected Map params;

    protected ParametrizedHeader(final String headerName) {
        super(headerName);
    }

    /**
     * Reads name=value pairs separated by commas into params, lowercasing names; a repeated name
     * overwrites the earlier value. It stops without error when a pair is not followed by a comma,
     * or when a name equals digest, basic or pgp in any case, rewinding the cursor to that name so
     * the caller can start a new scheme. For example 'realm="x", nonce=abc, Digest ...' stores
     * realm and nonce and leaves the cursor on 'D'.
     */
    public final static void parseParamMap(final Map params, final HeaderTokenizer tokenizer) throws UaException {
        while (tokenizer.pos < tokenizer.length) {
            tokenizer.skipWhitespace();
            // parse name
            final int start = tokenizer.pos;
            int l = 0;
            while (start + l < tokenizer.length) {
                final char ch = tokenizer.currentChar();
                if (ch != ' ' && ch != '\t' && ch != '=') { // it's not WSP, or '='
                    l++;
                    tokenizer.pos++;
                } else {
                    break;
                }
            }
            // tokenizer.pos is after name, l - length of name
            String name = tokenizer.substringRange(start, tokenizer.pos);
            // A new auth scheme starts here - digest, basic or pgp
            if (name.equalsIgnoreCase("digest") || name.equalsIgnoreCase("basic") || name.equalsIgnoreCase("pgp")) {
                tokenizer.pos = start;
                return;
            }
            tokenizer.skipWhitespace();
            // The '=' must be the very next non-blank character after the name; otherwise the pair
            // is rejected.
            if (tokenizer.indexOfChar('=') == tokenizer.pos) // must be after '='
            {
                tokenizer.pos++; // skip '='
                tokenizer.skipWhitespace();
                // Check for " char
                final String value;
                if (tokenizer.currentChar() == '"') {
                    value = tokenizer.readQuotedString();
                } else { // No quotes
                    value = tokenizer.readUntilSeparator();
                }
                params.put(name.toLowerCase(), value);
                tokenizer.skipWhitespace();
                if (!tokenizer.consumeComma()) {
                    return;
                }
            } else {
                throw new UaException("No '=' after " + name + ":" + tokenizer.toString());
            }
        }
    }

    /**
     * Compares 2 maps of strings
     *
     */
    static boolean paramsEqual(final Map params1, final Map params2) {
        // Two null maps are equal and a null map never equals a non-null one. With equal sizes,
        // finding each key of params1 with an equal value in params2 is enough; a null value
        // matches only a key present with null. Keys and values compare case-sensitively.
        if (params1 == null) {
            return params2 == null;
        } else if (params2 == null) {
            return false;
        }
        if (params1.size() != params2.size()) {
            return false;
        }
        for (final Iterator i = params1.entrySet().iterator(); i.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) i.next();
            final String key = (String) entry.getKey();
            final String value1 = (String) entry.getValue();
            if (value1 == null) {
                if (params2.containsKey(key) == false || params2.get(key) != null) {
                    return false;
                }
            } else if (value1.equals(params2.get(key)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * A TreeMap keeps names sorted, which fixes the order appendParams writes them in and lets
     * cloneParams cast params to TreeMap.
     */
    private final void ensureParams() {
        if (params == null) {
            params = new TreeMap();
        }
    }

    /**
     * @param tokenizer             the tokenizer pointed at parameters part of the header
     * @param removeQuotesFromParam do we need to remove quotes from values?
     */
    protected final void parseParams(final HeaderTokenizer tokenizer, final boolean removeQuotesFromParam)
            throws UaException {
        // Each pass handles one ';name[=value]' item and returns when the next non-blank character
        // is not ';', leaving the cursor there for the caller.
        while (tokenizer.hasMore()) {
            tokenizer.skipWhitespace();
            if (tokenizer.matchesChar(';') == false) {
                return;
            }
            ensureParams();
            tokenizer.pos++;
            tokenizer.skipWhitespace();
            // parse param-name
            int pos = tokenizer.indexOfAnyOf(PARAM_DELIMITERS);
            if (pos == tokenizer.pos) {
                throw new UaException("bad parameter name:" + tokenizer.withCursorMarker());
            }
            // get param name
            final String name;
            if (pos != -1) {
                name = tokenizer.substringRange(tokenizer.pos, pos);
            } else {
                name = tokenizer.substringFrom(tokenizer.pos);
            }
            // move after name
            tokenizer.pos = pos != -1 ? pos : tokenizer.length;
            tokenizer.skipWhitespace();
            // Check for = char
            String value = "";
            if (tokenizer.matchesChar('=') == true) {
                tokenizer.pos++;
                tokenizer.skipWhitespace();
                // Check for " char (quoted string)
                if (tokenizer.matchesChar('"') == true) {
                    // The value runs from the opening quote through the next '"' and keeps both
                    // quotes; the cursor ends just past the closing one.
                    pos = tokenizer.indexOfCharFrom('"', tokenizer.pos + 1);
                    if (pos == -1) {
                        throw new UaException("Can't find close '\"' :" + tokenizer.withCursorMarker());
                    }
                    // quoted string
                    value = tokenizer.substringRange(tokenizer.pos, pos + 1);
                    pos++;
                } else { // Parameter is not quoted
                    pos = tokenizer.indexOfAnyOf(PARAM_SEPARATORS);
                    // get param value
                    if (pos != -1) {
                        value = tokenizer.substringRange(tokenizer.pos, pos);
                    } else {
                        value = tokenizer.substringFrom(tokenizer.pos);
                    }
                }
                tokenizer.pos = pos != -1 ? pos : tokenizer.length;
            }
            // Remove leading and trailing quotes?
            if (removeQuotesFromParam == true && value.startsWith("\"") && value.endsWith("\"") &&
                    value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            params.put(name.toLowerCase(), value);
        }
    }

    /**
     * Sets parameter
     *
     * @param name  parameter name
     * @param value parameter value. If null, only the parameter name is written by {@link #getValue()}.
     *              Absence of value (';' ) means the same as empty value ("")
     * @throws UaException
     */
    public final void setParam(final String name, final String value) throws UaException {
        // Throws on a read-only header. Unlike parsing, the name keeps its case, so getParam must
        // be called with the same case.
        checkWritable();
        ensureParams();
        params.put(name, value != null ? value : "");
    }

    /**
     * Appends to <tt>sb</tt> all header parameters in the form <tt>;param=value</tt>
     *
     * @param sb
     */
    protected final void appendParams(final StringBuilder sb) {

        // Writes ';name' for each entry in key order and adds '=value' only for a non-empty value,
        // so null and "" render alike; {lr="", ttl=5} gives ';lr;ttl=5'.
        if (params != null) {
            for (final Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
                final Map.Entry entry = (Map.Entry) i.next();
                final String name = (String) entry.getKey();
                final String value = (String) entry.getValue();
                sb.append(';').append(name);
                if (value != null && value.length() > 0) {
                    sb.append('=').append(value);
                }
            }
        }
    }

    protected final boolean paramsEqual(final ParametrizedHeader other) {
        return paramsEqual(params, other.params);
    }

    /**
     * Skips the writability check, so it can fill a header before markReadOnly; the value is
     * stored as given, including null.
     */
    protected final void putParam(final String name, final String value) {
        ensureParams();
        params.put(name, value);
    }

    public final String getParam(final String name) {
        return params != null ? (String) params.get(name) : null;
    }

    public Object clone() {
        // The copy gets its own map from cloneParams, so setting parameters on it leaves the
        // original's map unchanged.
        final ParametrizedHeader header = (ParametrizedHeader) super.clone();
        header.params = cloneParams();
        return header;
    }

    public final boolean hasParam(String name) {
        return params != null ? params.containsKey(name) : false;
    }

    public int hashCode() {
        return params != null ? params.hashCode() : 0;
    }

    public final Map cloneParams() {
        // A shallow TreeMap copy: a new map holding the same key and value strings, or null when
        // there are no parameters.
        return params != null ? (Map) ((TreeMap) params).clone() : null;
    }

    /**
     * getParameter, setParameter and hasParameter only forward to the short-named methods.
     */
    public final String getParameter(final String name) {
        return getParam(name);
    }

    public final void setParameter(final String name, final String value) throws UaException {
        setParam(name, value);
    }

    public final boolean hasParameter(final String name) {
        return hasParam(name);
    }
}
