/*
 * Holds two int values, ICE server info and an ICE socket, both starting at zero, with a plain
 * getter and setter for each and no validation.
 */
package com.ixlator.android.media.auxiliary;

public class SocketParamsAC {

	private int ICEServinfo;
	private int iceSocket;

	public SocketParamsAC() {
		super();
		this.ICEServinfo=0;
		this.iceSocket=0;

	}

	public int getICEServinfo() {
		return ICEServinfo;
	}

	public int getIceSocket() {
		return iceSocket;
	}


	public void setICEServinfo(int iCEServinfo) {
		ICEServinfo = iCEServinfo;
	}

	public void setIceSocket(int iceSocket) {
		this.iceSocket = iceSocket;
	}



}
