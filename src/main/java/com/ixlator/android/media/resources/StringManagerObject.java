/*
 * Holds one language's override data: identity fields, a version, and two raw maps, strings by
 * name and string lists by name. ResourceManager reads and writes the whole object as a single
 * serialized file.
 */
package com.ixlator.android.media.resources;

import java.io.Serializable;
import java.util.HashMap;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; changing members
 * can make earlier files unreadable, and readSto then falls back to an empty version -1 object.
 */
@SuppressWarnings("rawtypes")
public class StringManagerObject implements Serializable
{
	private String domainID 					= "";
	private String languageID 					= "";
	private String languageName 				= "";
	/**
	 * -1 marks an object built without loaded data, the same value ResourceManager uses for its
	 * fallback objects.
	 */
	private int version 						= -1;
	private HashMap stringList = new HashMap();
	private HashMap stringArrayList = new HashMap();
	
	public StringManagerObject()
	{
	}
	
	public StringManagerObject(String languageID, String languageName, int version)
	{
		this.languageID = languageID;
		this.languageName = languageName;
		this.version = version;
	}
	
	/**
	 * Keeps the given maps by reference, so later changes the caller makes to them show up here.
	 */
	public StringManagerObject(String languageID, String languageName, int version, HashMap stringList, HashMap stringArrayList)
	{
		this.languageID = languageID;
		this.languageName = languageName;
		this.version = version;
		this.stringList = stringList;
		this.stringArrayList = stringArrayList;
	}

	public String getDomainID() {
		return domainID;
	}

	public String getLanguageID() {
		return languageID;
	}

	public String getLanguageName() {
		return languageName;
	}

	public HashMap getStringArrayList() {
		return stringArrayList;
	}

	public HashMap getStringList() {
		return stringList;
	}

	public int getVersion() {
		return version;
	}

	public void setDomainID(String domainID) {
		this.domainID = domainID;
	}

	public void setLanguageID(String languageID) {
		this.languageID = languageID;
	}


	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public void setStringArrayList(HashMap stringArrayList) {
		this.stringArrayList = stringArrayList;
	}

	public void setStringList(HashMap stringList) {
		this.stringList = stringList;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
}
