/*
 * Mutable result that CallPolicy.checkCallPolicy writes into instead of returning a value.
 */
package com.oblezo.android.pico.callpolicy;

/**
 * Result object returned by CallPolicy.
 */
public final class CallPolicyResult {
	
	public int routeType;
	public String displayNumber;
	public String dialNumber;
	public boolean wasRewritten;
}
