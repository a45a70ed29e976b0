/*
 * Declares the operations of a CMS service client: login, optionally with an application list and
 * a keep-alive flag, logout, SMS sending and application-user queries. Login and logout return
 * nothing, while parameterless getters expose the token, combined-login, keep-alive and error
 * results as wrapper objects.
 */
package com.oblezo.ws.cms;

import android.content.Context;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;

import java.util.List;

public interface ServiceClient {

	public abstract void logout2(String pUsername);

	public abstract BSmsResultWrapper sendSms3(String pCountryCode, String pMsisdn);

	/**
	 * pApps is a raw List, so the compiler does not check its element type.
	 */
	public abstract BApplicationUsersQueryResultWrapper queryApplicationUsers2(String pUsername,
			List pApps);

	public abstract BTokenResultWrapper getTokenResult();

	public abstract BCombinedLoginResultWrapper getCombinedLoginResult();

	public abstract BKeepAliveResultWrapper getKeepAliveResult();

	public abstract BCmsError getCmsError();

	public abstract void login(String pUsername, String pPassword, Context pContext, String pDeviceId);

	/**
	 * Takes the same credentials, context and device id as login, plus the application list and
	 * the keep-alive flag.
	 */
	public abstract void loginWithApplications(String pUsername, String pPassword, Context pContext,
			String pDeviceId, List pApps, boolean pKeepAlive);
}
