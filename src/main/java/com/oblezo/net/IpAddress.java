/*
 * Converts between IP address text and raw address bytes. getAddressString formats an InetAddress
 * and shortens the first run of zero groups in IPv6 text to "::". toBytes chooses by the presence
 * of a colon: IPv6 text goes to parseIpv6, which fills 16 bytes group by group, expands one "::"
 * and hands a trailing dotted part to parseIpv4. Plain IPv4 text is matched against a precompiled
 * pattern and turned into 4 bytes. The parsers report malformed input by returning null.
 */
package com.oblezo.net;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class IpAddress
{
    private static Pattern ipv4;
    static
    {
        try
        {
            // Each group is one to three digits with an optional leading 1 or 2; toBytes uses
            // matches(), so the whole string must fit.
            ipv4 = Pattern.compile("([12]?\\d?\\d)\\.([12]?\\d?\\d)\\.([12]?\\d?\\d)\\.([12]?\\d?\\d)");
        }
        catch (PatternSyntaxException ex)
        {
            // this won't happen - our pattern is static
        }
    }

    public static String getAddressString(InetAddress sa)
    {
        if (sa == null)
            return null;

        String retval = sa.getHostAddress();

        if (sa instanceof Inet6Address)
        {
            // Java prints IPv6 with every group, so "fe80:0:0:0:1:2:3:4" becomes "fe80::1:2:3:4";
            // the lookahead passes over a zero run that has a longer one after it, and only the
            // first remaining run is replaced.
            retval = retval.replaceFirst("((?::0\\b){2,}):?(?!\\S*\\b\\1:0\\b)(\\S*)", "::$2");
        }

        return retval;
    }

    public static byte[] toBytes(String ipAddress)
    {
        // Any colon routes to parseIpv6, including bracketed and %-scoped forms.
        if (ipAddress.contains(":"))
        {
            return parseIpv6(ipAddress);
        }
        else
        {
            Matcher m = ipv4.matcher(ipAddress);

            if (m.matches())
            {
                byte[] addr = new byte[4];
                // Groups are decimal and narrowed to bytes, so values above 127 look negative but
                // keep their bits, e.g. 192 becomes -64.
                addr[0] = (byte)Integer.parseInt(m.group(1));
                addr[1] = (byte)Integer.parseInt(m.group(2));
                addr[2] = (byte)Integer.parseInt(m.group(3));
                addr[3] = (byte)Integer.parseInt(m.group(4));

                return addr;
            }
            else
                return null;
        }
    }

    public static byte[] parseIpv6(String s)
    {
        final int origLength = s.length();

        // Strips enclosing brackets, as in "[::1]", before parsing.
        if (origLength > 2 && s.charAt(0) == '[' && s.charAt(origLength - 1) == ']')
            s = s.substring(1, origLength - 1);

        if (s.length() < 2)
            return null;

        char[] c = s.toCharArray();
        byte[] b = new byte[16];

        final int len = c.length;
        int i = 0; // index into c
        int j = 0; // index into b

        // An address may start with :: but not with a single :
        if (c[i] == ':')
            if (c[i + 1] != ':')
                return null;
            else
                i++; // skip the first colon

        int segmentStart = i; // start of the current group in s

        // Everything from a % zone suffix on is ignored, but a % as the last character is
        // rejected.
        final int addrLength = s.indexOf("%");

        if (addrLength == len - 1)
            return null;

        final int end = addrLength == -1 ? len : addrLength;

        int compressLoc = -1;
        boolean lastDigit = false;
        // val collects the current group's hex digits; lastDigit tells whether the group has any,
        // which is how a second colon in a row is recognised.
        int val = 0;

        while (i < end)
        {
            char digit = c[i++];

            int hexDigit = Character.digit(digit, 16);

            if (hexDigit != -1)
            {
                // Each hex digit shifts in 4 bits, so a group above 0xffff, such as "10000",
                // fails.
                val <<= 4;
                val |= hexDigit;

                if (val > 0xffff)
                    return null;

                lastDigit = true;
                continue;
            }

            if (digit == ':')
            {
                // A colon with no digits before it marks "::". compressLoc records the byte offset
                // where the zeros belong, and a second "::" is rejected.
                if (lastDigit == false)
                {
                    if (compressLoc != -1)
                        return null;

                    compressLoc = j;
                    segmentStart = i;

                    continue;
                }
                else if (i == end)
                    return null;

                if (j + 2 > b.length)
                    return null;

                b[j++] = (byte)((val >> 8) & 0xff);
                b[j++] = (byte)(val & 0xff);
                lastDigit = false;
                val = 0;
                segmentStart = i;

                continue;
            }

            // A dot switches to dotted IPv4 from the current group's start, but only while 4 bytes
            // remain free; otherwise the dot falls through to the invalid-character return.
            if (digit == '.' && j + 4 <= b.length)
            {
                // Encountered IPv4 notation: parse the rest of the address as
                // IPv4. If j > b.length - 4 we are too far along to suddenly
                // parse v4 components

                String v4String = s.substring(segmentStart, end);

                // Exactly three dots are required here, so parseIpv4's shorter forms such as "1.2"
                // are not accepted inside IPv6 text.
                int nbDotsSeen = 0;
                int index = 0;

                while ((index = v4String.indexOf('.', index)) != -1)
                {
                    nbDotsSeen++;
                    index++;
                }

                if (nbDotsSeen != 3)
                    return null;

                byte[] v4AddrBytes = parseIpv4(v4String);

                if (v4AddrBytes != null)
                    for (int k = 0; k < 4; k++)
                        b[j++] = v4AddrBytes[k];
                else
                    return null;

                // The dotted part runs to the end of the address, so the loop stops; clearing
                // lastDigit keeps the final group from being written again.
                lastDigit = false;
                break;
            }

            return null; // invalid character, char is not a colon, a hex digit,
                         // or a dot nor crosses a boundary for hybrid notation
        }

        // Writes the last group, which has no colon after it.
        if (lastDigit)
        {
            if (j + 2 > b.length)
                return null;

            b[j++] = (byte)((val >> 8) & 0xff);
            b[j++] = (byte)(val & 0xff);
        }

        if (compressLoc != -1)
        {
            // Moves the bytes written after "::" to the end of the array and zeroes their old
            // slots. For "1::2", b starts as 00 01 00 02 with compressLoc 2 and j 4, so 00 02
            // moves to bytes 14–15 and bytes 2–13 stay zero.
            int groupSize = j - compressLoc;
            // "::" must stand for at least one zero group, so it is rejected when the other groups
            // already fill all 16 bytes.
            if (j == 16)
                return null;

            for (int k = 1; k <= groupSize; k++)
            {
                b[16 - k] = b[compressLoc + groupSize - k];
                b[compressLoc + groupSize - k] = 0;
            }

            j = 16;
        }

        // Without "::" the groups must fill exactly 16 bytes: eight groups, or six groups plus a
        // dotted IPv4 part.
        if (j != 16)
            return null;

        return b;
    }

    /**
     * Accepts the classic one- to four-part dotted forms. One part is the whole 32-bit value, two
     * parts are 8+24 bits, three are 8+8+16 bits and four are single bytes, so "1.2.3" gives 1, 2,
     * 0, 3. A bad part or part count gives null.
     */
    private static byte[] parseIpv4(final String str)
    {
        byte[] retArray = null;
        int len = str.length();

        if (len == 0)
            return retArray;

        byte buf[] = new byte[4];
        // The -1 limit keeps empty trailing parts, so "1.2.3." splits into four parts and fails on
        // the empty one.
        String seg[] = str.split("\\.", -1);
        try
        {
            switch (seg.length)
            {
                case 1:
                    long val = Long.parseLong(seg[0]);

                    if (val < 0 || val > 0xFFFFFFFFl)
                        return retArray;

                    buf[0] = (byte)(val >> 24 & 0xFF);
                    buf[1] = (byte)((val & 0x00FFFFFF) >> 16 & 0xFF);
                    buf[2] = (byte)((val & 0x0000FFFF) >> 8 & 0xFF);
                    buf[3] = (byte)(val & 0x000000FF);

                    break;
                case 2:
                    // Parts are decimal only; hex prefixes make parseInt throw, and the catch
                    // below turns that into null.
                    long hiVal = Integer.parseInt(seg[0]);
                    if (hiVal < 0 || hiVal > 255)
                        return retArray;

                    buf[0] = (byte)(hiVal & 0xFF);

                    long loVal = Integer.parseInt(seg[1]);
                    if (loVal < 0 || loVal > 0xFFFFFF)
                        return retArray;

                    buf[1] = (byte)(loVal >> 16 & 0xFF);
                    buf[2] = (byte)((loVal & 0x0000FFFF) >> 8 & 0xFF);
                    buf[3] = (byte)(loVal & 0x000000FF);

                    break;
                case 3:
                    for (int i = 0; i < 2; i++)
                    {
                        hiVal = Integer.parseInt(seg[i]);
                        if (hiVal < 0 || hiVal > 255)
                            return retArray;

                        buf[i] = (byte)(hiVal & 0xFF);
                    }

                    loVal = Integer.parseInt(seg[2]);
                    if (loVal < 0 || loVal > 65535)
                        return retArray;

                    buf[2] = (byte)(loVal >> 8 & 0xFF);
                    buf[3] = (byte)(loVal & 0x000000FF);

                    break;
                case 4:
                    for (int i = 0; i < 4; i++)
                    {
                        int tmp = Integer.parseInt(seg[i]);
                        if (tmp < 0 || tmp > 255)
                            return retArray;

                        buf[i] = (byte)(tmp & 0xFF);
                    }
                    break;
                default:
                    return retArray;
            }
        }
        catch (NumberFormatException e)
        {
            return retArray;
        }

        retArray = buf;
        return retArray;
    }
}
