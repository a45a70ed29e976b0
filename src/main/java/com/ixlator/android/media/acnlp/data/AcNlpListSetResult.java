/*
 * Plain public fields filled from the engine's answer, with no logic.
 */
package com.ixlator.android.media.acnlp.data;

/**
 * The engine's answer to a list set: the grammar type (2 private, 4 or 5 enterprise) and its
 * result text.
 */
public class AcNlpListSetResult {
	public int type;
	public String result;
}
