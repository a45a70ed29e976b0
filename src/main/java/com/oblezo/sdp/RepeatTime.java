package com.oblezo.sdp;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Corresponds to the <code>r=time repet_1 ...</code> line
 */
public final class RepeatTime implements Cloneable
{
	/**
	 * Repeat interval, in seconds
	 * Requeried field
	 */
	long repeatInterval = -1;
	
	/**
	 * The duration of repetition, in seconds
	 * Requeried field
	 */
	long activeDuration; 
	
	/**
	 * An offsets for repetition, in seconds, from the starting time.
	 */
	private ArrayList offsets;
	
	/**
	 * Creates new, empty and invalid object
	 */
	public RepeatTime()
	{
		this(new ArrayList());
	}
	
	/**
	 * Creates object with given repetitions
	 * @param offsets, (ArrayList(Long))
	 */
	private RepeatTime(ArrayList offsets)
	{
		this.offsets = offsets;
	}
	
	/**
	 * Return a time as a string, in appropriate format
	 * 	the r-type lines accept the following suffixes: 
	 *		d:	days; multiple of 86400
	 *		h:	hours; multiple of 3600
	 *		m:	minutes; multiple of 60
	 *		s:	seconds; multiple of 1 (default)
	 * @param time
	 * @return (String), corresponding to the given time
	 */
	private static String formatTime(long time)
	{
		// Zero is written without a suffix, because 0 divides evenly by a day and would otherwise
		// come out as "0d".
		if(time == 0) return String.valueOf(time);
		// The largest unit that divides exactly is tried first, so 7200 gives "2h" and 90 gives
		// "90" rather than "1.5m".
		if (time % (24*60*60) == 0)
			return String.valueOf(time / (24*60*60)) + "d";
		if (time % (60*60) == 0)
			return String.valueOf(time / (60*60)) + "h";
		if (time % (60) == 0)
			return String.valueOf(time / (60)) + "m";
		return String.valueOf(time);
	}
	
	/**
	 * Parses a single time value of the <code><b>r=</b></code> line,
	 * with an optional d, h, m or s suffix
	 * @param line
	 * @return the time, in seconds
	 */
	private static long parseTime(String line) throws SdpException
	{
		long multiplier = 1;
		String number = line;
		
		// see if there is a suffix that indicates we should do interpretation
		// of the time (d=days, h=hours, etc)
		char lastchar = line.charAt(line.length() - 1);
		// The 's' suffix is removed here but has no case in the switch below, so it keeps the
		// multiplier of 1.
		if (lastchar == 's' ||
			lastchar == 'm' ||
			lastchar == 'h' ||
			lastchar == 'd' )

		{
			number = line.substring(0, line.length() - 1);
			switch (lastchar)
			{
			case 'd':
				multiplier = 24L * 60L * 60L;
				break;
			case 'h':
				multiplier = 60L * 60L;
				break;
			case 'm':
				multiplier = 60L;
				break;
			}

		}
		// We have all we need, parse the actual number:
		try
		{
			// A value made only of a suffix, such as "d", leaves an empty number and fails here as
			// a format error. An empty token would fail earlier, in charAt.
			long time = Long.parseLong(number);
			// Negative times are turned into the same format error as text that is not a number.
			if (time < 0) throw new NumberFormatException();
			// No overflow check is made, so a very large day count can wrap the long product.
			return multiplier * time;
	    }
	    catch (NumberFormatException err)
	    {
	    	throw new SdpException("RepeatTime: parseTime" +
			" wrong time number format in string:\n" + line);
	    }
	}
	
	/** 
	 * Do validation
	 * (at least one offset from start time is required)
	 * @throws SdpException
	 */
	public final void validate() throws SdpException
	{
		// A new object starts with repeatInterval at -1, so this catches an object that was never
		// parsed.
		if(repeatInterval == -1)
		{
			throw new SdpException("RepeatTime: repeatInterval" +
			" isn't defined");
		}
		// activeDuration starts at 0, not -1, so this check only catches a value that was set to
		// -1 directly.
		if(activeDuration == -1)
		{
			throw new SdpException("RepeatTime: activeDuration" +
			" isn't defined");
		}
		if(offsets.size() == 0)
		{
			throw new SdpException("RepeatTime: offsets from start" +
			" time aren't defined");
		}
	}
	
	/**
	 * Parses time repetition from <code>'r='</code> to <code>'(CR|LF|CRLF)'</code>
	 */
	public final void parse(String repeatLine) throws SdpException
	{
		// There are n+2 text elements :
		// t, d, o<sub>1</sub>,<...>,o<sub>n</sub>
		StringTokenizer str = new StringTokenizer(repeatLine, " ",
				false /* don't return delimiters as tokens */);

		// make sure everything looks ok
	    if (str.countTokens() < 3)
			throw new SdpException("RepeatTime: wrong token number," +
			" string:" + repeatLine);
			
	    // Interval and duration, then the offsets
	    repeatInterval = parseTime(str.nextToken());
		activeDuration = parseTime(str.nextToken());
		while(str.hasMoreTokens()) 
		{
			long time = parseTime(str.nextToken());
			// Offsets are appended to any already present, so parsing the same object twice adds
			// to the list.
			offsets.add(new Long(time));
		}
	}
	
	/**
	 * Returns deep copy of this object (Clonable)
	 * @throws CloneNotSupportedException
	 */
	public final Object clone() throws CloneNotSupportedException
	{
		RepeatTime	repeatTimeCopy;
		repeatTimeCopy = (RepeatTime)super.clone();
		// The copied list still holds the same Long objects, which is enough because Long values
		// never change.
		repeatTimeCopy.offsets = (ArrayList)this.offsets.clone();
		return repeatTimeCopy;
	}
	
	/**
	 * Returns the corresponding rfc line
	 * @return (String)
	 */
	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(formatTime(repeatInterval));
		buffer.append(' ');
		buffer.append(formatTime(activeDuration));
		int size = offsets.size();
		for (int i = 0; i < size; i++)
		{
			buffer.append(' ');
			buffer.append(formatTime(((Long) offsets.get(i)).longValue()));
		}
		return buffer.toString();
	}

}
