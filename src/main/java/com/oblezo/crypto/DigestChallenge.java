package com.oblezo.crypto;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.HeaderTokenizer;
import com.oblezo.sip.header.ParametrizedHeader;
import com.oblezo.sip.header.SipRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Represent a Digest "WWW-Authenticate:" challenge.
 */
public final class DigestChallenge extends AuthChallenge
{
    String realm;
    String domain;
    String nonce;
    String opaque;
    Boolean stale;
    String algorithm;
    String[] qopOptions;
    static int nonceCounter = 0;

    /**
     * Calculates ha1,ha2 response.
     * 
     * @param mess SIP request
     * @param realm realm
     * @param username username
     * @param password password
     * @param algorithm algorithm
     * @param uri uri
     * @param nonce nonce
     * @param qop qop
     * @param nc nc
     * @param cnonce cnonce
     * @return base16 encoded digest
     */
    static String calcResponse(SipRequest mess, String realm, String username, String password, String algorithm,
            String uri, String nonce, String qop, String nc, String cnonce)
    {

        String response = null;
        // MD5 is the digest algorithm when the challenge names none (RFC 2617 3.2.1).
        if (algorithm == null || algorithm.length() == 0)
        {
            algorithm = "MD5";
        }

        try
        {
            String A1 = username + ":" + realm + ":" + password;
            MessageDigest md = MessageDigest.getInstance(algorithm);
            String HA1 = HexCodec.encode(md.digest(A1.getBytes()));

            String A2 = mess.getMethod() + ":" + uri;
            md = MessageDigest.getInstance(algorithm);
            md.update(A2.getBytes());

            if ("auth-int".equalsIgnoreCase(qop) && mess.hasBody())
            {
                md.update(mess.getBody());
            }
            String HA2 = HexCodec.encode(md.digest());

            StringBuilder KD = new StringBuilder();
            KD.append(HA1);
            KD.append(':');
            KD.append(nonce);
            KD.append(':');
            if ("auth".equalsIgnoreCase(qop) || "auth-int".equalsIgnoreCase(qop))
            {
                KD.append(nc).append(':');
                KD.append(cnonce).append(':');
                KD.append(qop).append(':');
            }
            KD.append(HA2);
            md = MessageDigest.getInstance(algorithm);
            response = HexCodec.encode(md.digest(KD.toString().getBytes()));
        } catch (Throwable e)
        {
            response = null;
        }
        return response;
    }

    /**
     * nullSafe equals strings.
     * 
     * @param a string 1
     * @param b string 2
     * @return true if equals
     */
    private static boolean nullSafeEquals(String a, String b)
    {
        return (a != null) ? a.equals(b) : (b == null);
    }

    /**
     * Parse SIP header.
     * 
     * @param tok the tokenizer
     * @return parsed header.
     * @throws UaException on any error
     */
    public static DigestChallenge parse(HeaderTokenizer tok) throws UaException
    {
        tok.skipWhitespace();
        if (tok.isAtEnd())
        {
            return null;
        }
        DigestChallenge c = new DigestChallenge();
        // Parse parameters

        Map<String, String> h = new TreeMap<String, String>();
        ParametrizedHeader.parseParamMap(h, tok);
        for (Map.Entry<String, String> me : h.entrySet())
        {
            String name = me.getKey();
            String val = me.getValue();
            if (name.equals("realm"))
            {
                c.realm = val;
            } else if (name.equals("domain"))
            {
                c.domain = val;
            } else if (name.equals("nonce"))
            {
                c.nonce = val;
            } else if (name.equals("opaque"))
            {
                c.opaque = val;
            } else if (name.equals("stale"))
            {
                c.stale = Boolean.valueOf(val);
            } else if (name.equals("algorithm"))
            {
                c.algorithm = val;
            } else if (name.equals(""))
            {
                c.qopOptions = splitQopOptions(val);
            }
        }
        return c;
    }

    /**
     * Generate nonce.
     * 
     * @param s add a string
     * @return base16 encoded nonce
     */
    public static String generateNonce(String s)
    {
        String tmp = (nonceCounter++) + s + System.currentTimeMillis();
        byte[] md = null;

        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(tmp.getBytes());
            md = md5.digest();
        } catch (NoSuchAlgorithmException e)
        {
        }

        return HexCodec.encode(md);
    }

    /**
     * Returns null algorithm as empty string.
     * 
     * @return algorithm string
     */
    private String getAlgorithmOrEmpty()
    {
        return (algorithm != null) ? algorithm : "";
    }

    /**
     * Split Quality of protection options.
     * 
     * @param s string with options
     * @return array with protection options
     */
    private static String[] splitQopOptions(String s)
    {
        ArrayList<String> options = new ArrayList<String>();
        for (StringTokenizer strs = new StringTokenizer(s, ", "); strs.hasMoreTokens();)
        {
            options.add(strs.nextToken().toLowerCase());
        }
        String[] result = new String[options.size()];
        options.toArray(result);
        return result;
    }

    /**
     * Convert SIP header to string.
     * 
     * @return string representation of header
     */
    public final String toHeader()
    {
        StringBuilder b = new StringBuilder();
        b.append("Digest ");
        b.append("realm=\"").append(realm).append('"');
        b.append(",nonce=\"").append(nonce).append('"');
        if (domain != null)
        {
            b.append(",domain=\"").append(domain).append('"');
        }
        if (opaque != null)
        {
            b.append(",opaque=\"").append(opaque).append('"');
        }
        if (stale != null)
        {
            b.append(",stale=").append(stale);
        }
        if (algorithm != null)
        {
            b.append(",algorithm=").append(algorithm);
        }
        if (qopOptions != null)
        {
            b.append("");
            for (int i = 0; i < qopOptions.length; i++)
            {
                if (i != 0)
                    b.append(",");
                b.append(qopOptions[i]);
            }
            b.append('"');
        }
        return b.toString();
    }

    /**
     * Has quality of protection.
     * 
     * @param qop string qop
     * @return true if has
     */
    public final boolean hasQop(String qop)
    {
        if (qopOptions == null)
            return false;

        for (int i = 0; i < qopOptions.length; i++)
        {
            if (qopOptions[i].equals(qop))
                return true;
        }

        return false;
    }

    /**
     * Get Realm.
     * 
     * @return the realm
     */
    public final String getRealm()
    {
        return realm;
    }

    /**
     * Clones object.
     * 
     * @return cloned object
     */
    public final Object clone()
    {
        DigestChallenge mc = (DigestChallenge) super.clone();
        if (qopOptions != null)
        {
            mc.qopOptions = qopOptions.clone();
        }
        return mc;
    }

    /**
     * Equals this headers.
     * 
     * @param other the header to compare
     * @return true, if equal
     */
    public final boolean equals(Object other)
    {
        if (!(other instanceof DigestChallenge))
            return false;
        DigestChallenge dc = (DigestChallenge) other;
        if (!nullSafeEquals(realm, dc.realm))
            return false;
        if (!nullSafeEquals(domain, dc.domain))
            return false;
        if (!nullSafeEquals(nonce, dc.nonce))
            return false;
        if (!nullSafeEquals(opaque, dc.opaque))
            return false;
        if (!getAlgorithmOrEmpty().equals(dc.getAlgorithmOrEmpty()))
            return false;

        if (!((stale != null) ? stale.equals(dc.stale) : (dc.stale == null)))
            return false;

        if (qopOptions != null)
        {
            if (dc.qopOptions == null)
            {
                return false;
            } else
            {
                if (qopOptions.length != dc.qopOptions.length)
                    return false;
                for (int i = 0; i < qopOptions.length; i++)
                {
                    if (!qopOptions[i].equals(dc.qopOptions[i]))
                        return false;
                }
            }
        } else
        {
            if (dc.qopOptions != null)
                return false;
        }
        return true;
    }

    /**
     * Hash code.
     * 
     * @return hash code of header
     */
    public final int hashCode()
    {
        int h = 0;
        h = h * 29 + ((realm != null) ? realm.hashCode() : 0);
        h = h * 29 + ((domain != null) ? domain.hashCode() : 0);
        h = h * 29 + ((nonce != null) ? nonce.hashCode() : 0);
        h = h * 29 + ((opaque != null) ? opaque.hashCode() : 0);
        h = h * 29 + ((stale != null) ? stale.hashCode() : 0);
        h = h * 29 + ((algorithm != null) ? algorithm.hashCode() : 0);
        h = h * 29;
        // qop options are hashed separately and added to the field hash
        int q = 0;
        if (qopOptions != null)
        {
            for (int i = 0; i < qopOptions.length; i++)
            {
                q = q * 29 + ((qopOptions[i] != null) ? qopOptions[i].hashCode() : 0);
            }
        }
        return h + q;
    }

    /**
     * To string.
     * 
     * @return header converted to string
     */
    public final String toString()
    {
        return toHeader();
    }
}
