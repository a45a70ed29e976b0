/*
 * Holds the local and remote host strings and ports of one transport address, with plain getters
 * and setters and no checks on either.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Transport address class.
 */
public class TransportAddressAC {
	private String localIPHost;
	private int localPort;
	private	String remoteIPHost;
	private int remotePort;

	public TransportAddressAC() {
		super();
		// Hosts start null and ports zero, so a reader that runs before the setters gets null
		// hosts.
		this.localIPHost=null;
		this.localPort=0;
		this.remoteIPHost=null;
		this.remotePort=0;
	}	

	public String getLocalIPHost() {
		return localIPHost;
	}

	public int getLocalPort() {
		return localPort;
	}

	public String getRemoteIPHost() {
		return remoteIPHost;
	}

	public int getRemotePort() {
		return remotePort;
	}
	public void setLocalIPHost(String localIPHost) {
		this.localIPHost = localIPHost;
	}
	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}
	public void setRemoteIPHost(String remoteIPHost) {
		this.remoteIPHost = remoteIPHost;
	}
	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

}
