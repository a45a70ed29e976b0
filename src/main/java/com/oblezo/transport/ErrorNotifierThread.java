/*
 * Delivers one error to an ErrorCallback on its own thread, discarding anything the callback
 * throws.
 */
package com.oblezo.transport;

final class ErrorNotifierThread extends Thread {

  final ErrorCallback listener;

  final Throwable error;

  ErrorNotifierThread(ErrorCallback listener, Throwable error) {
    this.listener = listener;
    this.error = error;
  }

  public final void run() {
    try {
      listener.onError(error);
    } catch (Throwable e) {
    }
  }
}
