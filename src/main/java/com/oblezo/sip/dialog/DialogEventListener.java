/*
 * Callback that receives a dialog together with a request or response event.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipResponse;

public interface DialogEventListener 
{
	
	public void onRequestEvent(SipDialog dialog, SipResponse request);

	public void onResponseEvent(SipDialog dialog, SipResponse response);

}
