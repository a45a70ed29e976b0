/*
 * Maps attribute type strings from domain data onto constants, matching case-insensitively. Any
 * string that matches no constant maps to OTHER.
 */
package com.ixlator.android.cmms;

enum DomainAttributeType {
	TYPE_COUNTRY_NAME("com.ixlator.domain.country.name"),
	TYPE_COUNTRY_CODE("com.ixlator.domain.country.code"),
	TYPE_CLIENT_VISIBLE("com.ixlator.domain.client.visible"),
	OTHER("");
	
	private final String value;
	
	private DomainAttributeType(String value) {
		this.value = value;
	}
	
	/**
	 * Both sides are lowercased, so "COM.IXLATOR.DOMAIN.COUNTRY.CODE" still gives
	 * TYPE_COUNTRY_CODE. A null val throws NullPointerException.
	 */
	public static DomainAttributeType fromValue(String val){
		for (DomainAttributeType type : DomainAttributeType.values()) {
			if (type.value.toLowerCase().equals(val.toLowerCase())) {
				return type;
			}
		}
		
		return OTHER;
	}
	

}
