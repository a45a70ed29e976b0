package com.oblezo.android.media;

/**
 * Holdes the informations of an audio media type used in a call, such as: voice
 * stream, or a player.
 */
public class AudioChannel
{
	public enum ChannelMode
	{
		STOPPED, PAUSED, STARTED
	};

	/**
	 * often it's the index of the channel
	 */
	public int channel;
	/**
	 * state of the channel
	 */
	public ChannelMode mode;

	public AudioChannel()
	{
		mode = ChannelMode.STOPPED;
		// -1 marks a channel with no index assigned.
		channel = -1;
	}

}
