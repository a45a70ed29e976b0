package com.oblezo.sdp;

/**
 * An <code>SdpException</code> is thrown when problems arise when parsing
 * or validating SDP.
 */
public final class SdpException extends Exception
{
    /**
     * Creates an SDP Exception with a detail message.
     *
     * @param message The detail message for the exception.
     */
    public SdpException(String message)
	{
		super(message);
    }
}
