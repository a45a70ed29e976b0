/*
 * Callbacks through which a StunClient reports either a parsed response or a timeout, passing back
 * its userData.
 */
package com.oblezo.stun.client;

import com.oblezo.stun.attribute.StunMessage;

public interface StunListener
{
   void onResponse(StunMessage response, Object userObject);
   // timeout is fired if the request has not been cancelled and no response has been received
   // after timeoutMS ms
   void onTimeout(Object userObject);
}
