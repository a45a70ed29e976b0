/*
 * Holds one number rule of three values fixed at construction: a pattern, a count of characters to
 * remove and a prefix to add. The NumberRangeRule methods getPattern, getStripLength and getPrefix
 * return those same three fields. Callers that use either set of getters therefore see identical
 * values.
 */
package com.oblezo.rules;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public final class NumberManipulationRules extends JsonBean  implements JsonSerializable, Serializable, NumberRangeRule {
	private String regularExpression;
	private int charactersToRemove;
	private String prefixToAdd;
	
	/**
	 * No checks are made; null or negative arguments are stored as given.
	 */
	public NumberManipulationRules(String regularExpression, int charactersToRemove, String prefixToAdd) {
		this.regularExpression = regularExpression;
		this.charactersToRemove = charactersToRemove;
		this.prefixToAdd = prefixToAdd;
	}

	public final String getRegularExpression() {
		return regularExpression;
	}

	public final int getCharactersToRemove() {
		return charactersToRemove;
	}

	public final String getPrefixToAdd() {
		return prefixToAdd;
	}

	@Override
	public final JSONObject toJsonObject() {
		return null;
	}
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NumberManipulationRules");
		builder.append("{regularExpression=").append(regularExpression);
		builder.append(", charactersToRemove=").append(charactersToRemove);
		builder.append(", prefixToAdd=").append(prefixToAdd);
		builder.append('}');
		return builder.toString();
	}

	@Override
	public final String getPattern() {
		return regularExpression;
	}

	@Override
	public final int getStripLength() {
		return charactersToRemove;
	}

	@Override
	public final String getPrefix() {
		return prefixToAdd;
	}
}
