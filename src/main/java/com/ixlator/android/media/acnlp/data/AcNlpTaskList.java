/*
 * Carries a single list field named copy, null until assigned.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.List;

public class AcNlpTaskList {

	public List copy;

	public AcNlpTaskList() {
	}
}
