package com.ixlator.android.media;

/**
 * Automatic gain control mode; null leaves the engine's mode as it is.
 */
public class AGCModeAC {
}
