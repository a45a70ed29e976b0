package com.ixlator.android.media.auxiliary;

/**
 * Engine callback for RTCP-XR alert events; the application registers none of its own.
 */
public interface RtcpXrAlertWrapperCallbackAC {
}
