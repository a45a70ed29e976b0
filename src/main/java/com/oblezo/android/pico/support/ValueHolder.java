/*
 * Wraps one string fixed at construction, which can be read but not changed.
 */
package com.oblezo.android.pico.support;

public final class ValueHolder {
	private String value;

	public ValueHolder(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}
}
