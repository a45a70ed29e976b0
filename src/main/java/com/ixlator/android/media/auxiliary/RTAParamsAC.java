package com.ixlator.android.media.auxiliary;

/**
 * Engine rate adaptation settings, left at the engine's defaults.
 */
public class RTAParamsAC {
}
