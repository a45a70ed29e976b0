/*
 * Lets every request through except INVITE and UPDATE, which pass only when the dialog's
 * allowsRequest accepts them for that address.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.transport.TransportInfo;

final class InviteOrUpdateFilter implements DialogFilter 
{
public final boolean shouldHandle(SipDialog sipDialog, SipRequest request, TransportInfo address) 
{
    String method = request.getMethod();
    return !method.equals("INVITE") && !method.equals("UPDATE") ? true : sipDialog.allowsRequest(request, address);
}
}
