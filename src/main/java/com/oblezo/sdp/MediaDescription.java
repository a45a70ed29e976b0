/*
 * Groups the parts of one SDP media section: a mandatory MediaAnnouncement plus optional
 * information, connection, a bandwidth list, an encryption key and an ordered attribute list.
 * validate walks each part that is present and calls its own validate, stopping at the first
 * SdpException. Attributes are checked as they are added, and clone copies each part so that
 * changing fields or lists on the copy leaves the original as it was.
 */
package com.oblezo.sdp;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaDescription implements Cloneable {
	MediaAnnouncement mediaAnnouncement;	// mandatory
	String information;						// optional
	ConnectionInfo connectionInfo;			// optional
	ArrayList bandwidths;					// Bandwidth items
	EncryptionKey encryptionKey;			// optional - null
	ArrayList attributes;					// Attribute items
	
	public MediaDescription() {
		bandwidths = new ArrayList();
		attributes = new ArrayList();
	}
	
	/**
	 * A null announcement is accepted here and only rejected later by validate or
	 * getMediaAnnouncement.
	 */
	public MediaDescription(MediaAnnouncement mediaAnnouncement) {
		this.mediaAnnouncement = mediaAnnouncement;
		bandwidths = new ArrayList();	
		attributes = new ArrayList();		
	}
	
	public Bandwidth getBandwidth(int index) {
		return (Bandwidth) bandwidths.get(index);
	}
	
	public void validate() throws SdpException {
		// mandatory
		if (mediaAnnouncement==null) {
			throw new SdpException("MediaDescription: mandatory field: mediaAnnouncement isn't initialized");
		}
		else {
			mediaAnnouncement.validate();
		}
		// optional
		if (connectionInfo!=null) {
			connectionInfo.validate();
		}
		int m = bandwidths.size();
		for (int i=0; i<m; i++) {
			this.getBandwidth(i).validate();
		}
		if (encryptionKey!=null) {
			encryptionKey.validate();
		}
		m = attributes.size();
		for (int i=0; i<m; i++) {
			this.getAttribute(i).validate();					
		}
	}
	
	/**
	 * Validates first, so an attribute without a name throws and the list stays unchanged; several
	 * attributes with one name are allowed.
	 */
	public void addAttribute(Attribute attribute) throws SdpException {
		attribute.validate();
		attributes.add(attribute);
	}
	
	public void removeAttribute(String name) {
		Iterator it = attributes.iterator();
		while (it.hasNext()) {
			Attribute a = (Attribute)it.next();
			// Matches names ignoring case and removes every match, not just the first; removing
			// through the iterator avoids a ConcurrentModificationException.
			if (a.name.equalsIgnoreCase(name)) {
				it.remove();
			}
		}	
	}
	
	public void addAttribute(String name, String value) throws SdpException {
		addAttribute(new Attribute(name, value));
	}
	
	public Attribute getAttribute(int index) {
		return (Attribute) attributes.get(index);
	}
	
	/**
	 * Throws instead of returning null, so callers can use the result without a null check.
	 */
	public MediaAnnouncement getMediaAnnouncement() throws SdpException {
		// mandatory
		if (mediaAnnouncement==null) {
			throw new SdpException("MediaDescription: mandatory field: mediaAnnouncement isn't initialized !");
		}
		else {
			return this.mediaAnnouncement;
		}
	}
	
	public void insertAttribute(Attribute attribute) throws SdpException {
		attribute.validate();
		// Index 0 puts the attribute ahead of all existing ones, unlike addAttribute, which
		// appends.
		attributes.add(0, attribute);
	}
	
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
	
	public Object clone() throws CloneNotSupportedException {		
		MediaDescription cloned = (MediaDescription) super.clone();
		if (mediaAnnouncement!=null) {
			cloned.mediaAnnouncement = (MediaAnnouncement) mediaAnnouncement.clone(); 
		}
		if (connectionInfo!=null) {
			cloned.connectionInfo = (ConnectionInfo) connectionInfo.clone();
		}
		// The cloned list first shares the original Bandwidth objects; the loop swaps each one for
		// its own copy.
		cloned.bandwidths = (ArrayList) bandwidths.clone();
		for(int i=0; i<bandwidths.size(); i++) {
			cloned.bandwidths.set(i, (Bandwidth)((Bandwidth)bandwidths.get(i)).clone());
		}
		if (encryptionKey!=null) {
			cloned.encryptionKey = (EncryptionKey) encryptionKey.clone();
		}
		cloned.attributes = (ArrayList) attributes.clone();
		for(int i=0; i<attributes.size(); i++) {
			cloned.attributes.set(i, (Attribute)((Attribute)attributes.get(i)).clone());
		}
		return cloned;
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public void clearAttributes() {
		attributes.clear();		
	}
}
