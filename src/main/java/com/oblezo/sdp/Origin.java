/*
 * Models the SDP origin line "<user> <id> <version> IN <type> <address>", which toString writes.
 * -1 marks sessionId and sessionVersion as unset, and validate rejects that along with any null
 * text field.
 */
package com.oblezo.sdp;

public final class Origin implements Cloneable {
	String userName;				// mandatory
	long sessionId = -1;			// mandatory
	long sessionVersion = -1;		// mandatory
	String addressType; 			// IP4/IP6, mandatory
	String address;					// mandatory
	
	public Origin() {
		
	}
	
	public Origin(String userName, long sessionId, long sessionVersion, String addressType, String address) throws SdpException {
		this.userName = userName;
		this.sessionId = sessionId;
		this.sessionVersion = sessionVersion;
		// Goes through setAddressType, so the constructor throws on anything but "IP4" or "IP6".
		setAddressType(addressType);
		this.address = address;
	}

	public long getSessionVersion() {
		return sessionVersion;
	}

	public void setAddressType(String addressType) throws SdpException {
		// equals is called on the argument, so a null type throws NullPointerException rather than
		// SdpException.
		if (!addressType.equals("IP4")&&!addressType.equals("IP6")) {
			throw new SdpException("wrong address type:" + addressType + " (not IP4/IP6");
		}
		this.addressType = addressType;
	}
	
	public void validate() throws SdpException {
		if (userName==null) {
			throw new SdpException("Origin: userName isn't defined");
		}
		// A session id that is really -1 cannot be told apart from unset, so it fails here.
		if (sessionId==-1) {
			throw new SdpException("Origin: sessionId isn't defined");
		}
		if (sessionVersion==-1) {
			throw new SdpException("Origin: sessionVersion isn't defined");
		}
		if (addressType==null) {
			throw new SdpException("Origin: address type (IP4/IP6) isn't defined");
		}		
		if (address==null) {
			throw new SdpException("Origin: address isn't defined");
		}			
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	// format: <userName> <sessionId> <sessionVersion> IN <addressType> <address>
	public String toString(){
		return userName+" "+sessionId+" "+sessionVersion+" IN "+addressType+" "+address;
	}
}
