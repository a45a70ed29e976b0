/*
 * Plain public fields without defaults: the strings and auxData stay null and both codes stay 0
 * until the caller fills them.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Settings that the engine is started with. auxData is the application's Context; logLevel and
 * logMethod are EnumsAC codes.
 */
public class EngineConfigurationParamsAC {
	public android.content.Context auxData;
	public String date;
	public String license;
	public int logLevel;
	public int logMethod;
	public String logFilePath;
	/** Folder, ending with a slash, where the engine keeps its audio calibration files. */
	public String audiocalFilePath;
}
