package com.oblezo.sdp;

import java.util.ArrayList;

/**
 * Corresponds to one <code>t=starttime, stopTime</code>
 * line and all it's repeatTimes r=*
 */
public final class TimeDescription implements Cloneable
{
	/**
	 * start time
	 */
	long startTime;
	/**
	 * stop time
	 */
	long stopTime;
	/**
	 * Repeat times (RepeatTime)
	 */
	ArrayList/*<RepeatTime>*/ repeatTimes;
	
	/**
	 * Creates new, empty and invalid object
	 */
	public TimeDescription()
	{
		// -1 start and stop times mark the object as unset, so validate rejects it until both are
		// set.
		this(-1, -1, new ArrayList());
	}
	
	/**
	 * Creates valid time description with start and stop times of 0
	 * @param nouse - flag to be here; do nothing
	 */
	public TimeDescription(@SuppressWarnings("unused") byte nouse)
	{
		// The byte parameter only tells this constructor apart from the no-argument one, which
		// gives -1 times instead of 0.
		this(0, 0, new ArrayList());
	}

	/**
	 * Creates object
	 * @param start time, seconds
	 * @param stop time, seconds
	 * @param repeat times (initialized, not null)
	 */
	private TimeDescription(long start, long stop, ArrayList times)
	{
		this.startTime = start;
		this.stopTime = stop;
		this.repeatTimes = times;
	}

	/**
	 * Return RepeatTime's at given index
	 * @param i - zero-based index
	 * @return RepeatTime
	 */
	public final RepeatTime getRepeatTime(int i)
	{
		return (RepeatTime)repeatTimes.get(i);
	}
	
	/**
	 * Do validation
	 * @throws SdpException
	 */
	public final void validate() throws SdpException
	{
		if(startTime == -1)
			throw new SdpException("TimeDescription: startTime" +
			" isn't defined");
		if(stopTime == -1)
			throw new SdpException("TimeDescription: stopTime" +
			" isn't defined");
		int size = repeatTimes.size();
        for(int i = 0; i < size; i++)
        {
			this.getRepeatTime(i).validate();
        }
	}
	
	/**
	 * Returns deep copy of this object (Clonable)
	 * @throws CloneNotSupportedException
	 */
	public final Object clone() throws CloneNotSupportedException
	{
		TimeDescription	tCopy = (TimeDescription)super.clone();
		tCopy.repeatTimes = (ArrayList)this.repeatTimes.clone();
		for(int i = 0; i < repeatTimes.size(); i++)
		{
			tCopy.repeatTimes.set(i, ((RepeatTime)repeatTimes.get(i)).clone());
		}
		return tCopy;
	}

	/**
	 * Returns the corresponding rfc line
	 * @return (String)
	 */
	public final String toString()
	{
		// Repeat times are not included here. writeTo prints them as separate r= lines.
		return startTime + " " + stopTime;
	}
}
