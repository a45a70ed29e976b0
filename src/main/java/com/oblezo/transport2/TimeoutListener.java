package com.oblezo.transport2;

/**
 * Callback run when a timeout expires.
 */
public interface TimeoutListener {

    public void onTimeout();

}
