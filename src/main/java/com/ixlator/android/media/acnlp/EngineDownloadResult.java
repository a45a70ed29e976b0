/*
 * An immutable result set once in the constructor. shouldRestartEngine reports
 * installedFilesChanged and shouldForcePABUpdate reports languageModelChanged. The two flags are
 * independent, so a download may call for either, both or neither.
 */
package com.ixlator.android.media.acnlp;

/**
 * What a finished download changed: the installed file names, whether the installed files
 * changed (the engine must restart) and whether the language model changed (the private address
 * book must be loaded again).
 */
public class EngineDownloadResult {
	private final String installedFilenames;
	private final boolean installedFilesChanged;
	private final boolean languageModelChanged;

	public EngineDownloadResult(String installedFilenames, boolean installedFilesChanged, boolean languageModelChanged) {
		this.installedFilenames = installedFilenames;
		this.installedFilesChanged = installedFilesChanged;
		this.languageModelChanged = languageModelChanged;
	}

	public boolean shouldRestartEngine() {
		return installedFilesChanged;
	}

	public boolean shouldForcePABUpdate() {
		return languageModelChanged;
	}
}
