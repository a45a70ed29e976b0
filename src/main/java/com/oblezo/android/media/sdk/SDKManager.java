package com.oblezo.android.media.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.oblezo.android.media.security.HttpManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reports SDK installations to the SDK monitoring server.
 *
 */
public class SDKManager {
    /**
     * Generate a key to represent a device installation. Uses the Android ID,
     * Build parameters and a MD5 hash to generate a UID per device.
     */
    private static String generateDeviceId(Context context)
    {
			// The result is the 16-byte MD5 digest as 32 uppercase hex characters, so every device
			// ID has the same length.
			String m_strDevUID = "";
			// The Build fields are appended in a fixed order after this prefix. Changing the
			// prefix or the order changes the ID that existing devices report.
			String DeviceID = "BB";
			DeviceID += Build.BOARD;
			DeviceID += Build.BRAND;
			DeviceID += Build.CPU_ABI;
			DeviceID += Build.DEVICE;
			DeviceID += Build.DISPLAY;
			DeviceID += Build.HOST;
			DeviceID += Build.ID;
			DeviceID += Build.MANUFACTURER;
			DeviceID += Build.MODEL;
			DeviceID += Build.PRODUCT;
			DeviceID += Build.TAGS;
			DeviceID += Build.TYPE;
			DeviceID += Build.USER;

			String strAndroidID = "";
			
			// Any failure while reading the Android ID leaves it empty, so the ID then rests on
			// the Build fields alone.
			try {
				strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Throwable e) {
			}
			
			DeviceID += strAndroidID;

			byte[] HashedID = null;
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The length passed is the string's char count, not the byte count of getBytes().
			messageDigest.update(DeviceID.getBytes(), 0, DeviceID.length());
			HashedID = messageDigest.digest();
			
			for (int t = 0; t < HashedID.length; t++) {
	            // Masking with 0xff maps the signed byte to 0..255, e.g. -1 becomes 255, which
	            // prints as "ff".
	            int i=(int)HashedID[t] & 0xff; 
	            // This pads single-digit values so that each byte always yields two hex
	            // characters, e.g. 10 gives "0a", not "a".
	            if (i <= 0x0F)
	                m_strDevUID += "0";
	            m_strDevUID += Integer.toHexString(i);
			}

			m_strDevUID = m_strDevUID.toUpperCase();

			return m_strDevUID;
    }

    /**
      * Send a HTTP POST event to the SDK reporting server with the app name and device ID,
      * falling back to a second address if the first one fails.
      *
      * @return true if either post succeeded
      */
    static boolean sendEvent(Context context)
    {
        HttpManager httpManager = new HttpManager();
        boolean sent = false;
    	String strAppName = context.getPackageName();
    	String strDevID = generateDeviceId(context);
    	// The second address is tried only when the first post returns false. Each post has its
    	// own 15000 ms connection and socket timeout.
    	sent = httpManager.performHttpPost("https://monitoring.sdk.example/v1.0/SDKMonitoring/logSdkActivation?applicationName=" + strAppName + "&deviceId=" + strDevID, null, 15000);
    	if (!sent)
    		sent = httpManager.performHttpPost("https://203.0.113.10/v1.0/SDKMonitoring/logSdkActivation?applicationName=" + strAppName + "&deviceId=" + strDevID, null, 15000);
        return sent;
    }

    /**
      * Send install event for SDK to the SDK HTTP server on a background thread. The event is
      * only reported until it has been logged successfully once for the application installation.
      */
    public static void sendInstallEvent(Context context)
    {
        // This runs off the calling thread because sendEvent does network I/O and may block for up
        // to two 15-second timeouts.
        Thread initThread = new Thread( new SdkInitializer(context) );
        initThread.start();
    }
}
