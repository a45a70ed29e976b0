/*
 * Keeps a static registry of AudioChannel objects looked up by channel number and moves them
 * between STOPPED, STARTED and PAUSED. Callers register a number with addAudioChannel and then
 * change its mode by number. Every mode setter looks the channel up first and does nothing for an
 * unknown number. The list is shared by all callers and is emptied only by reset.
 */
package com.oblezo.android.media;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handle a list of {@link AudioChannel} objects. Each AudioChannel represets a
 * stream of audio, such as a stream playing a rington.
 * <p>
 * This class provides a simple way of associating an index of channel with the
 * object used to represent it.
 * </p>
 */
public class AudioChannelManager
{

	public static ArrayList channelList = new ArrayList();

	public static void addAudioChannel(int channelNo)
	{
		// New channels start STOPPED, so they count as free at once. Duplicates are not checked,
		// and lookups only ever see the first entry with a given number.
		AudioChannel channel = new AudioChannel();
		channel.channel = channelNo;
		channelList.add(channel);
	}

	public static boolean allChannelsStopped()
	{
		// Returns true for an empty list. The first loop below only logs each mode.
		boolean rc = true;
		for ( Iterator iterator = channelList.iterator(); iterator.hasNext(); )
		{
			AudioChannel audioChannel = (AudioChannel) iterator.next();
			AppLogger.debug("BBB", "Checking for started channels: channel = " + audioChannel.mode);
		}

		for ( Iterator iterator = channelList.iterator(); iterator.hasNext(); )
		{
			AudioChannel channel = (AudioChannel) iterator.next();
			if (channel.mode != AudioChannel.ChannelMode.STOPPED)
			{
				rc = false;
				break;
			}
		}
		return (rc);
	}

	public static AudioChannel getAudioChannel(int channelNo)
	{
		AudioChannel audioChannel = null;

		for ( Iterator iterator = channelList.iterator(); iterator.hasNext(); )
		{
			AudioChannel channel = (AudioChannel) iterator.next();
			// A linear search that stops at the first match and returns null if no channel has
			// this number.
			if (channel.channel == channelNo)
			{
				audioChannel = channel;
				break;
			}
		}

		return (audioChannel);
	}

	public static int getFreeChannel()
	{
		int channel = -1;
		for ( Iterator iterator = channelList.iterator(); iterator.hasNext(); )
		{
			AudioChannel audioChannel = (AudioChannel) iterator.next();
			AppLogger.debug("BBB", "Checking for free channels: channel = " + audioChannel.mode);
		}

		// Returns the number of the first STOPPED channel in insertion order, or -1 if there is
		// none. For example, channels 3 and 5 with modes STARTED and STOPPED give 5.
		for ( Iterator iterator = channelList.iterator(); iterator.hasNext(); )
		{
			AudioChannel audioChannel = (AudioChannel) iterator.next();
			if (audioChannel.mode == AudioChannel.ChannelMode.STOPPED)
			{
				channel = audioChannel.channel;
				break;
			}
		}

		return (channel);
	}

	public static void pauseChannel(int channel)
	{
		AudioChannel audioChannel = getAudioChannel(channel);
		if (audioChannel != null)
			audioChannel.mode = AudioChannel.ChannelMode.PAUSED;
	}

	public static void removeChannel(int channelNo)
	{
		AudioChannel channel = getAudioChannel(channelNo);
		// Removes only the first entry with that number.
		if (channel != null)
			channelList.remove(channel);
	}

	public static void reset()
	{
		channelList.clear();
	}

	/**
	 * Has the same effect as startChannel, since both set STARTED.
	 */
	public static void resumeChannel(int channelNo)
	{
		AudioChannel channel = getAudioChannel(channelNo);
		if (channel != null)
			channel.mode = AudioChannel.ChannelMode.STARTED;
	}

	public static void startChannel(int channelNo)
	{
		AudioChannel channel = getAudioChannel(channelNo);
		if (channel != null)
			channel.mode = AudioChannel.ChannelMode.STARTED;
	}

	public static void stopChannel(int channelNo)
	{
		AudioChannel channel = getAudioChannel(channelNo);
		if (channel != null)
			channel.mode = AudioChannel.ChannelMode.STOPPED;
	}
}
