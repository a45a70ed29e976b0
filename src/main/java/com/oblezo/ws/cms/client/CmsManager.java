/*
 * Serves as the one shared CMS client, taking distribution calls from CmsManagerBase and
 * forwarding every integration call to a Hessian proxy. The proxy is built on first use from the
 * URL stored under "URL" in the "CMS" preferences of context2, plus the integration service path.
 * It is then reused for all later calls.
 */
package com.oblezo.ws.cms.client;

import android.content.Context;
import com.oblezo.ws.cms.CmsManagerBase;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

/**
 * The CMS 6 client: the distribution calls of CmsManagerBase, and the integration calls sent over
 * Hessian to the integration service beside the distribution service (same base URL, the one
 * CmsWrapper.init stored).
 */
public final class CmsManager extends CmsManagerBase implements IntegrationService {
	private static CmsManager instance;
	private IntegrationService integrationService;

	/**
	 * The class lock makes the null check and the creation one step, so concurrent first calls
	 * still get a single instance.
	 */
	public static synchronized CmsManager getInstance() {
		if (instance == null) {
			instance = new CmsManager();
		}
		return instance;
	}

	/**
	 * Builds the proxy only on the first call and keeps it, so a URL stored later does not change
	 * where this instance sends requests.
	 */
	private IntegrationService integration() {
		if (integrationService == null) {
			// With no stored URL, getString returns null and the address begins with the text
			// "null".
			String url = context2.getSharedPreferences("CMS", Context.MODE_PRIVATE).getString("URL", null) + "/IntegrationHessianClientServiceV2";
			try {
				integrationService = (IntegrationService) hessianFactory.create(IntegrationService.class, url, context2.getClassLoader());
			} catch (java.net.MalformedURLException e) {
				// A malformed address surfaces as an unchecked IllegalStateException naming the
				// address, so the integration methods declare no checked exception.
				throw new IllegalStateException("Wrong integration server address " + url, e);
			}
		}
		return integrationService;
	}

	/**
	 * Like every method below, this only delegates; the first integration call of any kind builds
	 * the proxy.
	 */
	public ActivateResultWrapperV2 activate(String clientName, String activationCode, String deviceID, String languageCode) {
		return integration().activate(clientName, activationCode, deviceID, languageCode);
	}

	public AuthenticateResultWrapper authenticate(String clientName, String deviceName, String deviceID) {
		return integration().authenticate(clientName, deviceName, deviceID);
	}

	public ClientLanguageResourceResultWrapper getClientLanguageResource(String token, String client, String languageCode, String resourceName, String departmentId, String authorizationToken) {
		return integration().getClientLanguageResource(token, client, languageCode, resourceName, departmentId, authorizationToken);
	}

	public AuthenticateResultWrapper reauthenticate(String token, String authorizationToken) {
		return integration().reauthenticate(token, authorizationToken);
	}

	/**
	 * buildGet answers with a reactivate result and buildPost with a deactivate result, as the
	 * integration interface types them.
	 */
	public ReactivateServiceResultWrapper buildGet(String authorizationToken) {
		return integration().buildGet(authorizationToken);
	}

	public DeactivateServiceResultWrapper buildPost(String authorizationToken) {
		return integration().buildPost(authorizationToken);
	}

	public AvailableDomainsResultWrapperV2 getAvailableDomains3() {
		return integration().getAvailableDomains3();
	}

	public UninstallServiceResultWrapper uninstallService() {
		return integration().uninstallService();
	}
}
