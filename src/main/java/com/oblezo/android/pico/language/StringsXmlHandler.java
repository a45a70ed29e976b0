/*
 * SAX handler that turns a strings XML into a LanguageData and installs it. The file-info element
 * creates the LanguageData from its domain id, language and version attributes. Id elements store
 * their trimmed text under their name attribute, and array elements collect item texts into a List
 * under theirs. Closing the file-info element makes the data StringManager's current language file
 * and saves it, so id and array elements must sit inside it.
 */
package com.oblezo.android.pico.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StringsXmlHandler extends DefaultHandler {
	private LanguageData fileInfo;
	private String language;
	
	private String currentName = null;
	private String currentValue = null;
	private StringBuffer textBuffer = null;
	private List arrayOptionsBuffer = null;

	/**
	 * A value starting with {NO_TRIM} keeps its whitespace and loses every occurrence of the
	 * marker, e.g. "{NO_TRIM} Hi " gives " Hi "; any other value is trimmed.
	 */
	private static String trimText(String pValue) {
	    String returnValue;
	    if (pValue.startsWith("{NO_TRIM}")) {
	        returnValue = pValue.replace("{NO_TRIM}", "");
	    } else {
	        returnValue = pValue.trim();
	    }
	    
        return returnValue;
    }
	
	public final String getLanguage() {
		return language;
	}
	
	/** Gets be called on closing tags like:
	 * </tag>
	 */
	@Override
	public final void endElement(String namespaceURI, String localName, String qualifiedName) {
		switch (XmlTagType.fromTagName(localName)) {
			case TAG_FILE_INFO:
			    // setLanguageFile must run first, because saveLanguageFile writes whatever file
			    // StringManager currently holds.
			    StringManager.getInstance().setLanguageFile(fileInfo);
			    StringManager.getInstance().saveLanguageFile();
				break;
			case TAG_ID:
			    if (currentName != null) {
		            currentValue = trimText(textBuffer.toString());
	                HashMap stringsHash = fileInfo.getStrings();
	                stringsHash.put(currentName, currentValue);
	                fileInfo.setStrings(stringsHash);
	                
	                currentName = null;
	                currentValue = null;
			    }
			    // Clearing the buffer stops characters from collecting text outside an element; an
			    // id without a name attribute is dropped this way.
			    textBuffer = null;
				break;
			case TAG_ARRAY:
			    if (currentName != null) {
    			    HashMap stringArraysHash = fileInfo.getStringArrays();
    	            stringArraysHash.put(currentName, arrayOptionsBuffer);
    	            fileInfo.setStringArrays(stringArraysHash);
			    
			        currentName = null;
			        currentValue = null;
			    }
                arrayOptionsBuffer = null;
			    break;
			case TAG_ARRAY_ITEM:
				if (currentName != null) {
		            String nextItem = trimText(textBuffer.toString());
					arrayOptionsBuffer.add(nextItem);
				}
				break;
			default:
				break;
		}
	}
	
	/** Gets called on:
	 *  <tag> or <tag />
	 */
	@Override
	public final void startElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes) {
		XmlTagType tagType = XmlTagType.fromTagName(localName);
		switch (tagType) {
			case TAG_FILE_INFO:
			    fileInfo = new LanguageData();
			    
				String domain_id = attributes.getValue(XmlTagType.VALUE_DOMAIN_ID.tagName);
				fileInfo.setDomainId(domain_id);
				
				language = attributes.getValue(XmlTagType.VALUE_LANGUAGE.tagName);
				fileInfo.setLanguage(language);
				
				// A missing or non-numeric version attribute throws NumberFormatException out of
				// the handler.
				int version = Integer.valueOf(attributes.getValue(XmlTagType.VALUE_VERSION.tagName));
				fileInfo.setVersion(version);
				
				break;
			case TAG_ID:
				currentName = attributes.getValue(XmlTagType.VALUE_STRING_NAME.tagName);
				textBuffer = new StringBuffer();
				break;
			case TAG_ARRAY:
				currentName = attributes.getValue(XmlTagType.VALUE_STRING_NAME.tagName);
				arrayOptionsBuffer = new ArrayList();
				break;
			case TAG_ARRAY_ITEM:
				textBuffer = new StringBuffer();
				break;
			default:
				break;
		}
	}
	
	/** Gets called on text inside tags like:
	 * <tag>text</tag>
	 */
	@Override 
	public final void characters(char[] values, int offset, int length) {
		if (textBuffer != null) {
		    // SAX may deliver one element's text in several calls, so pieces are appended;
		    // newline, carriage return and tab characters are dropped, e.g. "Hello\n\tWorld"
		    // becomes HelloWorld.
		    for (int i = offset; i < offset + length; i++) {
		        String currentString = String.valueOf(values[i]).toLowerCase();
		        
		        // Skip new lines and tabs
		        if (!currentString.startsWith("\n") && !currentString.startsWith("\r") && !currentString.startsWith("\t")) {
		            textBuffer.append(values[i]);
		        }
		    }
		}
	}
}
