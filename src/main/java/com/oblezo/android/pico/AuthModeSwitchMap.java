/*
 * Maps each LoginResult ordinal to a switch case number, where ACCESS_DENIED gets 1 and every
 * other constant stays 0; a constant that does not exist is tolerated when the class loads.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.login.LoginResult;

final class AuthModeSwitchMap {

	/*
	 * Maps login result constants to switch case indexes
	 */
	static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginResult = new int[LoginResult.values().length];

	static {
		try {
			$SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.ACCESS_DENIED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
