/*
 * Holds one number manipulation rule read from JSON: a regular expression, a count of characters
 * to remove and a prefix to add. LoginResponse builds its rule list from these objects, and the
 * class also implements java.io.Serializable.
 */
package com.ixlator.android.cmms;

import java.io.Serializable;

import org.json.JSONObject;

public final class NumberManipulationRules extends JsonEntity implements JsonSerializable, Serializable
{

	private String regularExpression;
	private int charactersToRemove;
	private String prefixToAdd;

	public NumberManipulationRules(JSONObject jo)
	{
		regularExpression = optString(jo, "regularExpression");
		charactersToRemove = optInt(jo, "charactersToRemove");
		prefixToAdd = optString(jo, "prefixToAdd");
	}

	public final String getRegularExpression()
	{
		return regularExpression;
	}

	public final int getCharactersToRemove()
	{
		return charactersToRemove;
	}

	@Override
	public final JSONObject toJsonObject()
	{
		return null;
	}

	public final String getPrefixToAdd()
	{
		return prefixToAdd;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("NumberManipulationRules");
		sb.append("{regularExpression=").append(regularExpression);
		sb.append(", charactersToRemove=").append(charactersToRemove);
		sb.append(", prefixToAdd=").append(prefixToAdd);
		sb.append('}');
		return sb.toString();
	}

}
