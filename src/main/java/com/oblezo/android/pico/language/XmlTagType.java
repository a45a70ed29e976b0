/*
 * Names the tags and values of the language XML and maps a tag name back to its constant by exact
 * match, with TAG_OTHER as the fallback for unknown or null names.
 */
package com.oblezo.android.pico.language;

public enum XmlTagType {
	VALUE_DOMAIN_ID("domain_id"), VALUE_LANGUAGE("language"), VALUE_OS("os"), VALUE_VERSION("version"),

	TAG_OTHER(""), TAG_ID("id"), TAG_ARRAY("array"), TAG_ARRAY_ITEM("item"), TAG_FILE_INFO("file_info"), VALUE_STRING_NAME(
			"string_name");

	final String tagName;

	public static XmlTagType fromTagName(final String tagName) {
		XmlTagType result = TAG_OTHER;
		for (final XmlTagType tagType : XmlTagType.values()) {
			if (tagType.tagName.equals(tagName)) {
				result = tagType;
				break;
			}
		}
		return result;
	}

	private XmlTagType(final String tagName) {
		this.tagName = tagName;
	}
}
