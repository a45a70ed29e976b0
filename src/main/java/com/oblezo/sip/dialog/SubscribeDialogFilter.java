package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.transport.TransportInfo;

/**
 * Lets the application decide which unmatched requests a dialog takes.
 */
public interface SubscribeDialogFilter {
	/**
	* Checks if incoming request could be handled by low-level dialog
	*/
	abstract boolean accept(SipRequest req, TransportInfo env);
	
}
