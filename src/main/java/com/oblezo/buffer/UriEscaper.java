package com.oblezo.buffer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * %-escaping of the parts of a SIP URI (RFC 3261 section 25.1): each part keeps its own allowed
 * characters unescaped.
 */
public final class UriEscaper
{
    private static final String UNRESERVED = "-_.!~*'()";

    private UriEscaper()
    {
    }

    public static String escapeUser(String s)
    {
        return escape(s, "&=+$,;?/");
    }

    public static String escapePassword(String s)
    {
        return escape(s, "&=+$,");
    }

    public static String escapeParam(String s)
    {
        return escape(s, "[]/:&+$");
    }

    public static String escapeHeader(String s)
    {
        return escape(s, "[]/?:+$");
    }

    private static String escape(String s, String allowed)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (byte b : s.getBytes(StandardCharsets.UTF_8))
        {
            char c = (char) (b & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || UNRESERVED.indexOf(c) >= 0 || allowed.indexOf(c) >= 0))
                sb.append(c);
            else
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
        }
        return sb.toString();
    }

    /** Undoes %XX escapes; null stays null and a broken escape is kept as it is. */
    public static String decode(String s)
    {
        if (s == null || s.indexOf('%') < 0)
            return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0)
            {
                out.write(hi * 16 + lo);
                i += 2;
            }
            else
            {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
