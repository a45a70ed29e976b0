/*
 * Collects the device and app details sent to the server: language, app version numbers, provider
 * and vendor, and an OS identifier. It adds values read from the TelephonyManager (device id, the
 * current network operator split into MCC and MNC, subscriber id, line number) and the
 * Build.DEVICE name. Everything is gathered once in the constructor, which needs a Context that
 * returns the telephony service. toJsonObject and toJsonString then render these fields in two
 * forms that differ in which keys they include.
 */
package com.ixlator.android.cmms;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixlator.android.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class MobileDeviceParams extends JsonEntity implements JsonSerializable
{

	private final String language;
	private final String identifier;
	private final String imsi;
	private final String osIdentifier;

	private String currentMCC;
	private String currentMNC;
	private String homeMCC;
	private String homeMNC;
	private final String platform;
	private final String hardwareIdentifier;
	private final String msisdn;

	private final int majorVersion;
	private final int minorVersion;
	private final int patchVersion;
	private final String applicationProvider;
	private final String applicationVendor;

	/**
	 * hideRealIMSi replaces the subscriber id with an empty string in both outputs; a null
	 * subscriber id or null line number also becomes an empty string.
	 */
	MobileDeviceParams(final Context context, String language, int majorVersion, int minorVersion, int patchVersion,
			String applicationProvider, String applicationVendor, final String osIdentifier, boolean hideRealIMSi)
	{
		this.language = language;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.patchVersion = patchVersion;
		this.applicationProvider = applicationProvider;
		this.applicationVendor = applicationVendor;
		this.osIdentifier = osIdentifier;

		final TelephonyManager mTMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		identifier = mTMgr.getDeviceId();
		String operator = mTMgr.getNetworkOperator();
		try
		{
			// MCC is the first three digits of the operator code, MNC the rest
			if (operator != null)
			{
				// For an operator code of "310260" this gives MCC "310" and MNC "260". A code
				// shorter than three characters, such as an empty string, makes substring throw,
				// and the catch below then sets both to "0".
				currentMCC = operator.substring(0, 3);
				currentMNC = operator.substring(3);
			}
			else
			{
				// A null operator code gives "0" for both, the same as the failure case.
				currentMCC = "0";
				currentMNC = "0";
			}

		}
		catch (Exception e)
		{
			currentMCC = "0";
			currentMNC = "0";
		}

		hardwareIdentifier = android.os.Build.DEVICE;

		String retrievedIMSI = mTMgr.getSubscriberId();
		if (hideRealIMSi || retrievedIMSI == null)
		{
			imsi = "";
		}
		else
		{
			imsi = retrievedIMSI;
		}
		Logger.debug("MDP", "Current IMSI " + retrievedIMSI);
		// The platform string is fixed; only toJsonString outputs it, and toJsonObject has no
		// platform key.
		platform = "com.ixlator.platform.android";
		String str = mTMgr.getLine1Number();
		msisdn = (str == null) ? "" : str;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("language", language);
		json.put("identifier", identifier);
		json.put("imsi", imsi);
		json.put("hardwareIdentifier", hardwareIdentifier);
		json.put("osIdentifier", osIdentifier);
		json.put("currentMCC", currentMCC);
		json.put("currentMNC", currentMNC);
		// JSONObject.put with a null value removes the key, so a null homeMCC, homeMNC or other
		// string simply leaves that key out of this object.
		json.put("homeMCC", homeMCC);
		json.put("homeMNC", homeMNC);
		json.put("msisdn", msisdn);
		
		json.put("majorVersion", majorVersion);
		json.put("minorVersion", minorVersion);
		json.put("patchVersion", patchVersion);
		
		if(applicationProvider != null)
		{
			json.put("applicationProvider", applicationProvider);
		}

		if(applicationVendor != null)
		{
			json.put("applicationVendor", applicationVendor);
		}
		
		return json;
	}

	@Override
	public final String toJsonString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"language\": \"").append(language).append("\",");
		sb.append("\"identifier\": \"").append(identifier).append("\",");
		sb.append("\"imsi\": \"").append(imsi).append("\",");
		sb.append("\"hardwareIdentifier\": \"").append(hardwareIdentifier).append("\",");
		sb.append("\"osIdentifier\": \"").append(osIdentifier).append("\",");
		// Here null MCC and MNC values are skipped explicitly. Every key written so far ends with
		// a comma, which is why the last version number closes the object without one.
		if (currentMCC != null)
		{
			sb.append("\"currentMCC\": \"").append(currentMCC).append("\",");
		}
		if (currentMNC != null)
		{
			sb.append("\"currentMNC\": \"").append(currentMNC).append("\",");
		}
		if (homeMCC != null)
		{
			sb.append("\"homeMCC\": \"").append(homeMCC).append("\",");
		}
		if (homeMNC != null)
		{
			sb.append("\"homeMNC\": \"").append(homeMNC).append("\",");
		}
		if(applicationProvider != null)
		{
			sb.append("\"applicationProvider\": \"").append(applicationProvider).append("\",");
		}

		if(applicationVendor != null)
		{
			sb.append("\"applicationVendor\": \"").append(applicationVendor).append("\",");
		}
		
		sb.append("\"platform\": \"").append(platform).append("\",");
		sb.append("\"msisdn\": \"").append(msisdn).append("\",");
		sb.append("\"majorVersion\":").append(majorVersion).append(",");
		sb.append("\"minorVersion\":").append(minorVersion).append(",");
		sb.append("\"patchVersion\":").append(patchVersion);
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("MobileDeviceParams");
		sb.append("{language='").append(language).append('\'');
		sb.append(", identifier='").append(identifier).append('\'');
		sb.append(", imsi='").append(imsi).append('\'');
		sb.append(", hardwareIdentifier='").append(hardwareIdentifier).append('\'');
		sb.append(", osIdentifier='").append(osIdentifier).append('\'');
		sb.append(", currentMCC='").append(currentMCC).append('\'');
		sb.append(", currentMNC='").append(currentMNC).append('\'');
		sb.append(", homeMCC='").append(homeMCC).append('\'');
		sb.append(", homeMNC='").append(homeMNC).append('\'');
		sb.append(", platform='").append(platform).append('\'');
		sb.append(", msisdn='").append(msisdn).append('\'');
		sb.append(", majorVersion=").append(majorVersion);
		sb.append(", minorVersion=").append(minorVersion);
		sb.append(", patchVersion=").append(patchVersion);
		sb.append(", applicationProvider='").append(applicationProvider).append('\'');
		sb.append(", applicationVendor='").append(applicationVendor).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
