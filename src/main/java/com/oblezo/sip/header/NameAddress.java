package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * NameAddress class represents a name address (display name, URL).
 */
public final class NameAddress implements Cloneable {

    /**
     * Display name of the address. This could be used for human consumption.
     */
    String displayName;

    /**
     * URL of this address.
     */
    SipURL uri;

    /**
     * cached string value of this object
     */
    String cachedString;

    /**
     * if <tt>true</tt> object could not be changed, <tt>false</tt> otherwise
     */
    boolean locked;

    /**
     * Default constructor.
     */
    public NameAddress() {}

    /**
     * Constructor.
     * 
     * @param uri
     *            SipURL for the name address
     */
    public NameAddress(SipURL uri) {
    	this.uri = uri;
    }

    /**
     * Constructor.
     * 
     * @param src
     *            String representation for the name address
     */
    public NameAddress(String src) throws UaException {
        NameAddress.parseInto(this, new HeaderTokenizer(src));
    }

    /**
     * Constructor.
     * 
     * @param displayName
     *            to set.
     * @param uri
     *            URL to set.
     */
    public NameAddress(String displayName, SipURL uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    /**
     * Parses NameAddress field
     * Value        =  ( name-addr / addr-spec ) *( SEMI generic-param )
     * name-addr     = [ display-name ] LAQUOT addr-spec RAQUOT
     * addr-spec     = SIP-URI / SIPS-URI / absoluteURI
     * display-name  = *(token LWS)/ quoted-string
     * @throws UaException 
     */
    public static NameAddress parse(HeaderTokenizer tk) throws UaException {
    	return parseInto(new NameAddress(), tk);
    }

    private static NameAddress parseInto(NameAddress a, HeaderTokenizer tk) throws UaException {
        tk.skipWhitespace();
        // With no '<', the value is a bare URI that ends at the first ';', or at the first ','
        // when there are no parameters.
        int iofa = tk.indexOfChar('<');
        if (iofa == -1) {
            // no display-name absoluteURI, we'll try parsing via SipURL, then
            // adjusting our initial point.
            int iofListComma = tk.indexOfChar(',');
            int iofSlash = tk.indexOfChar('@');
            if (iofListComma != -1 && iofSlash > iofListComma)
                iofSlash = -1;
            // The ';' search starts at the '@' so that a ';' in the user part does not end the
            // URI.
            int iofSemicolon = tk.indexOfCharFrom(';', iofSlash == -1 ? tk.pos : iofSlash);
            if (iofListComma != -1 && iofSemicolon > iofListComma)
                iofSemicolon = -1;
            if (iofSemicolon == -1) {
                // no params available.
                int iofComma = tk.indexOfChar(',');
                if (iofComma == -1) {
                    // no other fields available.
                    a.uri = new SipURL(tk.substringFrom(tk.pos).trim());
                    tk.pos = tk.length;
                } else {
                    // more fields follow.
                    a.uri = new SipURL(tk.substringRange(tk.pos, iofComma).trim());
                    tk.pos = iofComma;
                }
            } else {
                // found a SEMI
                a.uri = new SipURL(tk.substringRange(tk.pos, iofSemicolon).trim());
                tk.pos = iofSemicolon;
            }
        } else {
            // a display name exists.
            String dn = tk.substringRange(tk.pos, iofa).trim();
            // A display name is accepted if it is quoted, or if it is made only of token
            // characters and whitespace; any other character throws.
            boolean validDisplayName = dn.startsWith("\"") && dn.endsWith("\"");
            if (!validDisplayName) {
                int dnLength = dn.length();
                validDisplayName = true;
                for (int i = 0; i < dnLength; ++i) {
                    char ch = dn.charAt(i);
                    if (Character.isLetterOrDigit(ch) || ch == '!' || ch == '%' || ch == '\'' || ch == '*' || ch == '+'
                            || ch == '-' || ch == '.' || ch == '_' || ch == '`' || ch == '~' || ch == '\t' || ch == ' ') {
                        continue;
                    } else {
                        validDisplayName = false;
                        break;
                    }
                }
            }
            if (!validDisplayName)
                throw new UaException("Illegal Display-Name: " + dn);
            // Quotes are kept, so format() writes the name back exactly as it was read.
            a.displayName = dn;
            int iofb = tk.indexOfChar('>');
            if (iofb == -1)
                throw new UaException("BAD address: " + tk.toString() + " - '>' expected.");
            a.uri = new SipURL(tk.substringRange(iofa + 1, iofb).trim());
            // The cursor moves past '>' so that parameters that follow can be parsed.
            tk.pos = iofb + 1;
        }
        return a;
    }
    
    /**
     * returns display_name of the NameAddress.
     * 
     * @return String display_name of the NameAddress.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * sets display_name of the address.
     * 
     * @param displayName
     *            to set
     */
    public final void setDisplayName(String displayName) throws UaException {
        checkMutable();
        this.displayName = displayName;
    }

    /**
     * returns uri of the NameAddress.
     * 
     * @return SipURL    uri of the address
     */
    public final SipURL getUri() {
        return uri;
    }
    
    /**
     * Get the NameAddress as a string
     */
    public final String getString() {
        // The cache is cleared by checkMutable() and unlock(); a change made straight to the URI
        // is not tracked.
        if (cachedString == null) {
            cachedString = format();
        }
        return cachedString;
    }

    public final Object clone() {
        try {
            NameAddress a = (NameAddress) super.clone();
            // The URI is deep-copied, and the clone starts unlocked with no cached string so it
            // can be edited.
            a.uri = (SipURL) this.uri.clone();
            a.cachedString = null;
            a.locked = false;
            a.displayName = this.displayName; // immutable
            return a;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public final String format() {
        String url = uri.encode();
        // Brackets are needed with a display name, even an empty one, or when the URL holds ';',
        // ',' or '?', which would otherwise be read as header syntax.
        boolean brackets = (this.displayName != null ||
                            url.indexOf(';') != -1 ||
                            url.indexOf(',') != -1 ||
                            url.indexOf('?') != -1);
        StringBuilder sb = new StringBuilder();
        // An empty display name writes no text, but it still forces the brackets.
        if (this.displayName != null && this.displayName.length() > 0)
            sb.append(this.displayName).append(' ');
        if (brackets)
            sb.append('<');
        sb.append(url);
        if (brackets)
            sb.append('>');
        return sb.toString();
    }

    final void checkMutable() throws UaException {
        if (this.locked)
            throw new UaException("The NameAddress can't be changed, make clone and change it");
        // Any allowed change clears the cached string so getString() rebuilds it.
        this.cachedString = null;
    }

    /**
     * Compare two Name Addresses for equality.
     * 
     * @param obj
     *            Name address to compare.
     * @return <B>true </B> if the object is equal to this object <B>false </B>
     *         otherwise.
     */
    public final boolean equals(final Object obj) {
        if (!(obj instanceof NameAddress))
            return false;
        NameAddress that = (NameAddress) obj;
        if (!this.uri.equals(that.uri))
            return false;
        return this.displayName != null ?
                this.displayName.equals(that.displayName) : that.displayName == null;
    }

    public final void unlock() {
        this.locked = false;
        cachedString = null;
    }

    public final int hashCode() {
        int controlCode = (this.displayName != null ? this.displayName.hashCode() : 0);
        controlCode *= 29;
        if (this.uri != null)
            controlCode += this.uri.hashCode();
        return controlCode;
    }

    public final String toString() {
        return format();
    }
    
}
