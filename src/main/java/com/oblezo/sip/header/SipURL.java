package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;
import com.oblezo.buffer.UriEscaper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A SIP URI split into scheme, user, password, user params, host, port, URL params and headers;
 * all param maps are TreeMaps, so encoding lists them in sorted key order.
 */
public final class SipURL implements Cloneable {

    String scheme = "sip"; // ie "sip", "sips", "tel", ...
    String user;
    String password;
    Map userParams; // params before the @
    String host;
    /**
     * Zero or negative means no explicit port; getPort then supplies the scheme default.
     */
    int port = -1; // -1 if not set
    Map urlParams;
    Map headers;
    String cache = null;

    boolean frozen = false; // the SipURL can't be changed

    /**
     * Creates a new SipURL object.
     */
    public SipURL() {
    }

    /**
     * Creates a new SipURL object.
     *
     * @param url the url
     */
    public SipURL(String url) throws UaException {

        // Parsing runs left to right, moving st.pos past each part, so the order of the steps
        // below matters.
        HeaderTokenizer st = new HeaderTokenizer(url);
        // roughly, [scheme:][[user]@]host[:port][;params][?headers]
        st.skipWhitespace();
        int nextColon;
        // Taken before the scheme is cut off, so a colon after the @ is read as the port
        // separator, not a scheme.
        int afterAt = st.indexOfChar('@');

        // find the scheme
        nextColon = st.indexOfChar(':');

        // check for absence of the scheme or presence of a port
        if ((nextColon == -1) || ((afterAt != -1) && (nextColon >= afterAt))) {
            // do nothing, like no scheme
        } else {
            // Part before the : could be either a scheme or port.
            String first = st.substringRange(st.pos, nextColon).trim();
            String second = st.substringFrom(nextColon + 1).trim();
            // The text before the colon is a scheme only if it is at most five letters and what
            // follows is not a short digit run, so "host:5060" keeps its colon as a port while
            // "sip:host" does not.
            boolean isScheme = first.length() <= 5 && isAlpha(first) && !(second.length() <= 5 && isDigits(second));
            if (isScheme) {
                scheme = st.substringRange(st.pos, nextColon).trim().toLowerCase();
                st.pos = nextColon + 1;
            }
        }

        // look for a user@domain
        if (afterAt != -1) {
            // The user area may hold user, then ":password", then ";params", in that order.
            String userArea = st.substringRange(st.pos, afterAt);
            st.pos = afterAt + 1;

            int parPos = userArea.indexOf(';');
            int posColon = userArea.indexOf(':');
            // Whichever of ':' or ';' comes first ends the user name.
            if ((posColon != -1) && (parPos == -1 || posColon < parPos)) {
                parPos = posColon;
            }

            if (parPos == -1) {
                user = UriEscaper.decode(userArea);
            } else {
                user = UriEscaper.decode(userArea.substring(0, parPos));

                if (userArea.charAt(parPos) == ':') {
                    int nextSemi = userArea.indexOf(';', parPos + 1);
                    if (nextSemi == -1) {
                        nextSemi = userArea.length();
                    }
                    password = UriEscaper.decode(userArea.substring(parPos + 1, nextSemi));
                    // Moves to the ';' after the password, or to the end when there are no user
                    // params.
                    parPos = nextSemi;
                }

                if (parPos < userArea.length() && userArea.charAt(parPos) == ';') {
                    parseParams(new HeaderTokenizer(userArea.substring(parPos)), SipUrlPart.USER_PARAMS);
                }
            }
        }

        // scan for the domain
        int semiPos = st.indexOfChar(';');
        int questMarkPos = -1;

        if (semiPos == -1) {
            questMarkPos = st.indexOfChar('?');
        }

        int endDomain = semiPos;
        if (questMarkPos != -1) {
            // well, we have headers...
            endDomain = questMarkPos;
        }

        if (endDomain == -1) {
            endDomain = st.length;
        }

        String hostport = st.substringRange(st.pos, endDomain);

        // A ']' marks a bracketed IPv6 host; its inner colons must not be read as the port
        // separator.
        int colon = hostport.indexOf(']');
        if (colon != -1) {
            // ipv6 address...
            host = hostport.substring(0, colon + 1);
            if (hostport.length() > host.length() && hostport.charAt(colon + 1) == ':') {
                colon++;
                // A non-numeric port throws NumberFormatException, not UaException.
                port = Integer.parseInt(hostport.substring(colon + 1));
            }
        } else {
            colon = hostport.indexOf(':');
            if (colon != -1) {
                host = hostport.substring(0, colon);
                port = Integer.parseInt(hostport.substring(colon + 1));
            } else {
                host = hostport;
            }
        }

        st.pos = endDomain;

        // scan the urlparams if any
        parseParams(st, SipUrlPart.URL_PARAMS);

        // scan the headers if any
        parseParams(st, SipUrlPart.HEADERS);

        // The object ends unfrozen, so a parsed URL remains changeable.
        frozen = true;
        frozen = false;
    }

    /**
     * Parses user params, URL params or headers, depending on the given part.
     */
    private void parseParams(HeaderTokenizer st, int what) throws UaException {
        st.skipWhitespace();
        while (st.hasMore()) {
            char c = st.currentChar();
            // Headers start at '?' and continue at '&'; user and URL params use ';' for both.
            if (c == (what == SipUrlPart.HEADERS ? '?' : ';') || c == (what == SipUrlPart.HEADERS ? '&' : ';')) {
                // skip the separator
                st.pos++;
                st.skipWhitespace();
                int pos = st.pos;
                int length = 0;
                while (st.hasMore()) {
                    c = st.currentChar();
                    st.pos++;
                    // The delimiter is consumed too; if it was not '=', it is stepped back over
                    // below so the outer loop sees it.
                    if (c == '=' || c == ';' || c == ' ' || c == '\t' || c == '?' || c == '&') {
                        break;
                    }
                    length++;
                }

                // An empty name such as ";=x" or a trailing ";" is rejected.
                if (length <= 0) {
                    throw new UaException("BAD parameter name");
                }

                String param = st.substringRange(pos, pos + length);

                String val = null;
                if (c == '=') {
                    pos = st.pos;
                    length = 0;
                    while (st.hasMore()) {
                        c = st.currentChar();
                        // Inside headers a ';' belongs to the value; elsewhere it starts the next
                        // param.
                        if (c == ' ' || c == '\t' || c == '&' || c == '?' || (what == SipUrlPart.HEADERS ? false : c == ';')) {
                            break;
                        }
                        length++;
                        st.pos++;
                    }
                } else {
                    st.pos--;
                    length = 0;
                }

                // A param with no value, such as ";lr", is stored with a null value.
                if (length > 0) {
                    val = st.substringRange(pos, pos + length);
                }

                // Names are lower-cased before decoding, so lookups must use lower-case keys.
                String name = UriEscaper.decode(param.toLowerCase());
                String value = UriEscaper.decode(val);

                // write param in the right place
                if (what == SipUrlPart.USER_PARAMS) {
                    checkMutable();
                    if (userParams == null) {
                        userParams = new TreeMap();
                    }
                    userParams.put(name, value);
                } else if (what == SipUrlPart.URL_PARAMS) {
                    putUrlParam(name, value);
                } else if (what == SipUrlPart.HEADERS) {
                    putHeader(name, value);
                }
                continue;
            }
            break;
        }
    }

    private static boolean equalOrBothNull(String s1, String s2) {
        return (s1 != null) ? s1.equals(s2) : s2 == null;
    }

    /**
     * Puts a parameter value given a name. Tag names are by convention case insensitive, but case sensitive here.
     *
     * @param name the name of the parameter
     * @param value the value of the parameter
     * @throws UaException
     */
    private void putUrlParam(String name, String value) throws UaException {
        checkMutable();
        if (urlParams == null) {
            urlParams = new TreeMap();
        }
        urlParams.put(name, value);
    }

    /**
     * Returns a parameter value given a name. Tag names are by convention case insensitive, but case sensitive here.
     *
     * @param name the name of the parameter
     * @return the value of the parameter
     */
    private String getUrlParam(String name) {
        if (urlParams != null) {
            return (String) urlParams.get(name);
        } else {
            return null;
        }
    }

    /**
     * sees if a string is only letters
     */
    private static boolean isAlpha(String scheme) {
        int len = scheme.length();
        int i = 0;
        while (i < len) {
            if (!Character.isLetter(scheme.charAt(i))) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * sees if a string is only numerical
     */
    private static boolean isDigits(String scheme) {
        int len = scheme.length();
        int i = 0;
        while (i < len) {
            if (scheme.charAt(i) < '0' || scheme.charAt(i) > '9') {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Guards every mutator; a frozen URL must be cloned to be changed.
     */
    private void checkMutable() throws UaException {
        // per dare un errore
        if (frozen) {
            throw new UaException("The SipURL can't be changed, make clone and change it");
        }
    }

    /**
     * Getter accessor for the optional protocol scheme (like "sip" et al)
     *
     * @return string
     */
    public final String getScheme() {
        return scheme;
    }

    /**
     * has the protocol scheme ?
     */
    public final boolean hasScheme() {
        return scheme != null;
    }

    /**
     * Getter accessor for the user part.
     *
     * @return string
     */
    public final String getUser() {
        return (user);
    }

    /**
     * Setter accessor for the user part. Null or empty values are ignored.
     */
    public final void setUser(String user) throws UaException {
        checkMutable();
        if (user == null || user.length() == 0) {
            return;
        }
        this.user = user;
    }

    /**
     * has the user part ?
     */
    public final boolean hasUser() {
        return user != null;
    }

    /**
     * Getter accessor for the host part. May be an IP address or host name
     *
     * @return string
     */
    public final String getHost() {
        return host;
    }

    /**
     * Setter accessor for the host part. May be an IP address or dns host name
     */
    public final void setHost(String host) throws UaException {
        checkMutable();
        this.host = host;
    }

    /**
     * Getter accessor for the port. If no port is set, returns the default port for the scheme and transport.
     *
     * @return int
     */
    public final int getPort() {
        // With no explicit port, sips over TLS or TCP and sip over TLS use 5061; every other case
        // uses 5060.
        int ret = port;
        if (port > 0) {
            ret = port;
        } else {
            String scm;
            if (hasScheme()) {
                scm = scheme.toLowerCase();
            } else {
                scm = "sip";
            }
            String x = getTransport().toLowerCase();
            if ("sips".equals(scm) && ("tls".equals(x) || "tcp".equals(x))) {
                ret = 5061;
            } else if ("sip".equals(scm) && ("tls".equals(x))) {
                ret = 5061;
            } else {
                ret = 5060;
            }
        }

        return ret;
    }

    /**
     * Sets the port value.
     *
     * @param newp int
     */
    public final void setPort(int newp) throws UaException {
        checkMutable();
        port = newp;
    }

    /**
     * Setter accessor for the optional protocol scheme (like "sip" et al)
     *
     * @param newscheme string
     */
    public final void setScheme(String newscheme) throws UaException {
        checkMutable();
        // An empty scheme is ignored; a null scheme throws NullPointerException.
        if (newscheme.length() != 0) {
            scheme = newscheme;
        }
    }

    /**
     * is there a port ?
     */
    public final boolean hasPort() {
        return port > 0;
    }

    /**
     * Getter accessor for the url parameters.
     *
     * @return map
     */
    public final Map getUrlParams() {
        return urlParams;
    }

    public final void putHeader(String key, String val) throws UaException {
        checkMutable();
        if (headers == null) {
            headers = new TreeMap();
        }
        // Header names are stored lower-cased, as parsed ones are.
        headers.put(key.toLowerCase(), val);
    }

    /**
     * Return a printable version of the URL.
     *
     * @return java.lang.String
     */
    public final String encode() {
        StringBuilder st = new StringBuilder();

        if (scheme != null)
            st.append(scheme).append(':');

        if (user != null) {
            st.append(UriEscaper.escapeUser(user));
            if (password != null) {
                st.append(':');
                st.append(UriEscaper.escapePassword(password));
            }
            if (userParams != null) {
                Set keys = userParams.entrySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String k = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    st.append(';').append(UriEscaper.escapeParam(k));
                    if (val != null) {
                        st.append('=').append(UriEscaper.escapeParam(val));
                    }
                }
            }
            st.append('@');
        }

        // A URL with no host encodes as an empty string, even if a scheme or user was set.
        String ret = "";

        if (host != null) {
            st.append(host);
            if (port > 0) {
                st.append(':').append(String.valueOf(port));
            }

            if (urlParams != null) {
                Set keys = urlParams.entrySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String k = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    st.append(';').append(UriEscaper.escapeParam(k));
                    if (val != null) {
                        st.append('=').append(UriEscaper.escapeParam(val));
                    }
                }
            }

            if (headers != null) {
                Set keys = headers.entrySet();
                Iterator iter = keys.iterator();
                // The first header takes '?', later ones '&'.
                char ch = '?';
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String k = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    st.append(ch).append(UriEscaper.escapeHeader(k));
                    if (val != null) {
                        st.append('=').append(UriEscaper.escapeHeader(val));
                    }
                    ch = '&';
                }
            }

            ret = st.toString();
        }

        return ret;
    }

    /**
     * Return a printable version of the URL.
     *
     * @return java.lang.String
     */
    @Override
    public final String toString() {
        return encode();
    }

    /**
     * Return true if the parameter is present, false otherwise.
     *
     * @param name java.lang.String
     * @return boolean
     */
    public final boolean hasUrlParam(String name) {
        boolean ret = false;
        if (urlParams != null) {
            ret = urlParams.containsKey(name);
        }
        return ret;
    }

    /**
     * Get the value of transport=... from the URL. If unset, return "UDP" for sip URL or "TCP" for sips URL.
     *
     * @return The transport of URL or the default transport.
     */
    public final String getTransport() {
        String y = getUrlParam("transport");
        // The default depends only on scheme: "TCP" for sips, otherwise "UDP".
        if (y == null) {
            if ("sips".equalsIgnoreCase(scheme)) {
                y = "TCP";
            } else {
                y = "UDP";
            }
        }
        return y;
    }

    /**
     * Set transport=... in this URL.
     *
     * @param transport - the value of transport=... to set.
     */
    public final void setTransport(String transport) throws UaException {
        putUrlParam("transport", transport);
    }

    /**
     * Has transport=... in this URL ?
     */
    public final boolean hasTransport() {
        return hasUrlParam("transport");
    }

    /**
     * Get address-to-be-used (maddr) per RFC3261. If there is no maddr, returns null.
     *
     * @return String "maddr" address-to-be-used for the SIP message.
     */
    public final String getMaddr() {
        return getUrlParam("maddr");
    }

    /**
     * Has maddr=... in this URL ?
     *
     * @return boolean Presence of maddr=... or not.
     */
    public final boolean hasMaddr() {
        return hasUrlParam("maddr");
    }

    /**
     * Remove maddr=... in this URL.
     */
    public final void removeMaddr() throws UaException {
        removeUrlParam("maddr");
    }

    /**
     * Remove parameter with the given name
     */
    public final void removeUrlParam(String name) throws UaException {
        checkMutable();
        if (urlParams != null) {
            urlParams.remove(name);
        }
    }

    /**
     * Test for equality of all URL parts.
     *
     * @param that Object
     * @return boolean
     */
    @Override
    public final boolean equals(Object that) {
        boolean ret = false;
        if (that instanceof SipURL) {
            SipURL u = (SipURL) that;

            boolean eqscheme;
            String that_scheme = u.scheme;
            if (scheme != null) {
                eqscheme = scheme.equalsIgnoreCase(that_scheme);
            } else if (that_scheme != null) {
                eqscheme = false;
            } else {
                eqscheme = true;
            }
            // Ports are compared through getPort, so an explicit 5060 equals an unset port on a
            // plain sip URL.
            if (eqscheme && equalOrBothNull(user, u.user) && equalOrBothNull(password, u.password) && equalOrBothNull(host, u.host)
                    && getPort() == u.getPort() && ParametrizedHeader.paramsEqual(userParams, u.userParams)
                    && ParametrizedHeader.paramsEqual(urlParams, u.urlParams) && ParametrizedHeader.paramsEqual(headers, u.headers)) {
                ret = true;
            }

        }
        return ret;
    }

    /**
     * Return the hash code for this SipURL derived from all URL parts.
     *
     * @return a hashCode value for this SipURL.
     */
    @Override
    public final int hashCode() {
        int ret = 0;
        ret += (urlParams == null) ? 0 : urlParams.hashCode();
        ret *= 29;
        ret += (userParams == null) ? 0 : userParams.hashCode();
        ret *= 29;
        ret += (headers == null) ? 0 : headers.hashCode();
        ret *= 29;
        // Assumes scheme is never null; the constructors default it to "sip" and setScheme only
        // accepts non-empty values.
        ret += scheme.hashCode();
        ret *= 29;
        ret += (user == null) ? 0 : user.hashCode();
        ret *= 29;
        ret += (password == null) ? 0 : password.hashCode();
        ret *= 29;
        ret += (host == null) ? 0 : host.hashCode();
        ret *= 29;
        ret += getPort();
        return ret;
    }

    /**
     * Clones the object
     *
     * @return Cloneable
     */
    @Override
    public final Object clone() {
        try {
            SipURL e = (SipURL) super.clone();
            // The maps are copied so changes to the clone do not reach this URL; the clone is
            // always unfrozen.
            e.userParams = (userParams == null) ? null : (Map) ((TreeMap) userParams).clone();
            e.urlParams = (urlParams == null) ? null : (Map) ((TreeMap) urlParams).clone();
            e.headers = (headers == null) ? null : (Map) ((TreeMap) headers).clone();
            e.cache = null;
            e.frozen = false;
            return e;
        } catch (java.lang.CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }
}
