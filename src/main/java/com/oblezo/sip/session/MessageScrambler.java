/*
 * Wraps payloads in a frame marked by the bytes 'x' and '*' and a 16-bit length, with every
 * payload byte XORed with 0xFF, and reverses that transform. It also tags a SipMessage with an
 * "encrypted" header and detects that tag by the header's presence. scramble and descrambleFrame
 * are inverses, since XOR with 0xFF applied twice restores each byte.
 */
package com.oblezo.sip.session;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.SipMessage;

public final class MessageScrambler
{
   private static final Header encryptedFlag = new Header("encrypted", "x");

   public static int packUnsigned16(int hi, int lo)
   {
      // Joins a big-endian byte pair into an int: packUnsigned16(0x01, 0x2C) is 300, matching the
      // bytes scramble writes for a 300-byte payload.
      return ((hi & 0xFF) << 8) | (lo & 0xFF);
   }

   private static MessageScrambler instance = null;

   public static MessageScrambler getInstance()
   {
      if (instance == null)
         instance = new MessageScrambler();
      return instance;
   }

   public static boolean isEncrypted(SipMessage msg)
   {
      return msg.hasHeader("encrypted");
   }

   public static boolean hasSignature(byte[] ciphertext)
   {
      // Four bytes is the minimum frame, so a frame with an empty payload still passes.
      if (ciphertext.length < 4) return false;

      if ((ciphertext[0] != 'x') || (ciphertext[1] != '*')) return false;

      return true;
   }

   public static byte[] descramble(byte[] data, int offset, int len)
   {
      // The signature is checked at the start of the array, not at offset, so data must hold a
      // whole frame.
      if (!hasSignature(data))
      {
         throw new IllegalArgumentException("wrong signature of cipertext");
      }

      byte[] unscrambledData = new byte[len];

      int i = 0;
      for (; i < len; ++i)
      {
         unscrambledData[i] = (byte) (data[i + offset] ^ 0xFF);
      }

      return unscrambledData;
   }

   public static void encryptMessage(SipMessage msg)
   {
      // Unlocking first lets setHeader succeed, which is why a UaException is rethrown as
      // IllegalStateException.
      msg.unlock();
      try
      {
         msg.setHeader(encryptedFlag);
      }
      catch (UaException e)
      {
         throw new IllegalStateException("cannot be, because message unlocked", e);
      }
   }

   // frame layout: 'x', '*', 16-bit length, then the payload with every byte inverted
   public static byte[] scramble(byte[] data)
   {
      byte[] result = new byte[data.length + 4];

      result[0] = 'x';
      result[1] = '*';
      // Only the low 16 bits of the length are stored; a 70000-byte payload would be recorded as
      // 4464.
      result[2] = (byte) (data.length >> 8);
      result[3] = (byte) data.length;

      int i = 0;
      for (int n = data.length; i < n; ++i)
      {
         result[i + 4] = (byte) (data[i] ^ 0xFF);
      }

      return result;
   }

   public static byte[] descrambleFrame(byte[] data)
   {
      // The length comes from the array size, not from bytes 2 and 3, so a 10-byte frame yields 6
      // payload bytes.
      return descramble(data, 4, data.length - 4);
   }
}
