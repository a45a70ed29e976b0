package com.oblezo.stun.client;

import com.oblezo.stun.attribute.Message2;

public interface StunListener
{
   void onResponse(Message2 response, Object userObject);
   // timeout is fired if the request has not been cancelled and no response has been received
   // after timeoutMS ms
   void onTimeout(Object userObject);
}
