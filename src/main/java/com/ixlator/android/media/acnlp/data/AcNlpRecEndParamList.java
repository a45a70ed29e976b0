/*
 * One string field and no logic; results holds text, not a boolean.
 */
package com.ixlator.android.media.acnlp.data;

/**
 * Parameters of the end of a recognition; results tells whether the raw JSON results are wanted.
 */
public class AcNlpRecEndParamList {
	public String results;
}
