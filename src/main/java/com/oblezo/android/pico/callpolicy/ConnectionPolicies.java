/*
 * Reports the connection policy held by ConnectionPolicyProvider; a null policy counts as no
 * policy, so isUserControlledPolicy returns false and getConnectionPolicyName returns null.
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.cms.ConnectionPolicyProvider;

/**
 * Reads the current connection policy.
 */
public final class ConnectionPolicies {
	
	public static boolean isUserControlledPolicy() {
		// The provider instance is obtained first, ahead of the static getter; both methods do
		// this.
		ConnectionPolicyProvider.getInstance();
		boolean ucp = false;
		DistributionEnums.ConnectionPolicy policy=ConnectionPolicyProvider.getConnectionPolicy();
		if (policy!=null) {
			ucp = policy == DistributionEnums.ConnectionPolicy.USER_CONTROLLED;
		}
			
		return ucp;
	}
	
	public static String getConnectionPolicyName() {
		ConnectionPolicyProvider.getInstance();
		String cpn = null; 
		DistributionEnums.ConnectionPolicy policy = ConnectionPolicyProvider.getConnectionPolicy();
		if (policy != null) {
			cpn = policy.toString();
		}
		
		return cpn;
	}
}
