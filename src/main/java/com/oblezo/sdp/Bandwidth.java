/*
 * Holds one SDP bandwidth entry as a modifier and a non-negative number, read from and printed as
 * modifier:number; -1 marks the number as unset until parse succeeds.
 */
package com.oblezo.sdp;

import java.util.StringTokenizer;

public final class Bandwidth implements Cloneable {	
	String modifier;
	int bandwidth;		// -1 when not defined
	
	public Bandwidth() {
		bandwidth = -1;
	}
	
	public void validate() throws SdpException {
		if (modifier==null) {
			throw new SdpException("Bandwidth: modifier isn't defined");
		}
		if (bandwidth==-1) {
			throw new SdpException("Bandwidth: modifier isn't defined");
		}
	}
	
	public void parse(String s) throws SdpException {
		// StringTokenizer drops empty tokens, so "AS::64" still counts two tokens, while "AS" or
		// "AS:64:1" fails.
		StringTokenizer st = new StringTokenizer(s, ":", false);
		if (st.countTokens()!=2) {
			throw new SdpException("Bandwidth: wrong token number in string:\n"+s);
		}
		modifier = st.nextToken();
		try {
			bandwidth = Integer.parseInt(st.nextToken());
			// A negative value such as -5 raises the same format error as non-numeric text.
			if (bandwidth<0) {
				throw new NumberFormatException();
			}
		}
		catch (NumberFormatException e) {
			throw new SdpException("Bandwidth: wrong bandwidth number format in string:\n"+s);
		}	
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString() {
		return modifier+":"+bandwidth;
	}
}
