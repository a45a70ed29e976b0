/*
 * Holds one content page update: a page type, a version and the page text. It can be built empty,
 * from its three values, or from a JSON object. The JSON constructor reads the keys type, version
 * and content, which are the same keys both serializers write. toJsonString builds the text by
 * hand, escapes the content, and then escapes every slash in the whole result.
 */
package com.oblezo.ws.hostlynx.services.distribution.client;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content page update: type, version and content.
 *
 *
 */
public class ContentPageUpdate extends JsonBean implements JsonSerializable, Serializable
{
  private String content;
  private DistributionEnums.ContentPageType type;
  private Long version;

  /**
   * Default constructor.
   */
  public ContentPageUpdate()
  {

  }

  /**
   * Constructor.
   * 
   * @param pType
   *          the type
   * @param pVersion
   *          the version
   * @param pContent
   *          the content
   */
  public ContentPageUpdate(final DistributionEnums.ContentPageType pType, final Long pVersion, final String pContent)
  {
    this.type = pType;
    this.version = pVersion;
    this.content = pContent;
  }

  /**
   * Instantiates a new content page update.
   *
   * @param pJsonObject
   *          the JSON object
   * 
   */
  public ContentPageUpdate(final JSONObject pJsonObject)
  {
    // valueOf needs the exact constant name, such as HELP. Any other text makes it throw
    // IllegalArgumentException, and a null name throws NullPointerException, so the object is not
    // built.
    this.type = DistributionEnums.ContentPageType.valueOf(this.getJsonStringValue(pJsonObject, "type"));
    this.version = this.getJsonLongValue(pJsonObject, "version");
    this.content = this.getJsonStringValue(pJsonObject, "content");
  }

  public String getContent()
  {
    return this.content;
  }

  public DistributionEnums.ContentPageType getType()
  {
    return this.type;
  }

  public Long getVersion()
  {
    return this.version;
  }

  public void setContent(final String pContent)
  {
    this.content = pContent;
  }

  public void setType(final DistributionEnums.ContentPageType pPageType)
  {
    this.type = pPageType;
  }

  public void setVersion(final Long pVersion)
  {
    this.version = pVersion;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sdk.net.ws.json.JsonSerializable#toJsonObject()
   */
  @Override
  public JSONObject toJsonObject() throws JSONException
  {
    final JSONObject returnee = new JSONObject();

    // A null field is dropped by put, so an update without content carries only type and version.
    returnee.put("type", this.type);
    returnee.put("version", this.version);
    returnee.put("content", this.content);

    return returnee;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sdk.net.ws.json.JsonSerializable#toJsonString()
   */
  @Override
  public String toJsonString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("{");

    builder.append("\"type\":\"").append(this.type).append("\",");
    // Quoted version plus content; quotes, backslashes and control characters in the content are
    // escaped.
    builder.append("\"version\":\"").append(this.version).append("\",");
    builder.append("\"content\":\"").append(escape(this.content)).append("\"");

    // The slash replacement runs over the whole text, content included, after escape has run.
    return builder.append("}").toString().replace("/", "\\/");
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    // Prints the content raw between single quotes; unlike toJsonString, nothing is escaped here.
    return "ContentPageUpdate{" + "type=" + this.type + ", version=" + this.version + ", content='" + this.content + '\'' + '}';
  }
}
