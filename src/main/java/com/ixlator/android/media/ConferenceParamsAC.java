package com.ixlator.android.media;

/**
 * Engine conference settings, left at the engine's defaults.
 */
public class ConferenceParamsAC {
}
