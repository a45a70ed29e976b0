package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra client settings, using short JSON keys such as sc, fv, hnmo and cnmo. Nested objects are
 * optional; vpr defaults to an empty list.
 */
public class BAdditionalClientConfiguration extends JsonBean implements JsonSerializable, Serializable
{

  /** The debug instruction. */
  private BDebugInstruction di;
  /** The enable call status notification. */
  private boolean ecsn;
  /** The enable upgrades. */
  private boolean eu;
  /** The fields visibility. */
  protected BConfigurationVisibility fv;
  /** Home Network Mobile Operator. */
  private BMobileOperator hnmo;
  /** Current Network Mobile Operator. */
  private BMobileOperator cnmo;
  /** The service provider name. */
  private String spn;
  /** The sip conf. */
  protected BSipConfiguration sc;
  /** The voip policy rules. */
  private List vpr = new ArrayList();

  /**
   * Default constructor.
   */
  public BAdditionalClientConfiguration()
  {
  }

  /**
   * Gets the current network mobile operator.
   * 
   * @return the current network mobile operator
   */
  public BMobileOperator getCnmo()
  {
    return this.cnmo;
  }

  /**
   * Each nested key is parsed only when it holds a JSONObject. Otherwise the field stays null, and
   * vpr stays empty.
   */
  @SuppressWarnings("unchecked")
  public BAdditionalClientConfiguration(final JSONObject pJsonObject) throws JSONException
  {
    this.spn = this.getJsonStringValue(pJsonObject, "spn");
    this.eu = this.getJsonBooleanValue(pJsonObject, "eu");
    this.ecsn = this.getJsonBooleanValue(pJsonObject, "ecsn");
    Object lObject = this.getObjectValue(pJsonObject, "sc");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;

      this.sc = new BSipConfiguration(json);
    }

    lObject = this.getObjectValue(pJsonObject, "fv");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;

      this.fv = new BConfigurationVisibility(json);
    }

    // This second read of "sc" builds a BSipConfiguration and discards it, so this.sc is set only
    // by the earlier block.
    lObject = this.getObjectValue(pJsonObject, "sc");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;
      new BSipConfiguration(json);
    }

    lObject = this.getObjectValue(pJsonObject, "hnmo");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;
      this.hnmo = new BMobileOperator(json);
    }

    lObject = this.getObjectValue(pJsonObject, "cnmo");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;
      this.cnmo = new BMobileOperator(json);
    }

    lObject = this.getObjectValue(pJsonObject, "di");
    if ((lObject != null) && (lObject instanceof JSONObject))
    {
      final JSONObject json = (JSONObject) lObject;
      this.di = new BDebugInstruction(json);
    }

    // "vpr" may hold a single rule object or an array of rules
    lObject = this.getObjectValue(pJsonObject, "vpr");
    // A non-object value is cast to JSONArray, so any other type, such as a string, throws
    // ClassCastException.
    if (lObject != null)
    {
      if (lObject instanceof JSONObject)
      {
        final JSONObject json = (JSONObject) lObject;
        final BClientVoipPolicyRule rule = new BClientVoipPolicyRule(json);
        this.getVpr().add(rule);
      }
      else
      {
        final JSONArray jsonArray = (JSONArray) lObject;
        for (int i = 0; i < jsonArray.length(); ++i)
        {
          // getJSONObject throws JSONException if an array element is not an object.
          final JSONObject json = jsonArray.getJSONObject(i);
          final BClientVoipPolicyRule rule = new BClientVoipPolicyRule(json);
          this.getVpr().add(rule);
        }
      }
    }

  }

  public BDebugInstruction getDi()
  {
    return this.di;
  }

  public BConfigurationVisibility getFv()
  {
    return this.fv;
  }

  public BMobileOperator getHnmo()
  {
    return this.hnmo;
  }

  public BSipConfiguration getSc()
  {
    return this.sc;
  }

  public String getSpn()
  {
    return this.spn;
  }

  public List getVpr()
  {
    return this.vpr;
  }

  /**
   * Checks if is enable call status notification.
   * 
   * @return true, if is enable call status notification
   */
  public boolean isEcsn()
  {
    return this.ecsn;
  }

  public boolean isEu()
  {
    return this.eu;
  }

  /**
   * Sets the current network mobile operator.
   * 
   * @param pCurrentNetworkMobileOperator
   *          the new current network mobile operator
   */
  public void setCnmo(final BMobileOperator pCurrentNetworkMobileOperator)
  {
    this.cnmo = pCurrentNetworkMobileOperator;
  }

  public void setDi(final BDebugInstruction pDebugInstruction)
  {
    this.di = pDebugInstruction;
  }

  public void setEcsn(final boolean pEnableCallStatusNotification)
  {
    this.ecsn = pEnableCallStatusNotification;
  }

  public void setEu(final boolean pEnableUpgrades)
  {
    this.eu = pEnableUpgrades;
  }

  public void setFv(final BConfigurationVisibility pConfigurationVisibilities)
  {
    this.fv = pConfigurationVisibilities;
  }

  public void setHnmo(final BMobileOperator pHomeNetworkMobileOperator)
  {
    this.hnmo = pHomeNetworkMobileOperator;
  }

  public void setSc(final BSipConfiguration pSipConfiguration)
  {
    this.sc = pSipConfiguration;
  }

  public void setSpn(final String pServiceProviderName)
  {
    this.spn = pServiceProviderName;
  }

  /**
   * Stores the caller's list as given. A null list is left out of toJsonString's output.
   */
  public void setVpr(final List pVoipPolicyRules)
  {
    this.vpr = pVoipPolicyRules;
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

    returnee.put("eu", this.eu);
    returnee.put("ecsn", this.ecsn);
    returnee.put("sc", this.sc);
    returnee.put("fv", this.fv);
    returnee.put("spn", this.spn);
    returnee.put("hnmo", this.hnmo);
    returnee.put("cnmo", this.cnmo);
    returnee.put("di", this.di);
    // JSONObject wraps the rule list as a JSON array. Null nested objects are omitted.
    returnee.put("vpr", this.getVpr());

    return returnee;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sdk.net.ws.json.JsonSerializable#toJsonString()
   */
  @Override
  public String toJsonString() throws JSONException
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("{");

    // Each nested object goes in as a JSON object and the rules as a JSON array; a null one leaves
    // its key out.
    builder.append("\"eu\":\"").append(this.eu).append("\",");
    builder.append("\"ecsn\":\"").append(this.ecsn).append("\"");
    if (this.sc != null) builder.append(",\"sc\":").append(this.sc.toJsonString());
    if (this.fv != null) builder.append(",\"fv\":").append(this.fv.toJsonString());
    builder.append(",\"spn\":\"").append(this.spn).append("\"");
    if (this.hnmo != null) builder.append(",\"hnmo\":").append(this.hnmo.toJsonString());
    if (this.cnmo != null) builder.append(",\"cnmo\":").append(this.cnmo.toJsonString());
    if (this.getVpr() != null) builder.append(",\"vpr\":").append(jsonCollectionStr(this.getVpr(), true));
    if (this.di != null) builder.append(",\"di\":").append(this.di.toJsonString());

    // The outer slash escaping leaves the \/ already produced by the nested toJsonString calls as
    // it is.
    return escapeSlashes(builder.append("}").toString());
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append("AdditionalClientConfiguration");

    builder.append("{enableUpgrades=").append(this.eu);
    builder.append(", enableCallStatusNotification=").append(this.ecsn);
    builder.append(", sipConfiguration=").append(this.sc);
    builder.append(", fieldsVisibility=").append(this.fv);
    builder.append(", serviceProviderName='").append(this.spn).append('\'');
    builder.append(", homeNetworkMobileOperator=").append(this.hnmo);
    builder.append(", currentNetworkMobileOperator=").append(this.cnmo);
    builder.append(", debugInstruction=").append(this.di);
    builder.append(", voipPolicyRules=").append(this.getVpr());
    builder.append('}');

    return builder.toString();
  }
}
