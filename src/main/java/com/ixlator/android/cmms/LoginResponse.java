/*
 * Parses the server's login reply into a user id, resource allocations, service definitions,
 * number manipulation rules, VoIP policy rules, three override string lists, a balance, a
 * configuration version and extra attributes. The constructor fills every list once from a
 * JSONObject, and the getters then hand them out. toJsonObject writes the user id, resources,
 * services, VoIP policy rules, current balance and attributes. toJsonString writes the same minus
 * the balance, so number manipulation rules, override lists and configuration version reach
 * neither output.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponse extends JsonKeyValueList implements JsonSerializable
{
	private final long userId;
	private final List resources = new ArrayList();
	private final List services = new ArrayList();
	private final BalanceInformation currentBalance;
	private final List numberManipulationRules = new ArrayList();
	private final String configurationVersion;
	private final List voipPolicyRules = new ArrayList();
	private final List overrideMobileList = new ArrayList();
	private final List overrideVoipList = new ArrayList();
	private final List overrideSmsList = new ArrayList();

	LoginResponse(JSONObject jo) throws JSONException
	{
		super("attributes");
		userId = optLong(jo, "userId");
		// Each of the four object lists accepts either a single JSON object, stored as a
		// one-element list, or an array whose items are all parsed. A missing key leaves the list
		// empty, and any other value type fails the JSONArray cast with a ClassCastException.
		Object jOb = optValue(jo, "resources");
		if (jOb != null)
		{
			if (jOb instanceof JSONObject)
			{
				resources.add(new ResourceAllocation((JSONObject)jOb));
			}
			else
			{
				JSONArray jsonArray = (JSONArray)jOb;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					resources.add(new ResourceAllocation(jsonArray.getJSONObject(i)));
				}
			}
		}
		jOb = optValue(jo, "services");
		if (jOb != null)
		{
			if (jOb instanceof JSONObject)
			{
				services.add(new ServiceDefinition((JSONObject)jOb));
			}
			else
			{
				JSONArray jsonArray = (JSONArray)jOb;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					services.add(new ServiceDefinition(jsonArray.getJSONObject(i)));
				}
			}
		}
		jOb = optValue(jo, "numberManipulationRules");
		if (jOb != null)
		{
			if (jOb instanceof JSONObject)
			{
				numberManipulationRules.add(new NumberManipulationRules((JSONObject)jOb));
			}
			else
			{
				JSONArray jsonArray = (JSONArray)jOb;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					numberManipulationRules.add(new NumberManipulationRules(jsonArray.getJSONObject(i)));
				}
			}
		}
		jOb = optValue(jo, "voipPolicyRules");
		if (jOb != null)
		{
			if (jOb instanceof JSONObject)
			{
				voipPolicyRules.add(new ClientVoipPolicyRule((JSONObject)jOb));
			}
			else
			{
				JSONArray jsonArray = (JSONArray)jOb;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					voipPolicyRules.add(new ClientVoipPolicyRule(jsonArray.getJSONObject(i)));
				}
			}
		}
		// The override lists accept only arrays, and each item is read with getString, so
		// {"overrideVoipList":["a","b"]} gives a two-element list.
		jOb = optValue(jo, "overrideVoipList");
		if (jOb != null)
		{
			JSONArray jsonArray = (JSONArray)jOb;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				overrideVoipList.add(jsonArray.getString(i));
			}
		}
		jOb = optValue(jo, "overrideMobileList");
		if (jOb != null)
		{
			JSONArray jsonArray = (JSONArray)jOb;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				overrideMobileList.add(jsonArray.getString(i));
			}
		}
		jOb = optValue(jo, "overrideSmsList");
		if (jOb != null)
		{
			JSONArray jsonArray = (JSONArray)jOb;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				overrideSmsList.add(jsonArray.getString(i));
			}
		}
		currentBalance = new BalanceInformation(optJsonObject(jo, "currentBalance"));
		configurationVersion = optString(jo, "configurationVersion");
		readFrom(jo);	// This reads attributes which should be output using toJsonObject() or toJsonString()
	}

	public final List getNumberManipulationRules()
	{
		return numberManipulationRules;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("userId", userId);

		// putObjectList receives each list whether or not it is empty.
		putObjectList(json, "resources", resources);
		putObjectList(json, "services", services);
		putObjectList(json, "voipPolicyRules", voipPolicyRules);
		// currentBalance is written through its toJsonObject().
		json.put("currentBalance", currentBalance.toJsonObject());
		writeTo(json);		// Output attributes
		return json;
	}

	@Override
	public final String toJsonString() throws JSONException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"userId\":").append(userId);

		// Empty lists are left out of the string, whereas toJsonObject hands every list to
		// putObjectList.
		if (!resources.isEmpty())
		{
			sb.append(",").append("\"resources\":");
			sb.append(toJsonArray(resources));
		}
		if (!services.isEmpty())
		{
			sb.append(",").append("\"services\":");
			sb.append(toJsonArray(services));
		}
		if (!voipPolicyRules.isEmpty())
		{
			sb.append(",").append("\"voipPolicyRules\":");
			sb.append(toJsonArray(voipPolicyRules));
		}

		// Attributes are appended after the typed fields and before the closing brace.
		appendTo(sb);
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}

	final List getResources()
	{
		// Resources and services come back as read-only views. The other list getters return the
		// stored lists themselves, so changes made by callers alter this response.
		return Collections.unmodifiableList(resources);
	}

	final List getServices()
	{
		return Collections.unmodifiableList(services);
	}

	final BalanceInformation getCurrentBalance()
	{
		return currentBalance;
	}

	public final String getConfigurationVersion()
	{
		return configurationVersion;
	}
	
	public final List getVoipPolicyRules()
	{
		return voipPolicyRules;
	}
	
	public final List getOverrideVoipList()
	{
		return overrideVoipList;
	}
	
	public final List getOverrideMobileList()
	{
		return overrideMobileList;
	}

	public final List getOverrideSmsList()
	{
		return overrideSmsList;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("LoginResponse");
		sb.append("{userId=").append(userId);
		sb.append(", resources=").append(resources);
		sb.append(", services=").append(services);
		sb.append(", nmr='").append(numberManipulationRules).append('\'');
		sb.append(", voipPolicyRules='").append(voipPolicyRules).append('\'');
		sb.append(", currentBalance=").append(currentBalance);
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}

}
