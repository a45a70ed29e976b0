/*
 * Outcome of a request, handed to ResultListener through CallbackRegistry.notifyResult.
 */
package com.oblezo.android.pico.events;

public enum RequestResult
{
  SUCCESS,
  RESPONSE_TIMEOUT,
  BAD_RESPONSE ,
  CANNOT_SEND_REQUEST;
}
