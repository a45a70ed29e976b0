/*
 * Holds four int counters for ok, overflow, warning and critical outcomes, all starting at zero.
 */
package com.ixlator.android.media.acnlp.data;

public class AcNlpListSetResultSummaryStatus {
	// execution summary
	public int okCount;
	public int overflowCount;
	public int warningCount;
	public int criticalCount;
}
