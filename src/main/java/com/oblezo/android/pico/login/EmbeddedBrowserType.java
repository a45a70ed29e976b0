/*
 * Pages that UPCEmbeddedBrowserActivity can show. Listeners pass one as a string under the
 * "Embedded-Type" extra.
 */
package com.oblezo.android.pico.login;

public enum EmbeddedBrowserType{
	HELP_EXCEED_SIP_CLIENTS,
	HELP_NON_SIP_MIGRATIONS,
	HELP_SETTINGS,
	HELP_UNSUPPORTED_VERSION,
	HELP_CONNECTION_ERROR,
	HELP_RESET_ERROR,
	HELP_DEACTIVATE_SERVICE_ERROR,
	HELP_DELETE_DEVICE_ERROR,
	HELP_SIPALG_ERROR,
	FULLTC,
	CONTACT_FORM,
	DELETE_DEVICE,
	SERVICE_DEACTIVATE,
}
