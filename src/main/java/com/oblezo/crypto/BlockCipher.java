package com.oblezo.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 128-bit block cipher of the AKA functions (Rijndael, that is AES-128), one block at a time.
 */
final class BlockCipher
{
    private Cipher cipher;

    void setKey(byte[] key) throws InvalidKeyException
    {
        try
        {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        }
        catch (InvalidKeyException e)
        {
            throw e;
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    byte[] processBlock(byte[] block)
    {
        try
        {
            return cipher.doFinal(block, 0, 16);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
