/*
 * Picks a device identifier by platform API level, returning Build.SERIAL on API level 9 and
 * above.
 */
package com.oblezo.ws.cms;

import android.os.Build;

public final class DeviceIdUtils
{

	public static String getDeviceId()
	{
		String deviceId = null;
		if (Integer.parseInt(Build.VERSION.SDK) < 9)
		{
			// Build.SERIAL is not available before API level 9
			new LegacyDeviceIdSource();
			deviceId = "android_id";
		}
		else
		{
			new SerialDeviceIdSource();
			deviceId = Build.SERIAL;
		}
		return deviceId;
	}
}
