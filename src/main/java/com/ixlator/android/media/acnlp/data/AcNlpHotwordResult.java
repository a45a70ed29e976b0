/*
 * Carries a list of results, left null until something assigns it.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.ArrayList;

public class AcNlpHotwordResult {
    
	public ArrayList results;

	public AcNlpHotwordResult() {
	}
}
