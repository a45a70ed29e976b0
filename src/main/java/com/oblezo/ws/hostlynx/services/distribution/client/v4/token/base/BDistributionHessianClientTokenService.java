/*
 * Declares the single operation getToken, which returns a BTokenResultWrapper.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base;

public interface BDistributionHessianClientTokenService {
    public BTokenResultWrapper getToken();
}
