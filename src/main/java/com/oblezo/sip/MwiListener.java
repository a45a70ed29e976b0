/*
 * Callback that receives a parsed message-waiting summary.
 */
package com.oblezo.sip;

public interface MwiListener {
    void onMessageWaiting(MessageWaitingInfo messageWaitingInfo);
}
