package com.ixlator.android.media;

/**
 * Engine echo cancellation settings, left at the engine's defaults.
 */
public class ECParamsAC {
}
