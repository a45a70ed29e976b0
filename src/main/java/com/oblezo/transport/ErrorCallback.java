/*
 * Callback interface through which an asynchronous failure is handed back as a Throwable.
 */
package com.oblezo.transport;

public interface ErrorCallback {
    void onError(Throwable error);
}
