/*
 * Single-method callback that receives a SipSession through onComplete.
 */
package com.oblezo.sip;

public interface ResultHandler
{
    void onComplete(SipSession client);
}
