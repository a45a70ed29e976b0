/*
 * Pairs a channel id with the client's QoS callback. Entries sit in
 * AudioEngineService.qosCallbacks and are matched by channel when reports arrive.
 */
package com.oblezo.android.media.service;

final class QoSCallbackEntry{
    
    final AudioEngineService service;
    
    QoSCallbackEntry(final AudioEngineService audioService) {
        this.service = audioService;
    }
    
    int channel;
    IQosCallback callback;
}
