/*
 * Immutable label and count pair whose toString prints them as "label : count", for example "calls
 * : 3".
 */
package com.oblezo.android.pico.support;

public final class NameCount {
	public final String label;
	public final int count;

	public NameCount(String label, int count) {
		this.label = label;
		this.count = count;
	}

	@Override
	public final String toString() {
		return this.label + " : " + this.count;
	}
}
