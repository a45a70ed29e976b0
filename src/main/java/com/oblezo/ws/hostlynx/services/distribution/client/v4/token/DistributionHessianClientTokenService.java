package com.oblezo.ws.hostlynx.services.distribution.client.v4.token;

import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BDistributionHessianClientTokenService;

/**
 * The v4 token service that the Hessian proxy stands for; its one call is in the base interface.
 */
public interface DistributionHessianClientTokenService extends BDistributionHessianClientTokenService {
}
