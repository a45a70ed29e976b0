/*
 * Derives short tags and 16-byte blocks from a cipher, an IV and a message by one two-pass chain.
 * The chain XORs the IV into the message and encrypts, then folds the result back with the
 * message, in some helpers rotated and with one bit of the last byte flipped. It then encrypts
 * again, XORs with the message and keeps a slice. encryptXor is a single pass. The helpers share
 * no state: each call allocates its own arrays and only calls processBlock on the given cipher.
 * Where a loop doesn't stop at msg.length, iv and msg must hold at least 16 bytes.
 */
package com.oblezo.crypto;

/**
 * Block-level helpers built on a 16-byte block cipher: each helper mixes the
 * inputs by XOR, runs them through the cipher and cuts out the requested bytes.
 */
public final class BlockModes {
    /**
     * Returns E(src) XOR src; tmp starts zeroed, so XORing with tmp[i] adds nothing. src must be
     * at least as long as the cipher output.
     */
    public static byte[] encryptXor(BlockCipher cipher, byte[] src) {
        byte[] out = cipher.processBlock(src);
        byte[] tmp = new byte[out.length];
        for (int i = 0; i < out.length; i++) {
            tmp[i] = (byte) (tmp[i] ^ (out[i] ^ src[i]));
        }
        return tmp;
    }

    public static byte[] deriveTag8(BlockCipher cipher, byte[] iv, byte[] msg) {
        int i;
        byte[] src = new byte[16];
        byte[] out = new byte[8];
        // Stops at msg.length, so with a short message the tail of src stays zero; iv must cover
        // the same length.
        for (i = 0; i < 16 && i < msg.length; i++) {
            src[i] = (byte) (iv[i] ^ msg[i]);
        }
        byte[] tmp = cipher.processBlock(src);
        // Bytes past msg.length keep the zero left by the first loop, not the cipher output.
        for (i = 0; i < tmp.length && i < msg.length; i++) {
            src[i] = (byte) (tmp[i] ^ msg[i]);
        }
        // Flips bit 0 of the last byte before the second encryption. deriveTag6 uses the same
        // flip; deriveDoubleBlock and deriveBlockMode4 flip other bits.
        src[15] = (byte) (src[15] ^ 1);
        tmp = cipher.processBlock(src);
        for (i = 0; i < tmp.length && i < msg.length; i++) {
            tmp[i] = (byte) (tmp[i] ^ msg[i]);
        }
        // the tag is the upper half of the second block
        for (i = 0; i < 8; i++) {
            // tmp must hold 16 bytes for this slice.
            out[i] = tmp[i + 8];
        }
        return out;
    }

    /**
     * First pass as in deriveTag8, then a 16-byte header built from mac and salt is mixed into the
     * second block. mac needs 6 bytes and msg 16. salt may hold at most 2 bytes, because salt byte
     * i lands at index i + 14, so a third byte throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] deriveTagWithHeader(BlockCipher cipher, byte[] iv, byte[] msg, byte[] mac, byte[] salt)
            throws java.security.InvalidKeyException {
        int i;
        byte[] header = new byte[16];
        byte[] src = new byte[16];
        byte[] out = new byte[8];
        for (i = 0; i < 16 && i < msg.length; i++) {
            src[i] = (byte) (iv[i] ^ msg[i]);
        }
        byte[] tmp = cipher.processBlock(src);
        // header holds mac and salt twice, once per 8-byte half
        for (i = 0; i < 6; i++) {
            header[i] = mac[i];
            header[i + 8] = mac[i];
        }
        for (i = 0; i < salt.length; i++) {
            header[i + 6] = salt[i];
            header[i + 14] = salt[i];
        }
        for (i = 0; i < 16; i++) {
            // Rotates by eight: header[0] ^ msg[0] lands in src[8], and header[8] ^ msg[8] lands
            // in src[0].
            src[(i + 8) % 16] = (byte) (header[i] ^ msg[i]);
        }
        // The first cipher output is then folded in without rotation.
        for (i = 0; i < tmp.length; i++) {
            src[i] = (byte) (src[i] ^ tmp[i]);
        }
        tmp = cipher.processBlock(src);
        for (i = 0; i < tmp.length && i < msg.length; i++) {
            tmp[i] = (byte) (tmp[i] ^ msg[i]);
        }
        // Unlike deriveTag8, this tag is the lower half of the second block.
        for (i = 0; i < 8; i++) {
            out[i] = tmp[i];
        }
        return out;
    }

    /**
     * Same chain, but every loop runs over 16 bytes, so iv and msg need 16 bytes; returns the
     * whole second block.
     */
    public static byte[] deriveDoubleBlock(BlockCipher cipher, byte[] iv, byte[] msg) {
        int i;
        byte[] src = new byte[16];
        byte[] out = new byte[16];
        for (i = 0; i < 16; i++) {
            src[i] = (byte) (iv[i] ^ msg[i]);
        }
        byte[] tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            // Rotates by twelve: byte i goes to (i + 12) % 16, so i = 4 lands at 0 and i = 0 lands
            // at 12.
            src[(i + 12) % 16] = (byte) (tmp[i] ^ msg[i]);
        }
        // The flip comes after the rotation, so it hits the byte from i = 3, which landed at index
        // 15.
        src[15] = (byte) (src[15] ^ 2);
        tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            tmp[i] = (byte) (tmp[i] ^ msg[i]);
        }
        for (i = 0; i < 16; i++) {
            out[i] = tmp[i];
        }
        return out;
    }

    /**
     * Same as deriveDoubleBlock, but rotates by eight and flips bit 2 of the last byte instead of
     * bit 1.
     */
    public static byte[] deriveBlockMode4(BlockCipher cipher, byte[] iv, byte[] msg) {
        int i;
        byte[] src = new byte[16];
        byte[] out = new byte[16];
        for (i = 0; i < 16; i++) {
            src[i] = (byte) (iv[i] ^ msg[i]);
        }
        byte[] tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            // Byte i goes to (i + 8) % 16, so the two halves swap.
            src[(i + 8) % 16] = (byte) (tmp[i] ^ msg[i]);
        }
        src[15] = (byte) (src[15] ^ 4);
        tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            tmp[i] = (byte) (tmp[i] ^ msg[i]);
        }
        for (i = 0; i < 16; i++) {
            out[i] = tmp[i];
        }
        return out;
    }

    /**
     * Same chain as deriveTag8, but iv and msg must hold 16 bytes and the tag is the first six
     * bytes of the final block.
     */
    public static byte[] deriveTag6(BlockCipher cipher, byte[] iv, byte[] msg) {
        int i;
        byte[] src = new byte[16];
        byte[] out = new byte[6];
        for (i = 0; i < 16; i++) {
            src[i] = (byte) (iv[i] ^ msg[i]);
        }
        byte[] tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            src[i] = (byte) (tmp[i] ^ msg[i]);
        }
        src[15] = (byte) (src[15] ^ 1);
        tmp = cipher.processBlock(src);
        for (i = 0; i < 16; i++) {
            tmp[i] = (byte) (tmp[i] ^ msg[i]);
        }
        for (i = 0; i < 6; i++) {
            out[i] = tmp[i];
        }
        return out;
    }
}
