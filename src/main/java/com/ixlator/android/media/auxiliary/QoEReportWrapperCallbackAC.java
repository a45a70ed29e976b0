package com.ixlator.android.media.auxiliary;

/**
 * Engine callback for QoE report events; the application registers none of its own.
 */
public interface QoEReportWrapperCallbackAC {
}
