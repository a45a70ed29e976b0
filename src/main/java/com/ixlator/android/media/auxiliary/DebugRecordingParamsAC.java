package com.ixlator.android.media.auxiliary;

/**
 * Engine debug recording settings, left at the engine's defaults.
 */
public class DebugRecordingParamsAC {
}
