/*
 * Decides whether a dialog should handle a request from a given transport address.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.transport.TransportInfo;

public interface DialogFilter 
{
public boolean shouldHandle(SipDialog dialog, SipRequest request, TransportInfo transportInfo);
}
