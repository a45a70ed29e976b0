/*
 * Pairs each stream direction constant with its SDP attribute text, which media filtering compares
 * case-insensitively against attribute names.
 */
package com.oblezo.sdp;

/**
 * Directions
 *
 */
public enum Direction {
	INACTIVE ("inactive"),
	SENDONLY ("sendonly"),  
	RECEIVEONLY ("recvonly"), 
	SENDRECEIVE ("sendrecv");
	
	private final String value;
	
	Direction(String theValue){
		value=theValue;
	}

	public final String getValue() {
		return value;
	}
}
