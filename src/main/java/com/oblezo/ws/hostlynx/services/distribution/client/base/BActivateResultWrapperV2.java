/*
 * Carries the result of an activation call. It holds a success flag, a failure reason, a user
 * identifier, an encryption key and two tokens. Callers fill it through setters and serialize it
 * with toJsonObject or toJsonString, which both emit the same six keys in the same order. toString
 * gives a readable dump that uses a different field order.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BActivateResultWrapperV2 extends JsonBean implements JsonSerializable, Serializable
{
  private String authorizationToken;
  private String encryptionKey;
  private OperationFailureReasons failureReason;
  /**
   * Primitive, so it reads false until set; the five other fields start null.
   */
  private boolean operationResult;
  private String serverToken;
  private String uniqueUserIdentifier;

  /**
   * Default constructor.
   */
  public BActivateResultWrapperV2()
  {

  }

  public String getAuthorizationToken()
  {
    return this.authorizationToken;
  }

  public String getEncryptionKey()
  {
    return this.encryptionKey;
  }

  public OperationFailureReasons getFailureReason()
  {
    return this.failureReason;
  }

  public String getServerToken()
  {
    return this.serverToken;
  }

  public String getUniqueUserIdentifier()
  {
    return this.uniqueUserIdentifier;
  }

  public boolean isOperationResult()
  {
    return this.operationResult;
  }

  public void setAuthorizationToken(final String pAuthorizationToken)
  {
    this.authorizationToken = pAuthorizationToken;
  }

  public void setEncryptionKey(final String pEncryptionKey)
  {
    this.encryptionKey = pEncryptionKey;
  }

  public void setFailureReason(final OperationFailureReasons pFailureReason)
  {
    this.failureReason = pFailureReason;
  }

  public void setOperationResult(final boolean pOperationResult)
  {
    this.operationResult = pOperationResult;
  }

  public void setServerToken(final String pServerToken)
  {
    this.serverToken = pServerToken;
  }

  public void setUniqueUserIdentifier(final String pUniqueUserIdentifier)
  {
    this.uniqueUserIdentifier = pUniqueUserIdentifier;
  }

  @Override
  public JSONObject toJsonObject() throws JSONException
  {
    final JSONObject returnee = new JSONObject();

    // A null value passed to put leaves that key out, so an unset token or reason is absent, while
    // the boolean key is always present.
    returnee.put("operationResult", this.operationResult);
    returnee.put("uniqueUserIdentifier", this.uniqueUserIdentifier);
    returnee.put("encryptionKey", this.encryptionKey);
    returnee.put("authorizationToken", this.authorizationToken);
    returnee.put("serverToken", this.serverToken);
    returnee.put("failureReason", this.failureReason);

    return returnee;
  }

  @Override
  public String toJsonString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("{");

    // Every value is quoted, the boolean included, so success comes out as
    // "operationResult":"true", and a null field comes out as the text "null" in quotes.
    builder.append("\"operationResult\":\"").append(this.operationResult).append("\",");
    builder.append("\"uniqueUserIdentifier\":\"").append(this.uniqueUserIdentifier).append("\",");
    builder.append("\"encryptionKey\":\"").append(this.encryptionKey).append("\",");
    builder.append("\"authorizationToken\":\"").append(this.authorizationToken).append("\",");
    builder.append("\"serverToken\":\"").append(this.serverToken).append("\",");
    builder.append("\"failureReason\":\"").append(this.failureReason).append("\"");

    // Each "/" is replaced with "\/" in one pass over the finished text; for example, a token x/y
    // is written as x\/y.
    return builder.append("}").toString().replace("/", "\\/");
  }

  @Override
  public String toString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("ActivateResultWrapperV2");

    builder.append("{");
    builder.append("operationResult=").append(this.operationResult);
    builder.append(", uniqueUserIdentifier=").append(this.uniqueUserIdentifier);
    builder.append(", authorizationToken=").append(this.authorizationToken);
    builder.append(", serverToken=").append(this.serverToken);
    builder.append(", failureReason=").append(this.failureReason);
    // The encryption key is printed last here, though it comes third in both JSON forms.
    builder.append(", encryptionKey=").append(this.encryptionKey);
    builder.append('}');

    return builder.toString();
  }
}
