package com.ixlator.android.media.auxiliary;

/**
 * Engine RTCP-XR alert settings, left at the engine's defaults.
 */
public class RtcpXrAlertsParamsAC {
}
