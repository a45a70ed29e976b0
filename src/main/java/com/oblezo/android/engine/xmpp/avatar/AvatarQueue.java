package com.oblezo.android.engine.xmpp.avatar;

import com.oblezo.android.engine.xmpp.XmppAdapter;

import java.util.Stack;

/**
 * An avatar queue.
 */
public final class AvatarQueue {	

	/** 
	 * The queue. 
	 */
	private Stack pending = new Stack();
	
	/**
	 * Default constructor.
	 * @param s the XMPP API
	 */
	public AvatarQueue(XmppAdapter s) {
		super();
		this.session = s;
	}
	
	/**
	 * Holds the lock but has an empty body, so it changes nothing.
	 */
	public synchronized void reset() {

	}

	/** The XMPP API. */
	private XmppAdapter session;
}
