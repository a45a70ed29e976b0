/*
 * Declares the integration service calls a client makes: activating and authenticating a device,
 * reauthenticating with an existing token, fetching a client language resource, listing available
 * domains, and reactivating, deactivating or uninstalling the service. Each method returns a
 * result wrapper type from the v2 integration client package.
 */
package com.oblezo.ws.cms.client;

import com.oblezo.ws.cms.ServiceClient;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

public interface IntegrationService extends ServiceClient {

	public abstract ActivateResultWrapperV2 activate(java.lang.String clientName, java.lang.String activationCode, java.lang.String deviceID, java.lang.String languageCode);

	public abstract AuthenticateResultWrapper authenticate(java.lang.String clientName, java.lang.String deviceName, java.lang.String deviceID);

	public abstract ClientLanguageResourceResultWrapper getClientLanguageResource(java.lang.String token, java.lang.String client, java.lang.String languageCode, java.lang.String resourceName, java.lang.String departmentId, java.lang.String authorizationToken);

	/**
	 * Takes an existing token plus an authorization token and yields the same wrapper type as
	 * authenticate.
	 */
	public abstract AuthenticateResultWrapper reauthenticate(java.lang.String token, java.lang.String authorizationToken);

	/**
	 *  @return The result of the reactivation request
	 */
	public abstract ReactivateServiceResultWrapper buildGet(java.lang.String authorizationToken);

	/**
	 * Same single-argument shape as buildGet, but yields the deactivation wrapper instead of the
	 * reactivation one.
	 */
	public abstract DeactivateServiceResultWrapper buildPost(java.lang.String authorizationToken);

	/**
	 * Takes no arguments, so no token or client name is supplied at the call site.
	 */
	public abstract AvailableDomainsResultWrapperV2 getAvailableDomains3();

	/**
	 * Like getAvailableDomains3, it is called with no token or identifying argument.
	 */
	public abstract UninstallServiceResultWrapper uninstallService();
}
