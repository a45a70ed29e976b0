/*
 * Carries a list of contacts; the no-argument constructor leaves it null.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.List;

public class AcNlpRawList {

	public List contacts;

	public AcNlpRawList() {	}

}
