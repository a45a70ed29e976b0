/*
 * Holds pairs of a time and an offset, read from a space-separated string such as 3000 1h. parse
 * appends each pair to two parallel lists and converts the offset to seconds. toString writes the
 * offset back in the largest of days, hours or minutes that divides it evenly. validate rejects an
 * object with no pairs, and clone gives the copy its own lists.
 */
package com.oblezo.sdp;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class TimeZoneAdjustment implements Cloneable
{
    /**
     * times and offsets are parallel lists: entry i of each belongs to the same pair, and offsets
     * are held in seconds.
     */
    ArrayList times = new ArrayList();
	ArrayList offsets = new ArrayList();

    /**
     * accepts time in seconds, minutes, hours or days
     * no postfix - seconds
     *
     */
    private static long parseTime(String str) throws SdpException {
        // A trailing s, m, h or d picks the multiplier and is cut off, and anything else counts as
        // seconds. For example, 90m gives 90*60 = 5400, -1h gives -3600 and 3600 gives 3600.
        int dwLength = str.length();
        char postfix = str.charAt(dwLength-1);
        String number;
        long dwTime = 0;
        if(postfix == 's' || postfix == 'm' || postfix == 'h' || postfix == 'd')
        {
            number = str.substring(0,dwLength-1);
        }
        else
        {
            postfix = 's';
            number = str;
        }
        switch(postfix)
        {
            case 's':
                dwTime = 1;
                break;
            case 'm':
                dwTime = 60;
                break;
            case 'h':
                dwTime = 60*60;
                break;
            case 'd':
                dwTime = 60*60*24;
                break;
        }
        try
        {
            long dwVal = Long.parseLong(number);
            dwTime *= dwVal;
        }
        catch(NumberFormatException ex)
        {
           // A lone suffix such as h leaves an empty number and also fails here.
           throw new SdpException("TimeZoneAdjustment: parseTime wrong offset" +
                                  " number format in string:\n" + str);
        }
        return dwTime;
    }

    public final void validate() throws SdpException {
        if (times.size() == 0) {
            throw new SdpException("TimeZoneAdjustment: no elements");
        }
    }	

    /**
     * Appends to any pairs already held. If a later pair is bad, the earlier pairs from the same
     * string stay added.
     */
    public final void parse(String str) throws SdpException
    {
        StringTokenizer tok = new StringTokenizer(str," ",false);
        int nTokens = tok.countTokens();

        // must be even
        if (nTokens == 0 || ((nTokens)%2 != 0)) { // must be even;
            throw new SdpException("TimeZoneAdjustment: wrong tokens " +
                                   "number, string:" + str);
        }

        // Because an even count was checked up front, the second nextToken of each pair always
        // exists.
        while( tok.hasMoreTokens() )
        {
            String token;
            long lTime = 0;
            try
            {
                token = tok.nextToken();
                lTime = Long.parseLong(token);
                // Times must not be negative; a negative time takes the same error path as a
                // non-number.
                if (lTime < 0)
                {
                    throw new NumberFormatException();
                }
            }
            catch(NumberFormatException ex)
            {
                throw new SdpException(
					"TimeZoneAdjustment: wrong time number format" +
					" in string:\n" + str);
            }
            token = tok.nextToken();
            long dwTime = parseTime(token);
            times.add( new Long(lTime) );
            offsets.add( new Long(dwTime) );
        }
    }
    

    /**
     * The lists are copied shallowly; their Long elements cannot change, so the two objects' lists
     * are independent.
     */
    public final Object clone() throws java.lang.CloneNotSupportedException {
        TimeZoneAdjustment obj = (TimeZoneAdjustment)super.clone();
        obj.times = (ArrayList)times.clone();
        obj.offsets = (ArrayList)offsets.clone();
        return obj;
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        int nCount = times.size();
        for(int i=0; i < nCount; ++i)
        {
            if (i != 0)
                sb.append(' ');
            sb.append(((Long)times.get(i)).longValue());
            sb.append(' ');
            long offset = ((Long)offsets.get(i)).longValue();
            // Zero is written bare; otherwise days, hours and minutes are tried in that order.
            // 5400 is not a whole number of hours, so it becomes 90m, and -3600 becomes -1h.
            if (offset == 0) {
                sb.append(offset);
            } else if (offset%(60*60*24) == 0) {
                sb.append(offset/(60*60*24));
                sb.append('d');
            } else if (offset%(60*60) == 0) {
                sb.append(offset/(60*60));
                sb.append('h');
            } else if (offset%60 == 0) {
                sb.append(offset/60);
                sb.append('m');
            } else {
                sb.append(offset);
                sb.append('s');
            }
        }
        return sb.toString();
    }
}
