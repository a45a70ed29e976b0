/*
 * Reads the connection policy from the client configuration of the current login result, giving
 * null when no login result or configuration is available; the lazily created shared instance
 * holds no state of its own.
 */
package com.oblezo.ws.cms;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

public final class ConnectionPolicyProvider {
	private static ConnectionPolicyProvider instance;
	
	/**
	 * Retourne toujours la même instance (singleton), l'instance n'est créée qu'à la première invocation.
	 */
	public synchronized static ConnectionPolicyProvider getInstance() {
		if (instance == null)
			instance = new ConnectionPolicyProvider();
		
	    return instance;
	}
	
	private static void requireNonNull(Object obj) {
	    if (obj == null)
	        throw new NullPointerException();
	}
	
	public static DistributionEnums.ConnectionPolicy getConnectionPolicy() {
		var policy = (DistributionEnums.ConnectionPolicy) null;
		
		// A null from either getter makes requireNonNull throw, and the catch below swallows it,
		// so policy stays null; getCpl may also return null directly.
		try {
			var loginResult = LoginManager.getLoginResult();
			requireNonNull(loginResult);
			
			var clientConfig = loginResult.getCc();
			requireNonNull(clientConfig);

			policy = clientConfig.getCpl();
			
		} catch (NullPointerException e) {
			// Ne fait rien
		}
		
		return policy;
	}
}
