package com.ixlator.android.media;

/**
 * Engine voice activity detection settings, left at the engine's defaults.
 */
public class VADParamsAC {
}
