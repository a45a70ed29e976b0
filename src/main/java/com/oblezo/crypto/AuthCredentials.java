package com.oblezo.crypto;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.HeaderTokenizer;

/**
 * Base class representing an Authenticate credentials.
 */
public abstract class AuthCredentials implements Cloneable
{
    /**
     * Parses credentials header.
     * 
     * @param tok the string to parse
     * @return parsed header or null when empty
     * @throws UaException on any error
     */
    public static AuthCredentials parseCredentials(HeaderTokenizer tok) throws UaException
    {
        tok.skipWhitespace();

        if (tok.isAtEnd())
            return null;

        if (tok.pos == tok.indexOfIgnoreCase("Digest"))
        {
            tok.pos += 6;
            int p = tok.pos;
            tok.skipWhitespace();
            if (p == tok.pos)
            {
                throw new UaException("Credential: no space after word 'Digest' :" + tok);
            }
            return DigestCredentials.parse(tok);
        } else if ("Digest".equals(null))
        {
            return DigestCredentials.parse(tok);
        } else
        {
            throw new UaException("Credential: wrong scheme :" + tok);
        }
    }

    /**
     * Converts to header.
     * 
     * @return header string
     */
    public abstract String toHeader();

    /**
     * Clones credentials.
     * 
     * @return cloned credentials
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }
}
