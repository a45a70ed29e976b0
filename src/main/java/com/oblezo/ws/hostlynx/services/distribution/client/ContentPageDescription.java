/*
 * Describes a content page by its type and version, and turns itself into JSON in two ways.
 * toJsonObject builds an org.json object, while toJsonString writes the text by hand in
 * type-then-version order.
 */
package com.oblezo.ws.hostlynx.services.distribution.client;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content page description, serialized in the order type/version.
 *
 *
 */
public class ContentPageDescription extends JsonBean implements JsonSerializable, Serializable
{
  private DistributionEnums.ContentPageType type;
  private Long version;

  /**
   * Empty constructor.
   */
  public ContentPageDescription()
  {

  }

  public DistributionEnums.ContentPageType getType()
  {
    return this.type;
  }

  public Long getVersion()
  {
    return this.version;
  }

  public void setType(final DistributionEnums.ContentPageType pPageType)
  {
    this.type = pPageType;
  }

  public void setVersion(final Long pVersion)
  {
    this.version = pVersion;
  }

  /* (non-Javadoc)
   * @see com.sdk.net.ws.json.JsonSerializable#toJsonObject()
   */
  @Override
  public JSONObject toJsonObject() throws JSONException
  {
    final JSONObject returnee = new JSONObject();

    // JSONObject.put with a null value leaves the key out, so an unset type or version is simply
    // absent from this form.
    returnee.put("type", this.type);
    returnee.put("version", this.version);

    return returnee;
  }

  /* (non-Javadoc)
   * @see com.sdk.net.ws.json.JsonSerializable#toJsonString()
   */
  @Override
  public String toJsonString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("{");

    builder.append("\"type\":\"").append(this.type).append("\",");
    // Both values are quoted, so version 3 comes out as "version":"3", and an unset field comes
    // out as the text "null" in quotes.
    builder.append("\"version\":\"").append(this.version).append("\"");

    // Each "/" in the finished text becomes "\/"; for example, a value a/b appears as a\/b.
    return builder.append("}").toString().replace("/", "\\/");
  }
}
