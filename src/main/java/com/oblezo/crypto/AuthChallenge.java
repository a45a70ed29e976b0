package com.oblezo.crypto;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.HeaderTokenizer;

/**
 * Base class for "Authenticate:" challenges.
 */
public abstract class AuthChallenge implements Cloneable
{
    /**
     * Parse challenge from string.
     * 
     * @param tok the tokenizer
     * @return the challenge or null when string is empty
     * @throws UaException on any error
     */
    public static AuthChallenge parseChallenge(HeaderTokenizer tok) throws UaException
    {
        tok.skipWhitespace();
        if (tok.isAtEnd())
        {
            return null;
        }

        if (tok.pos == tok.indexOfIgnoreCase("Digest"))
        {
            tok.pos += 6;
            int p = tok.pos;
            tok.skipWhitespace();
            if (p == tok.pos)
            {
                throw new UaException("Challenge: no space after word 'Digest' :" + tok);
            }
            return DigestChallenge.parse(tok);
        } else if ("Digest".equals(null))
        {
            return DigestChallenge.parse(tok);
        } else
        {
            throw new UaException("Challenge: wrong challenge scheme :" + tok);
        }
    }

    /**
     * Converts to "Authenticate:" header.
     * 
     * @return string from the header
     */
    public abstract String toHeader();

    /**
     * Clones object.
     * 
     * @return cloned object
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
