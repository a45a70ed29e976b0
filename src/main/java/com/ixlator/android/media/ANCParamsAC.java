package com.ixlator.android.media;

/**
 * Engine ambient noise cancellation settings, left at the engine's defaults.
 */
public class ANCParamsAC {
}
