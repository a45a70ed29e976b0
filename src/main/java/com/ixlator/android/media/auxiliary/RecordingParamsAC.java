package com.ixlator.android.media.auxiliary;

/**
 * Engine call recording settings, left at the engine's defaults.
 */
public class RecordingParamsAC {
}
