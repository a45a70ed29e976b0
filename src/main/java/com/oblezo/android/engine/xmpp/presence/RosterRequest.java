package com.oblezo.android.engine.xmpp.presence;

import org.c.a.c.l;

/**
 * Holds a text and a target of type l, plus a sent flag that is false until setSent is called.
 */
public final class RosterRequest {

	private l target;
	private String text;
	private boolean sent;
	

	public RosterRequest(String text, l target) {
		this.text = text;
		this.target = target;
	}
	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	public boolean isSent() {
		return this.sent;
	}
	
	public l getTarget() {
		return this.target;
	}
	
	public String getText() {
		return this.text;
	}

}
