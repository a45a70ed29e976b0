/*
 * Callback type with one no-argument method, onTimeout.
 */
package com.oblezo.transport;

public interface TimeoutListener {

    public void onTimeout();

}
