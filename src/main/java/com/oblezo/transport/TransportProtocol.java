/*
 * Transport protocols, each tied to a fixed integer code held in code.
 */
package com.oblezo.transport;

public enum TransportProtocol
{
	UDP(0x1),
	TCP(0x2),
	TLS(0x3);
	
	private final int code;
	
	TransportProtocol(int code)
	{
		this.code = code;
	};

}
