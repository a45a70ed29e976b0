package com.ixlator.android.media.auxiliary;

/**
 * Engine callback for audio interruption events; the application registers none of its own.
 */
public interface AudioInterruptionWrapperCallbackAC {
}
