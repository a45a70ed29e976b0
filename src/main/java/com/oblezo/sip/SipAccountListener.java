/*
 * Callback receiving an incoming SIP request together with the account it belongs to.
 */
package com.oblezo.sip;

import com.oblezo.sip.header.SipMessage;

public interface SipAccountListener {
    void onIncomingRequest(Account account, SipMessage sipMessage);
}
