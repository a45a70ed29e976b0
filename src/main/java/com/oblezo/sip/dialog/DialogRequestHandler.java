/*
 * Callback that receives a request arriving on a given dialog.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;

public interface DialogRequestHandler 
{
	public void onRequest(SipDialog sipDialog, SipRequest request);
}
