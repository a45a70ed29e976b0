/*
 * Shared DefaultContext created lazily and reached through a static accessor.
 */
package com.oblezo.ws.cmsclient;

import com.oblezo.ws.cms.CmsManagerBase;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;

public final class DefaultContext extends CmsManagerBase implements ContextApi {

	protected BCmsError lastError2 = new BCmsError("?", null);

	public static ContextApi instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the field is
	 * public, so it can be replaced.
	 */
	public static ContextApi logRequestParams() {

		if (instance == null) { instance = new DefaultContext(); }

		return instance;
	}
}
