/*
 * Receives each RequestResult passed to CallbackRegistry.notifyResult by its caller.
 */
package com.oblezo.android.pico.events;

public abstract interface ResultListener {

  void onResult(RequestResult result);
}
