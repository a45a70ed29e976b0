package com.oblezo.android.engine.xmpp.presence;

import org.jivesoftware.smack.packet.Presence;

/**
 * Holds a text and a target presence, plus a sent flag that is false until setSent is called.
 */
public final class RosterRequest {

	private Presence target;
	private String text;
	private boolean sent;
	

	public RosterRequest(String text, Presence target) {
		this.text = text;
		this.target = target;
	}
	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	public boolean isSent() {
		return this.sent;
	}
	
	public Presence getTarget() {
		return this.target;
	}
	
	public String getText() {
		return this.text;
	}

}
