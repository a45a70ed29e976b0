/*
 * Empty type, held by SipMessageSender as its listener.
 */
package com.oblezo.sip;

public interface SendListener {
}
