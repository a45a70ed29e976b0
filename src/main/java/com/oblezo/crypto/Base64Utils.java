package com.oblezo.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Base64Utils
{
    /**
     * Decodes by reading the decoder stream until read returns a negative value; input that yields
     * no bytes, including an empty array, ends in an IOException.
     */
    public static byte[] decode(byte[] buf) throws IOException
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        Base64DecoderStream is = new Base64DecoderStream(bis);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int val;

        // Each non-negative value read is written to os as one byte.
        while ((val = is.read()) >= 0)
            os.write(val);

        if (os.size() == 0)
        {
            // an empty result is treated as a failure
            throw new IOException();
        }
        return os.toByteArray();
    }

    /**
     * Encodes the whole array in one write call and returns what reached bos; buf must not be
     * null, since buf.length is read.
     */
    public static byte[] encode(byte[] buf) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Base64EncoderStream w = new Base64EncoderStream(bos, -1);
        w.write(buf, 0, buf.length);
        w.flush();

        if (bos.size() == 0)
        {
            // an empty result is treated as a failure
            throw new IOException();
        }

        return bos.toByteArray();
    }
}
