/*
 * Keeps the speech engine connection settings: the current recognition resource, resource file
 * name lists, a contacts checksum, enterprise and private feature flags, and the last private list
 * result. State lives in instance fields. While the static saveSettingsLocaly flag is on, each
 * setter serializes the whole object to JSON with Gson and commits it to a private
 * SharedPreferences entry, and loadOldSettings reads that entry back. The preferences handle is
 * taken from AcNlpServiceConnection's app context when the class loads, so that context must exist
 * before this class is first used.
 */
package com.ixlator.android.media.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlator.android.media.acnlp.EngineResource;
import com.ixlator.android.media.acnlp.data.AcNlpListSetResult;
import com.google.gson.Gson;

public class AcnlpServiceConnectionSettings {
    private static final String ACNLP_SETTINGS_KEY = "AcnlpSettingsKey";
    private static final String ACNLP_SETTINGS_SHARED_NAME = "AcnlpSettings";

    /**
     * Static and built at class load; Gson skips static fields, so neither this handle nor
     * saveSettingsLocaly appears in the JSON.
     */
    private static SharedPreferences settingsData = AcNlpServiceConnection.getInstance().getAppContext().getSharedPreferences(ACNLP_SETTINGS_SHARED_NAME, Context.MODE_PRIVATE);
    private EngineResource currentRecognitionResource;
    private String supportedResourcesFileNames = null;
    private String installedResourcesFilenames = null;
    private String lastPrivateContactsCheckSumMD5;
    private boolean enterpriseEnabled;
    private boolean privateEnabled;
    private boolean cmsEnterpriseSupported;
    private boolean cmsPrivateSupported;
    /**
     * The two user flags default to true, unlike the other flags, and resetSettings restores these
     * same values.
     */
    private boolean userEnterpriseEnabled = true;
    private boolean userPrivateEnabled = true;
    private AcNlpListSetResult lastPrivateListSetResult;
    /**
     * Off by default and shared by all instances; while it is off, setters and resetSettings
     * change memory only.
     */
    private static boolean saveSettingsLocaly = false;

    public AcnlpServiceConnectionSettings()
    {

    }

    /**
     * Copies field values; object fields such as the recognition resource and the list result
     * become shared references, not duplicates. Nothing is saved here.
     */
    public AcnlpServiceConnectionSettings(AcnlpServiceConnectionSettings other)
    {
        currentRecognitionResource = other.getCurrentRecognitionResource();
        supportedResourcesFileNames = other.getSupportedResourcesFileNames();
        installedResourcesFilenames = other.getInstalledResourcesFilenames();
        lastPrivateContactsCheckSumMD5 = other.getLastPrivateContactsCheckSumMD5();
        enterpriseEnabled = other.isEnterpriseEnabled();
        privateEnabled = other.isPrivateEnabled();
        cmsEnterpriseSupported = other.isCmsEnterpriseSupported();
        cmsPrivateSupported = other.isCmsPrivateSupported();
        userEnterpriseEnabled = other.isUserEnterpriseEnabled();
        userPrivateEnabled = other.isUserPrivateEnabled();
        lastPrivateListSetResult = other.getLastPrivateListSetResult();
    }

    /**
     * Parses the JSON into a temporary instance and copies its fields over; jsonData must be JSON
     * describing an object of this class. Nothing is saved here.
     */
    public AcnlpServiceConnectionSettings(String jsonData)
    {
        Gson gson = new Gson();
        AcnlpServiceConnectionSettings other = gson.fromJson(jsonData, AcnlpServiceConnectionSettings.class);
        currentRecognitionResource = other.getCurrentRecognitionResource();
        supportedResourcesFileNames = other.getSupportedResourcesFileNames();
        installedResourcesFilenames = other.getInstalledResourcesFilenames();
        lastPrivateContactsCheckSumMD5 = other.getLastPrivateContactsCheckSumMD5();
        enterpriseEnabled = other.isEnterpriseEnabled();
        privateEnabled = other.isPrivateEnabled();
        cmsEnterpriseSupported = other.isCmsEnterpriseSupported();
        cmsPrivateSupported = other.isCmsPrivateSupported();
        userEnterpriseEnabled = other.isUserEnterpriseEnabled();
        userPrivateEnabled = other.isUserPrivateEnabled();
        lastPrivateListSetResult = other.getLastPrivateListSetResult();
    }

    /**
     * Returns the stored object when the key exists, otherwise a default instance. It reads even
     * while saving is off, so it can return data written earlier.
     */
    public static AcnlpServiceConnectionSettings loadOldSettings()
    {
        AcnlpServiceConnectionSettings result = null;
        String jsonData = settingsData.getString(ACNLP_SETTINGS_KEY, null);
        if(jsonData != null)
        {
            Gson gson = new Gson();
            result = gson.fromJson(jsonData, AcnlpServiceConnectionSettings.class);
        }
        else{
            result = new AcnlpServiceConnectionSettings();
        }
        return result;
    }

    /**
     * Writes the complete object under one key with commit, which is synchronous and reports
     * whether the write succeeded; returns false without writing while saving is off. The setters
     * ignore this result.
     */
    private boolean saveSettings()
    {
        boolean result = false;
        if(saveSettingsLocaly)
        {
            String jsonData = toJson();
            SharedPreferences.Editor editor = settingsData.edit();
            editor.putString(ACNLP_SETTINGS_KEY, jsonData);
            result = editor.commit();
        }
        return result;
    }

    /**
     * Affects only later setter calls; turning it on does not write the current state.
     */
    public static void setSaveSettingsLocaly(boolean val)
    {
        saveSettingsLocaly = val;
    }

    /**
     * Gson serializes the instance fields, including the nested recognition resource and list
     * result objects.
     */
    private String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this,AcnlpServiceConnectionSettings.class);
    }

    public EngineResource getCurrentRecognitionResource() {
        return currentRecognitionResource;
    }

    public String getInstalledResourcesFilenames() {
        return installedResourcesFilenames;
    }

    public java.lang.String getLastPrivateContactsCheckSumMD5() {
        return lastPrivateContactsCheckSumMD5;
    }

    public AcNlpListSetResult getLastPrivateListSetResult() {
        return lastPrivateListSetResult;
    }

    public String getSupportedResourcesFileNames() {
        return supportedResourcesFileNames;
    }

    public boolean isCmsEnterpriseSupported() {
        return cmsEnterpriseSupported;
    }

    public boolean isCmsPrivateSupported() {
        return cmsPrivateSupported;
    }

    public boolean isEnterpriseEnabled() {
        return enterpriseEnabled;
    }

    public boolean isPrivateEnabled() {
        return privateEnabled;
    }

    public boolean isUserEnterpriseEnabled() {
        return userEnterpriseEnabled;
    }

    public boolean isUserPrivateEnabled() {
        return userPrivateEnabled;
    }

    /**
     * Restores defaults and, while saving is on, puts null under the key, which SharedPreferences
     * treats as removal, so loadOldSettings then returns defaults. Returns true in every case,
     * whatever commit reports.
     */
    public boolean resetSettings()
    {
        currentRecognitionResource = null;
        supportedResourcesFileNames = null;
        installedResourcesFilenames = null;
        lastPrivateContactsCheckSumMD5 = null;
        enterpriseEnabled = false;
        privateEnabled = false;
        cmsEnterpriseSupported = false;
        cmsPrivateSupported = false;
        userEnterpriseEnabled = true;
        userPrivateEnabled = true;
        lastPrivateListSetResult = null;

        boolean result = true;
        if(saveSettingsLocaly)
        {
            SharedPreferences.Editor editor = settingsData.edit();
            editor.putString(ACNLP_SETTINGS_KEY, null);
            editor.commit();
        }
        return result;
    }

    /**
     * Each setter assigns first and then saves, so while saving is on the stored JSON holds this
     * change together with all other current fields.
     */
    public void setCmsEnterpriseSupported(boolean cmsEnterpriseSupported) {
        this.cmsEnterpriseSupported = cmsEnterpriseSupported;
        saveSettings();
    }

    public void setCmsPrivateSupported(boolean cmsPrivateSupported) {
        this.cmsPrivateSupported = cmsPrivateSupported;
        saveSettings();
    }

    public void setCurrentRecognitionResource(EngineResource currentRecognitionResource) {
        this.currentRecognitionResource = currentRecognitionResource;
        saveSettings();
    }

    public void setEnterpriseEnabled(boolean enterpriseEnabled) {
        this.enterpriseEnabled = enterpriseEnabled;
        saveSettings();
    }

    public void setInstalledResourcesFilenames(String installedResourcesFilenames) {
        this.installedResourcesFilenames = installedResourcesFilenames;
        saveSettings();
    }

    public void setLastPrivateContactsCheckSumMD5(java.lang.String lastPrivateContactsCheckSumMD5) {
        this.lastPrivateContactsCheckSumMD5 = lastPrivateContactsCheckSumMD5;
        saveSettings();
    }

    public void setLastPrivateListSetResult(AcNlpListSetResult lastPrivateListSetResult) {
        this.lastPrivateListSetResult = lastPrivateListSetResult;
        saveSettings();
    }

    public void setPrivateEnabled(boolean privateEnabled) {
        this.privateEnabled = privateEnabled;
        saveSettings();
    }

    public void setSupportedResourcesFileNames(String supportedResourcesFileNames) {
        this.supportedResourcesFileNames = supportedResourcesFileNames;
        saveSettings();
    }

    public void setUserEnterpriseEnabled(boolean userEnterpriseEnabled) {
        this.userEnterpriseEnabled = userEnterpriseEnabled;
        saveSettings();

    }

    public void setUserPrivateEnabled(boolean userPrivateEnabled) {
        this.userPrivateEnabled = userPrivateEnabled;
        saveSettings();

    }

	@Override
	public String toString() {
		// Only the string fields are quoted; a null string shows as 'null' inside the quotes.
		final StringBuilder sb = new StringBuilder("AcnlpServiceConnectionSettings{");
		sb.append("currentRecognitionResource=").append(currentRecognitionResource);
		sb.append(", supportedResourcesFileNames='").append(supportedResourcesFileNames).append('\'');
		sb.append(", installedResourcesFilenames='").append(installedResourcesFilenames).append('\'');
		sb.append(", lastPrivateContactsCheckSumMD5='").append(lastPrivateContactsCheckSumMD5).append('\'');
		sb.append(", enterpriseEnabled=").append(enterpriseEnabled);
		sb.append(", privateEnabled=").append(privateEnabled);
		sb.append(", cmsEnterpriseSupported=").append(cmsEnterpriseSupported);
		sb.append(", cmsPrivateSupported=").append(cmsPrivateSupported);
		sb.append(", userEnterpriseEnabled=").append(userEnterpriseEnabled);
		sb.append(", userPrivateEnabled=").append(userPrivateEnabled);
		sb.append(", lastPrivateListSetResult=").append(lastPrivateListSetResult);
		sb.append('}');
		return sb.toString();
	}

}
