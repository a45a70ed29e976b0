/*
 * Reports the outcome and error code of social connect and disconnect.
 */
package com.oblezo.android.pico.social;

public interface SocialCallback {

    void onConnectFinished(boolean result, int errorCode);

    void onDisconnectFinished(boolean result, int errorCode);

}
