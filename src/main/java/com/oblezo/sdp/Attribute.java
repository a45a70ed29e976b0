/*
 * Holds one SDP attribute, a name with an optional value, and converts it to and from name:value
 * text; validate requires a name.
 */
package com.oblezo.sdp;

public final class Attribute implements Cloneable {
	String name;
	String value;	
	
	public Attribute() {
		
	}
	
	public Attribute(String name) {
		this(name, null);
	}
	
	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public void validate() throws SdpException {
		if (this.name==null) {
			throw new SdpException("Attribute: no defined");
		}		
	}
	
	public void parse(String s) {
		// Splits at the first colon only, so "a:b:c" gives name "a" and value "b:c".
		int i = s.indexOf(':');
		if (i==-1) {
			name = s;
			value = null;
		}
		else {
			name = s.substring(0, i);
			value = s.substring(i+1);
		}	
	}
	
	public String getName() {
		return name;
	}	
	
	public String getValue() {
		return value;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString() {
		// A null value prints the bare name, so text read by parse comes back out unchanged.
		if (value!=null) {
			return name + ":" + value;
		}
		else {
			return name;
		}
	}
}
