package com.sdk.net.ws.json;

/**
 * The CMS beans' name for {@link com.ixlator.android.cmms.JsonSerializable}: an object that writes
 * itself as a JSONObject or as JSON text.
 */
public interface JsonSerializable extends com.ixlator.android.cmms.JsonSerializable {
}
