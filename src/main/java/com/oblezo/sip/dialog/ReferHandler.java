/*
 * SipDialog.handleMessage hands each incoming REFER's server transaction here, before any response
 * is sent.
 */
package com.oblezo.sip.dialog;

import com.oblezo.transaction.ServerTransaction;

/**
 * Server side of a transfer in an INVITE dialog: an incoming REFER, and the end of the NOTIFYs
 * this side sends about it.
 */
public interface ReferHandler
{
    void onReferRequest(ServerTransaction transaction);

    void onCleanup();
}
