/*
 * One field, defaulting to the engine's debug level code.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Engine log level, an EnumsAC.LogLevel code.
 */
public class LogLevelParamsAC {
	public int logLevel = EnumsAC.LogLevel.AC_LOG_LEVEL_DEBUG.getValue();
}
