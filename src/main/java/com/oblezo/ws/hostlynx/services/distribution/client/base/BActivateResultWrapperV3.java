/*
 * Holds an activation outcome with the same six fields as the second wrapper: a success flag, a
 * failure reason, a user identifier, an encryption key and two tokens. Setters fill it, and
 * toJsonObject and toJsonString then write the keys in one fixed order: operationResult,
 * uniqueUserIdentifier, encryptionKey, authorizationToken, serverToken, failureReason. toString
 * lists the fields in another order, with the key last.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BActivateResultWrapperV3 extends JsonBean implements JsonSerializable, Serializable
{
  private String authorizationToken;
  private String encryptionKey;
  private OperationFailureReasons failureReason;
  /**
   * A primitive boolean, so it defaults to false; every string and the reason default to null.
   */
  private boolean operationResult;
  private String serverToken;
  private String uniqueUserIdentifier;

  /**
   * Default constructor.
   */
  public BActivateResultWrapperV3()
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

    // org.json drops a key whose value is null, so a failed result that never set its tokens
    // carries only the flag and whatever else was filled in.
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

    // The flag is written as a quoted string, for example "operationResult":"false", and an unset
    // string field is written as "null" in quotes rather than left out.
    builder.append("\"operationResult\":\"").append(this.operationResult).append("\",");
    builder.append("\"uniqueUserIdentifier\":\"").append(this.uniqueUserIdentifier).append("\",");
    builder.append("\"encryptionKey\":\"").append(this.encryptionKey).append("\",");
    builder.append("\"authorizationToken\":\"").append(this.authorizationToken).append("\",");
    builder.append("\"serverToken\":\"").append(this.serverToken).append("\",");
    builder.append("\"failureReason\":\"").append(this.failureReason).append("\"");

    // Slash escaping runs once over the assembled text, turning a/b in any value into a\/b.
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
    // The key is placed last in this dump, unlike its third place in the JSON output.
    builder.append(", encryptionKey=").append(this.encryptionKey);
    builder.append('}');

    return builder.toString();
  }
}
