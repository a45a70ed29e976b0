/*
 * Lists the selectable API versions, version4 to version8, plus version5JSON.
 */
package com.oblezo.ws.cms;

public enum ApiVersion {
	version4, version5, version6, version7, version8, version5JSON
}
