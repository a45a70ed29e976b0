/*
 * Holds two tables that turn LoginStatus and CountryCheckResult constants into small case numbers,
 * filled once in the static initializer. Each slot is the constant's value minus one, so the
 * constants must start at 1. A slot never written stays 0.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.LoginStatus;

/**
 * Helper for switch maps.
 */
final class LoginSwitchMaps {

	static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginStatus = new int[LoginStatus.values().length];
	static final int[] $SwitchMap$com$oblezo$android$pico$login$CountryCheckResult;
	
	static {
		
		// Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
		// slot at 0 while the rest still fill.
		try { 
			
			// Example: if CONNECTING were 1, index 0 would hold case 1; the six statuses get 1
			// through 6 in this order.
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.CONNECTING - 1] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.CONNECTED - 1] = 2;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.FAILED - 1] = 3;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.BLOCKED - 1] = 4;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.EXPIRED - 1] = 5;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$LoginStatus[LoginStatus.NONE - 1] = 6;
			
		} catch (NoSuchFieldError e) {}
		
		// Created only after all LoginStatus slots are set; ALLOWED, NOT_ALLOWED and
		// LOCATION_DISABLED get 1 to 3.
		$SwitchMap$com$oblezo$android$pico$login$CountryCheckResult = new int[CountryCheckResult.values().length];
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$CountryCheckResult[CountryCheckResult.ALLOWED - 1] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$CountryCheckResult[CountryCheckResult.NOT_ALLOWED - 1] = 2;
			
		} catch (NoSuchFieldError e) {}
		
		try { 
			
			$SwitchMap$com$oblezo$android$pico$login$CountryCheckResult[CountryCheckResult.LOCATION_DISABLED - 1] = 3;
			
		} catch (NoSuchFieldError e) {}
	}
}
