/*
 * Names the commands a server can send and maps each text value to a constant.
 */
package com.ixlator.android.cmms;

public enum ServerCommand
{
	RELOAD_CONFIGURATION("RELOAD_CONFIGURATION"),
	SIGN_OFF("SIGN_OFF"),
	NO_CHANGE("NO_CHANGE"),
	OTHER("");

	private final String value;

	private ServerCommand(String value)
	{
		this.value = value;
	}
	
	/**
	 * Compares v with each constant's value in turn. The empty string matches OTHER, and null or
	 * any unmatched string also falls through to OTHER.
	 */
	public static ServerCommand fromValue(String v)
	{
		for (ServerCommand item : ServerCommand.values())
		{
	        if (item.value.equals(v))
	        {
	            return item;
	        }
	    }
	    return OTHER;
	}

}
