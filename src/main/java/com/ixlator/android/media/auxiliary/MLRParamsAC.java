package com.ixlator.android.media.auxiliary;

/**
 * Engine multi-layer redundancy settings, left at the engine's defaults.
 */
public class MLRParamsAC {
}
