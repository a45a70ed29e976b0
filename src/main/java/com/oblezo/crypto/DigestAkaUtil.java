package com.oblezo.crypto;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.util.codec.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper for Digest AKA response calculation.
 */
public final class DigestAkaUtil
{
    /**
     * Helper function to calculate AKA.
     * 
     * @param request the request SIP
     * @param realm the realm
     * @param user the username
     * @param password the password: K-OP-AMF in HEX; with a leading '-' K is given as plain characters
     * @param version version of AKA
     * @param uri the uri
     * @param nonce the nonce
     * @param qop the qop
     * @param nc the nc
     * @param cnonce the cnonce
     * @return calculate digest response (base 16)
     * @throws UaException on any error
     */
    static String akaDigestFromPassword(SipRequest request, String realm, String user, String password,
            int version, String uri, String nonce, String qop, String nc, String cnonce) throws UaException
    {
        boolean kNotSet = false;

        if (password.startsWith("-"))
        {
            kNotSet = true;
            password = password.substring(1);
        }

        String[] vv = password.split("-");

        if (vv.length != 3)
        {
            throw new UaException("Wrong format of password, for AKA must be K-OP-AMF in HEX");
        }

        byte[] k;

        if (kNotSet)
        {
            k = new byte[16];
            int i = 0;
            int l = Math.min(16, vv[0].length());
            for (i = 0; i < l; i++)
            {
                k[i] = (byte) vv[0].charAt(i);
            }
        } else
        {
            k = HexCodec.decode(vv[0]);
        }
        byte[] op = HexCodec.decode(vv[1]);
        byte[] amf = HexCodec.decode(vv[2]);
        if (k.length != 16)
        {
            throw new UaException("wrong length of K " + k.length + " (must be 16)");
        }
        if (op.length != 16)
        {
            throw new UaException("wrong length of OP " + op.length + " (must be 16)");
        }
        if (amf.length != 2)
        {
            throw new UaException("wrong length of AMF " + amf.length + " (must be 2)");
        }
        return akaDigestResponse(request, realm, user, k, op, amf, version, uri, nonce, qop, nc, cnonce);
    }

    /**
     * Helper function to calculate final digest.
     * 
     * @param request the request SIP
     * @param realm the realm
     * @param username the username
     * @param password the password
     * @param uri the uri
     * @param nonce the nonce
     * @param qop the qop
     * @param nc the nc
     * @param cnonce the cnonce
     * @return calculated digest response (base 16)
     */
    private static String digestResponse(SipRequest request, String realm, String username, byte[] password, String uri,
            String nonce, String qop, String nc, String cnonce)
    {
        String response = null;

        try
        {
            String algorithm = "";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(username.getBytes());
            baos.write(':');
            baos.write(realm.getBytes());
            baos.write(':');
            baos.write(password);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] d = baos.toByteArray();
            d = md.digest(d);
            String HA1 = HexCodec.encode(d);

            String A2 = request.getMethod() + ":" + uri;
            md = MessageDigest.getInstance(algorithm);
            md.update(A2.getBytes());

            // digest entity-body only for "auth-int"

            if ("auth-int".equalsIgnoreCase(qop) && request.hasBody())
            {
                md.update(request.getBody());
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
     * Helper function to calculate AKA.
     * 
     * @param request the request SIP
     * @param realm the realm
     * @param user the username
     * @param k the k
     * @param op the op
     * @param amf the amf
     * @param version the version of AKA (1 or 2)
     * @param uri the uri
     * @param nonce the nonce
     * @param qop the qop
     * @param nc the nc
     * @param cnonce the cnonce
     * @return calculated digest response (base 16)
     * @throws UaException on any error
     */
    private static String akaDigestResponse(SipRequest request, String realm, String user, byte[] k, byte[] op,
            byte[] amf, int version, String uri, String nonce, String qop, String nc, String cnonce)
            throws UaException
    {

        if ((k == null) || (op == null) || (amf == null))
        {
            throw new UaException("not defined K/OP/AMF");
        }
        // Check nonce; the nonce itself is passed unchanged to the final calculation

        if (nonce == null)
        {
            throw new UaException("nonce is null");
        }

        // Base-64 decode, get fields

        byte[] nonceBytes;
        try
        {
            nonceBytes = Base64Codec.decode(nonce.getBytes());
        } catch (IOException e)
        {
            throw new UaException("base-64 decode", e);
        }

        if (nonceBytes.length < 32)
        {
            throw new UaException("Aka nonce is too short, length=" + nonceBytes.length + " (must be at least 32)");
        }
        byte[] rand = new byte[16];
        System.arraycopy(nonceBytes, 0, rand, 0, 16);
        byte[] sqnak = new byte[6];
        System.arraycopy(nonceBytes, 16, sqnak, 0, 6);
        byte[] nonceAmf = new byte[2];
        System.arraycopy(nonceBytes, 22, nonceAmf, 0, 2);
        byte[] mac = new byte[8];
        System.arraycopy(nonceBytes, 24, mac, 0, 8);

        // Check AMF

        if (!Arrays.equals(nonceAmf, amf))
        {
            throw new UaException("wrong AMF in nonce");
        }

        // Calculate AK (anonimity key)

        BlockCipher c = new BlockCipher();
        byte[] opc;
        byte[] res;
        byte[] xmac;
        byte[] ik;
        byte[] ck;
        byte[] ak;

        try
        {
            c.setKey(k);
            opc = BlockModes.encryptXor(c, op);
            res = BlockModes.deriveTag8(c, rand, opc);
            ik = BlockModes.deriveDoubleBlock(c, rand, opc);
            ck = BlockModes.deriveBlockMode4(c, rand, opc);
            ak = BlockModes.deriveTag6(c, rand, opc);
        } catch (InvalidKeyException e)
        {
            throw new UaException("invalid key", e);
        }

        // Get SQN

        byte[] sqn = new byte[6];
        for (int i = 0; i < 6; i++)
        {
            sqnak[i] ^= ak[i];
            sqn[i] = sqnak[i];
        }

        // Check MAC

        try
        {
            xmac = BlockModes.deriveTagWithHeader(c, rand, opc, sqn, amf);
        } catch (InvalidKeyException e)
        {
            throw new UaException("invalid key", e);
        }

        if (!Arrays.equals(xmac, mac))
        {
            throw new UaException("Authentication nonce is wrong");
        }

        // Determine password for Digest calculation

        byte[] password;

        if (version == 1)
        {
            password = res;
        } else if (version == 2)
        {
            byte[] derivedKey = new byte[40];
            System.arraycopy(res, 0, derivedKey, 0, 8);
            System.arraycopy(ck, 0, derivedKey, 8, 16);
            System.arraycopy(ik, 0, derivedKey, 24, 16);

            try
            {
                byte[] text = "http-digest-akav2-password".getBytes();
                SecretKeySpec secret = new SecretKeySpec(derivedKey, 0, 40, "");
                Mac m = Mac.getInstance("HmacMD5");
                m.init(secret);
                m.update(text);
                password = Base64Codec.encode(m.doFinal());
            } catch (Throwable e)
            {
                throw new UaException("error Base64 HMAC-MD5", e);
            }
        } else
        {
            throw new UaException("unknown AKA version");
        }

        return digestResponse(request, realm, user, password, uri, nonce, qop, nc, cnonce);
    }
}
