/*
 * Static access point that returns the single PelephoneLoginHandler by delegating to its own
 * getInstance.
 */
package com.oblezo.android.pico.pelephone;

/**
 * The carrier's registration handler: the one {@link PelephoneLoginHandler}.
 */
public final class CarrierLoginHandler {

	private CarrierLoginHandler() {
	}

	public static PelephoneLoginHandler getInstance() {
		return PelephoneLoginHandler.getInstance();
	}
}
