package com.oblezo.android.pico.pelephone;

/**
 * Possible client registration logic results.
 */
public enum ResultCode {

	/** Successful Pelephone registration operation */
	SUCCESS,

	/** Failed Pelephone registration operation */
	FAILURE
}
