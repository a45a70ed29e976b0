/*
 * Wraps a list of grammars; the constructor creates it empty, so a new instance starts non-null.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.ArrayList;
import java.util.List;

public class AcNlpGrammarList {

	private static final String TAG = "AcNlpGrammarList";
	
	public List grammars;

	public AcNlpGrammarList() {
		grammars = new ArrayList();
	}

	
}
