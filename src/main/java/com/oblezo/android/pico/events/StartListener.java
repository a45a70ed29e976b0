/*
 * Callback run by notifyStart and by notifyTransferStatus in CallbackRegistry.
 */
package com.oblezo.android.pico.events;

public interface StartListener {

  void onStart();
}
