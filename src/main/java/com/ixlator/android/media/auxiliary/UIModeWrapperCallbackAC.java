package com.ixlator.android.media.auxiliary;

/**
 * Engine callback for UI mode events; the application registers none of its own.
 */
public interface UIModeWrapperCallbackAC {
}
