package com.ixlator.android.media;

/**
 * Engine callback for raw audio frames; the application registers none of its own.
 */
public interface AudioCallbackAC {
}
