/*
 * Encrypts and decrypts strings with AES keys held in a static, growable list, passing ciphertext
 * around as Base64 text through Base64Utils. encrypt uses whichever key addKey appended last (the
 * first key until then), encryptWithKey picks a key by index, and decrypt always uses the first
 * key in the list. generateAesKey makes a fresh 256-bit key on its own; it reaches the list only
 * if its bytes are passed to addKey. The list and the active index are static and unsynchronized,
 * so every caller in the process shares them.
 */
package com.oblezo.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class Aes
{
    private final static byte[] firstKeyBytes = "PLACEHOLDER_KEY1".getBytes();
    private final static byte[] secondKeyBytes = "PLACEHOLDER_KEY2".getBytes();

    /**
     * The two built-in keys are copied into an ArrayList so that addKey can append to it; they
     * stay at indexes 0 and 1.
     */
    private final static List keySpecs = new ArrayList(Arrays.asList(
            new SecretKeySpec(firstKeyBytes, "AES"),
            new SecretKeySpec(secondKeyBytes, "AES")));

    /**
     * Index into keySpecs used by encrypt; addKey moves it to the newest key.
     */
    private static int activeKeyIndex = 0;

    public static String encrypt(String plaintext) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return encryptWithKey(plaintext, activeKeyIndex);
    }

    public static String encryptWithKey(String plaintext, int keyIndex) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from the list rather than
        // one of the declared exceptions.
        Key key = (Key)keySpecs.get(keyIndex);
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // getBytes and new String both use the platform default charset, so decrypt only restores
        // the text under the same charset.
        return new String(Base64Utils.encode(cipher.doFinal(plaintext.getBytes())));
    }

    public static SecretKey generateAesKey() throws NoSuchAlgorithmException
    {
        final SecureRandom secureRandom = new SecureRandom();
        final int outputKeyLength = 256;

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(outputKeyLength, secureRandom);
        return keyGenerator.generateKey();
    }

    public static void addKey(byte[] keyBuffer, String keystoreType)
    {
        if (keyBuffer != null)
        {
            // A null or empty type falls back to AES; any other type becomes the algorithm name
            // that encryptWithKey passes to Cipher.getInstance.
            if (keystoreType == null || keystoreType.equals(""))
                keystoreType = "AES";

            SecretKeySpec spec = new SecretKeySpec(keyBuffer, keystoreType);
            keySpecs.add(spec);
            activeKeyIndex = keySpecs.size() - 1;
        }
    }

    public static String decrypt(String cipherText) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        Key key = (Key)keySpecs.get(0);
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, key);

        return new String(cipher.doFinal(Base64Utils.decode(cipherText.getBytes())));
    }
}
