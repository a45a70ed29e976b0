package com.ixlator.android.media.auxiliary;

/**
 * Engine adaptive jitter buffer settings, left at the engine's defaults.
 */
public class AJBParamsAC {
}
