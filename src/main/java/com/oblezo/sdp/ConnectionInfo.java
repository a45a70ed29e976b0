/*
 * Models the SDP connection line "IN <type> <address>[/<ttl>[/<count>]]" and converts between that
 * text and fields. parse sets every field from one line and puts ttl and numberOfAddresses back to
 * -1 when they are absent, so a reused object keeps no values from an earlier line. toString
 * writes the same layout back and omits the count whenever ttl is unset. validate checks the same
 * limits on an object whatever way its fields were set.
 */
package com.oblezo.sdp;

import java.util.StringTokenizer;

public final class ConnectionInfo implements Cloneable {	
	// for general case: addressType = "IP4" or "IP6" and address != null,
	// for multicast: ttl != -1,
	// for layered multicast encoding schemes: numberOfAddresses != -1
	String addressType;		// "IP4" or "IP6"
	String address;			// mandatory
	int ttl = -1;				// -1 when not defined
	int numberOfAddresses = -1;	// -1 when not defined
	
	public ConnectionInfo() {
	}
	
	/**
	 * Leaves ttl and numberOfAddresses at -1, giving a unicast connection; only "IP4" and "IP6"
	 * pass, compared case-sensitively.
	 */
	public ConnectionInfo(String address, String addressType) throws SdpException {
		this.address = address;
		if (!"IP4".equals(addressType)&&!"IP6".equals(addressType)) {
			throw new SdpException("wrong address type: "+addressType+" (not IP4 or IP6)");
		}
		this.addressType = addressType;
	}
	
	public void validate() throws SdpException {
		if (address==null) {
			throw new SdpException("ConnectionInfo: address isn't defined");
		}
		if (!("IP4".equals(addressType)||"IP6".equals(addressType))) {
			throw new SdpException("Wrong address type: "+addressType+" (not IP4 or IP6)");
		}
		// ttl must be -1 for unset, or 0 to 255.
		if (this.ttl<-1||ttl>255) {
			throw new SdpException("ConnectionInfo: illegal ttl value:"+ttl);
		}
		if (this.numberOfAddresses<-1) {
			throw new SdpException("ConnectionInfo: illegal numberOfAddresses value:"+numberOfAddresses);
		}
		// A count without a ttl cannot be written, because toString places the count after the
		// ttl.
		if (numberOfAddresses!=-1&&ttl==-1) {
			throw new SdpException("ConnectionInfo: defined numberOfAddresses and undefined ttl");
		}
	}
	
	public void parse(String s) throws SdpException {
		StringTokenizer st = new StringTokenizer(s, " ", false);
		if (st.countTokens()!=3) {			
			throw new SdpException("ConnectionInfo: wrong token number in string:\n"+s);
		}
		String t = st.nextToken();
		if (!t.equals("IN")) {
			throw new SdpException("ConnectionInfo: wrong network type="+t+", must be 'IN'");
		}
		addressType = st.nextToken();
		if (!addressType.equals("IP4")&&!addressType.equals("IP6")) {
			throw new SdpException("ConnectionInfo: wrong address type="+addressType+", must be IP4 or IP6");
		}
		address = st.nextToken(" /");
		if (st.hasMoreTokens()) {	// multicast: ttl follows the address
			t = st.nextToken(" /");
			try {
				ttl = Integer.parseInt(t);
				// A ttl out of range, such as 300, is reported as a format error.
				if (ttl<0||ttl>255) {
					throw new NumberFormatException();
				}
			}
			catch (NumberFormatException e) {
				throw new SdpException("ConnectionInfo: wrong ttl number format in string:\n"+s);
			}
			if (st.hasMoreTokens()) {	// layered multicast encoding schemes
				t = st.nextToken(" /");
				try {
					numberOfAddresses = Integer.parseInt(t);
					if (numberOfAddresses<0) {
						throw new NumberFormatException();
					}
				}
				catch (NumberFormatException e) {
					throw new SdpException("ConnectionInfo: wrong numberOfAddresses number format in string:\n"+s);
				}
			}
			else {
				numberOfAddresses = -1;
			}
		}
		else {	// general case : monocast address
			// Reset here so that reusing an object drops a ttl or count from an earlier parse.
			ttl = -1;
			numberOfAddresses = -1;
		}
	}
	
	public String getAddress() {
		return address;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	// format: IN <addressType> <address>[/<ttl>[/<numberOfAddresses>]]
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IN");
		sb.append(' ');
		sb.append(addressType);
		sb.append(' ');
		sb.append(address);
		if (ttl!=-1) {
			sb.append('/');
			sb.append(ttl);
			if (numberOfAddresses!=-1) {
				sb.append('/');
				sb.append(numberOfAddresses);
			}
		}
		return sb.toString(); 
	}
}
