package com.ixlator.android.media.auxiliary;

/**
 * Engine callback for ICE events; the application registers none of its own.
 */
public interface ICEWrapperCallbackAC {
}
