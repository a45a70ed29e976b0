package com.oblezo.crypto;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.HeaderTokenizer;
import com.oblezo.sip.header.ParametrizedHeader;
import com.oblezo.sip.header.SipRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Digest credentials of an "Authorization:" header.
 */
public final class DigestCredentials extends AuthCredentials
{
    String username, realm, nonce, uri, opaque, algorithm, qop, nonceCount, cnonce, response;

    /** whether to omit the closing quote after the qop value. */
    static boolean legacyQuoting = false;

    /**
     * instantiates a new digest credentials.
     */
    public DigestCredentials()
    {

    }
    /**
     * Calculates credentials from password.
     * 
     * @param mess the request
     * @param ch the challenge
     * @param username the username
     * @param password the password
     * 
     * @throws UaException on error
     */
    public DigestCredentials(SipRequest mess, DigestChallenge ch, String username, String password)
            throws UaException
    {
        this.username = username;
        this.realm = ch.realm;
        this.nonce = ch.nonce;
        this.uri = "" + mess.getRequestUri().toString();
        this.opaque = ch.opaque;
        this.algorithm = ch.algorithm;

        // Make qop and nc
        qop = null;
        if (ch.hasQop("auth"))
        {
            qop = "";
        } else if (ch.hasQop("auth-int"))
        {
            qop = "";
        }
        if (qop != null)
        {
            nonceCount = "";
            cnonce = DigestChallenge.generateNonce("Sample Vendor 2002");
        }

        // Calculate response
        if (algorithm == null || "".equalsIgnoreCase(algorithm))
        {
            response = DigestChallenge.calcResponse(mess, realm, username, password, algorithm, uri, nonce, qop,
                    nonceCount, cnonce);
        } else if ("".equalsIgnoreCase(algorithm))
        {
            response = DigestAkaUtil.akaDigestFromPassword(mess, realm, username, password, 1, uri, nonce, qop,
                    nonceCount, cnonce);
        } else if ("".equalsIgnoreCase(algorithm))
        {
            response = DigestAkaUtil.akaDigestFromPassword(mess, realm, username, password, 2, uri, nonce, qop,
                    nonceCount, cnonce);
        } else
        {
            throw new UaException("algorithm " + algorithm + " is not supported");
        }
    }

    /**
     * Calculates credentials with the given cnonce and nonce count.
     * 
     * @param request the request
     * @param challenge the challenge
     * @param username the username
     * @param ha1Password the password
     * @param cnonce the cnonce
     * @param nonceCnt nonce count
     */
    public DigestCredentials(SipRequest request, DigestChallenge challenge, String username, String ha1Password,
            String cnonce, long nonceCnt)
    {
        this.username = username;
        this.realm = challenge.realm;
        this.nonce = challenge.nonce;
        this.uri = "" + request.getRequestUri().toString();
        this.opaque = challenge.opaque;
        this.algorithm = challenge.algorithm;

        // Make qop and nc
        qop = null;
        if (challenge.hasQop("auth"))
        {
            qop = "";
        } else if (challenge.hasQop("auth-int"))
        {
            qop = "";
        }
        if (qop != null)
        {
            this.cnonce = cnonce;
            String t = Long.toHexString(nonceCnt);
            StringBuilder b = new StringBuilder();
            int top = 8 - (t.length());
            for (int i = 0; i < top; i++)
            {
                b.append('0');
            }
            nonceCount = b.append(t).toString();
        }

        // Calculate response
        response = DigestChallenge.calcResponse(request, realm, username, ha1Password, algorithm, uri, nonce, qop,
                nonceCount, this.cnonce);
    }

    /**
     * Null safe equals strings.
     * 
     * @param a string a
     * @param b sring b
     * @return true when both strings are equal (null string is different from empty)
     */
    private static boolean nullSafeEquals(String a, String b)
    {
        return (a != null) ? a.equals(b) : (b == null);
    }

    /**
     * Parses SIP header.
     * 
     * @param tok the tonizer
     * @return header object
     * @throws UaException on any error
     */
    public static AuthCredentials parse(HeaderTokenizer tok) throws UaException
    {
        tok.skipWhitespace();
        if (tok.isAtEnd())
            return null;
        DigestCredentials c = new DigestCredentials();
        Map<String, String> h = new TreeMap<String, String>();

        // Parse parameters and copy them to map

        ParametrizedHeader.parseParamMap(h, tok);
        for (Map.Entry<String, String> me : h.entrySet())
        {
            String name = me.getKey();
            String val = me.getValue();

            if (name.equals("username"))
                c.username = val;
            else if (name.equals("realm"))
                c.realm = val;
            else if (name.equals("nonce"))
                c.nonce = val;
            else if (name.equals("uri"))
                c.uri = val;
            else if (name.equals("response"))
                c.response = val;
            else if (name.equals("algorithm"))
                c.algorithm = val;
            else if (name.equals("cnonce"))
                c.cnonce = val;
            else if (name.equals("opaque"))
                c.opaque = val;
            else if (name.equals(""))
                c.qop = val;
            else if (name.equals(""))
                c.nonceCount = val;
        }

        // Check what we've got
        if (c.username == null)
            throw new UaException("no username");
        if (c.realm == null)
            throw new UaException("no realm");
        if (c.nonce == null)
            throw new UaException("no nonce");
        if (c.response == null)
            throw new UaException("no response");
        if (c.uri == null)
            throw new UaException("no uri");

        return c;
    }

    /**
     * Switches the qop output to the legacy form.
     */
    public static void enableLegacyQuoting()
    {
        legacyQuoting = true;
    }

    /**
     * Returns null algorithm as empty string.
     * 
     * @return algorithm
     */
    private String getAlgorithmOrEmpty()
    {
        return (algorithm != null) ? algorithm : "";
    }

    /**
     * Converts to "Authorization:".
     * 
     * @return string representation
     */
    public final String toHeader()
    {
        StringBuilder b = new StringBuilder();
        b.append("Digest ");
        b.append("username=\"").append(username).append('"');
        b.append(",realm=\"").append(realm).append('"');
        b.append(",nonce=\"").append(nonce).append('"');
        b.append(",response=\"").append(response).append('"');
        if (uri != null)
            b.append(",uri=\"").append(uri).append('"');
        if (algorithm != null)
            b.append(",algorithm=").append(algorithm);
        if (opaque != null)
            b.append(",opaque=\"").append(opaque).append('"');
        if (qop != null)
        {
            if (legacyQuoting)
            {
                b.append("").append(qop);
            } else
            {
                b.append("").append(qop).append('"');
            }
        }

        if (nonceCount != null)
            b.append("").append(nonceCount);
        if (cnonce != null)
            b.append(",cnonce=\"").append(cnonce).append('"');
        return b.toString();
    }

    /**
     * Compares credentials.
     * 
     * @param other the credentials
     * @return true if equal
     */
    public final boolean equals(Object other)
    {
        if (!(other instanceof DigestCredentials))
            return false;
        DigestCredentials dc = (DigestCredentials) other;
        if (!nullSafeEquals(username, dc.username))
            return false;
        if (!nullSafeEquals(realm, dc.realm))
            return false;
        if (!nullSafeEquals(uri, dc.uri))
            return false;
        if (!nullSafeEquals(response, dc.response))
            return false;
        if (!getAlgorithmOrEmpty().equals(dc.getAlgorithmOrEmpty()))
            return false;
        if (!nullSafeEquals(nonce, dc.nonce))
            return false;
        if (!nullSafeEquals(cnonce, dc.cnonce))
            return false;
        if (!nullSafeEquals(qop, dc.qop))
            return false;
        if (!nullSafeEquals(nonceCount, dc.nonceCount))
            return false;
        if (!nullSafeEquals(opaque, dc.opaque))
            return false;
        return true;
    }

    /**
     * Hash code.
     * 
     * @return hash code
     */
    public final int hashCode()
    {
        int h = 0;
        h = h * 29 + ((username != null) ? username.hashCode() : 0);
        h = h * 29 + ((realm != null) ? realm.hashCode() : 0);
        h = h * 29 + ((uri != null) ? uri.hashCode() : 0);
        h = h * 29 + ((response != null) ? response.hashCode() : 0);
        h = h * 29 + ((algorithm != null) ? algorithm.hashCode() : 0);
        h = h * 29 + ((nonce != null) ? nonce.hashCode() : 0);
        h = h * 29 + ((cnonce != null) ? cnonce.hashCode() : 0);
        h = h * 29 + ((qop != null) ? qop.hashCode() : 0);
        h = h * 29 + ((nonceCount != null) ? nonceCount.hashCode() : 0);
        h = h * 29 + ((opaque != null) ? opaque.hashCode() : 0);
        return h;
    }

    /**
     * Returns header text.
     * 
     * @return the header string
     * @see java.lang.Object#toString()
     */
    public final String toString()
    {
        return toHeader();
    }
}
