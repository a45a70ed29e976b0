package com.ixlator.android.media;

/**
 * Engine callback for external encryption; the application registers none of its own.
 */
public interface EncryptionCallbacksAC {
}
