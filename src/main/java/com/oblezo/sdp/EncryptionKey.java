/*
 * Holds an SDP encryption key as a method with optional key text, split at the first colon by
 * parse and joined again by toString; validate requires only a method.
 */
package com.oblezo.sdp;

public final class EncryptionKey implements Cloneable {
	String method;
	String key;
	
	public void validate() throws SdpException {
		if (this.method==null) {
			throw new SdpException("EncryptionKey: no defined");
		}		
	}
	
	public void parse(String s) {
		int i = s.indexOf(':');
		if (i==-1) {
			method = s;
			key = null;
		}
		else {
			method = s.substring(0, i);
			key = s.substring(i+1);
		}	
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString() {
		if (key!=null) {
			return method + ":" + key;
		}
		else {
			return method;
		}
	}
}
