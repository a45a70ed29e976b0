/*
 * Models the SDP media line "<type> <port>[/<count>] <transport> <format>...", the mandatory part
 * of each MediaDescription. parse clears every field before reading, so a failed parse leaves the
 * fields read so far rather than old values. toString rebuilds the line in the same order. Formats
 * keep their order and any duplicates, and clone copies the list so the copy can gain formats on
 * its own.
 */
package com.oblezo.sdp;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class MediaAnnouncement implements Cloneable {	
	String mediaType; 	// "audio", "video"
	int port;			// -1 when not defined
	int numberOfPorts;	// -1 when not defined
	/**
	 * Raw ArrayList of String entries; getFormat casts each one back.
	 */
	ArrayList formats = new ArrayList();	// format strings
	String transport;	// e.g. "RTP/AVP" or "RTP/SAVP"
	
	public MediaAnnouncement() {
		port = -1;
		numberOfPorts = -1;
	}
	
	public MediaAnnouncement(String mediaType, int port, String transport) {
		// Announcements built this way have no port count, so toString prints only the port.
		this(mediaType, port, -1, transport);
	}
	
	private MediaAnnouncement(String mediaType, int port, int numberOfPorts, String transport) {
		this.mediaType = mediaType;
		this.port = port;
		this.numberOfPorts = -1;	// не поддерживаем несколько портов
		this.transport = transport;		
	}
	
	public String getFormat(int index) {
		return (String) formats.get(index);
	}
	
	/**
	 * numberOfPorts and formats are not checked, so an empty format list passes.
	 */
	public void validate() throws SdpException {
		if (mediaType==null) {
			throw new SdpException("MediaAnnouncement: mediaType isn't defined");
		}		
		if (port==-1) {
			throw new SdpException("MediaAnnouncement: port isn't defined");
		}
		if (transport==null) {
			throw new SdpException("MediaAnnouncement: transport isn't defined");
		}
	}
	
	public void parse(String s) throws SdpException {
		mediaType = null;
		port = -1;
		numberOfPorts = -1; 
		transport = null;
		formats.clear();
		StringTokenizer st = new StringTokenizer(s, " ", false);
		// Three tokens are the minimum: type, port field and transport; formats are optional.
		if (st.countTokens()<3) {
			throw new SdpException("MediaAnnouncement: wrong tokens number in string:\n"+s);
		}		
		// media_type
		this.mediaType = st.nextToken();
		// port/number_of_ports
		String token = st.nextToken();
		// A port field like "49170/2" splits into port 49170 and count 2; without a slash
		// countText stays null and the count stays -1.
		int i = token.indexOf('/');
		String portText;
		String countText = null;
		if (i!=-1) {
			portText = token.substring(0, i);
			countText = token.substring(i+1);
		}
		else {
			portText = token;
		}
		try {
			port = Integer.parseInt(portText);
			// A negative port or count raises the same error as non-numeric text, worded as a port
			// error.
			if (port<0) {
				throw new NumberFormatException();
			}
			if (countText!=null) {
				numberOfPorts = Integer.parseInt(countText);
				if (numberOfPorts<0) {
					throw new NumberFormatException();
				}
			}
		}
		catch (NumberFormatException e) {
			throw new SdpException("MediaAnnouncement: wrong port number format in string:\n"+s);
		}
		// transport
		transport = st.nextToken();
		// formats list
		while (st.hasMoreTokens()) {
			addFormat(st.nextToken());
		}
	}
	
	public String getMediaType() {
		return mediaType;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setTransport(String transport) {
		this.transport = transport;
	}
	
	public Object clone() throws CloneNotSupportedException {
		MediaAnnouncement cloned = (MediaAnnouncement)super.clone();
		// Copies the list so formats added to the clone do not show up in the original; the String
		// entries themselves are shared.
		cloned.formats = (ArrayList)this.formats.clone();		
		return cloned;
	}
	
	public String getTransport() {
		return transport;
	}

	public void addFormat(String format) {
		formats.add(format);
	}
	
	public int getFormatCount() {
		return formats.size();
	}
	
	// example: formats.getFormatCount()=0,1,2,3..
	// mAnnouncement.toString() return:
	// "audio 20001 RTP/AVP" (без форматов)
	// "video 20003 RTP/AVP 7" (одним форматом)
	// "audio 22401 RTP/AVP 0 13 97 99" (несколько форматов)
	public String toString() {		
		StringBuffer sb = new StringBuffer();
		sb.append(mediaType);
		sb.append(' ');
		sb.append(port);
		// A count read by parse prints back as "/n"; -1 leaves it out.
		if (this.numberOfPorts!=-1) {
			sb.append('/');
			sb.append(numberOfPorts);
		}
		sb.append(' ');
		sb.append(transport);
		int m = formats.size();
		for (int i=0; i<m; i++) {
			sb.append(' ');
			sb.append(this.getFormat(i));	
		}
		return sb.toString();
	}
}
