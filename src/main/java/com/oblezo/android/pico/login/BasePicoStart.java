/*
 * Checks the app state when the activity is created and also handles an incoming-call push through
 * a static method. onCreate sends the user to SplashActivity unless LoginManager reports
 * AppState.ACTIVE. Otherwise it registers itself as PhApp's current activity, picks the voice
 * engine type from resources and logs version, device and build details. openTCScreen either
 * starts IncomingCallActivity for a pending push call, or clears push mode and logs out while
 * keeping the session when the push has expired.
 */
package com.oblezo.android.pico.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;

import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.IncomingCallActivity;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.c2dm.PushInfo;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.device.DeviceInfo;

import java.util.Date;

public class BasePicoStart extends BaseToolbarActivity { 
	protected boolean redirectedToSplash = false;

    public static boolean openTCScreen() {
        boolean redirected = false;
        PushInfo pushInfo = AppSettings.getPushInfo();

        // A timestamp at or before the current time in milliseconds counts as expired, so one
        // exactly equal to now is already expired. The method returns true only when
        // IncomingCallActivity was started.
        if (pushInfo.getTimestamp() <= (new Date()).getTime()) {
            Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, false);
            Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, false);
            AppLogger.debug("BasePicoStart", "the push incoming call timed out close the app");
            LogoutManager.logoutKeepSession();
            
        } else {
            Intent i = new Intent(AppContext.getContext(), IncomingCallActivity.class);
            i.putExtra("secondcall", false);
            // The caller id goes into both the callee and the callee_number extras.
            i.putExtra("callee", pushInfo.getCallerId());
            i.putExtra("callee_number", pushInfo.getCallerId());
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
            // context, and this start goes through AppContext.getContext() instead of an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(i);
            redirected = true;
        }
        
         return redirected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppState appState = LoginManager.getAppState();
        // Any state other than ACTIVE sends the user to the splash screen and finishes this
        // activity. redirectedToSplash records this so subclasses can tell that setup was skipped.
        if (appState != AppState.ACTIVE) {          
        	startActivity(new Intent(this, SplashActivity.class));
        	redirectedToSplash = true;
        	finish();
        	
        } else {
            PhApp.setCurrentActivity(this); // only if  not in splash screen
            // The handler is created only when none is set yet.
            if(handler == null) {
        	    handler = new Handler();
            }
	        // valueOf throws IllegalArgumentException when the voiceEngineType string matches no
	        // VeType constant name.
	        PhApp.veType = AudioEngine.VeType.valueOf(getString(StringIds.voiceEngineType));

	        String buildstring = getString(StringIds.buildNumber);
		    AppLogger.info("Device", "*********************************************************************");
		    AppLogger.info("Device", "--->>> PicoStart " + DeviceInfo.getVersionName((Context) this) + " Build Number: " + buildstring);

            displayDeviceInfo();
        
		    AppLogger.info("BasePicoStart","Vendor: "+getResources().getText(StringIds.vendorName) +" VE: "+ PhApp.veType + " " 
					+ (PicoUtils.isSipOnly()?"(STANDALONE)":"(CMS)") );
	        AppLogger.info("BasePicoStart","Build Number: " + getString(StringIds.buildNumber));
	        
	        LoginManager.applyAppState(AppState.ACTIVE);
        }
	        
    }
    
    
    /**
     * Logs device, screen, network and build details.
     */
    private void displayDeviceInfo() {
        String architecture = System.getProperty("os.arch");

        Display display = getWindowManager().getDefaultDisplay();
        final Point p = new Point();
        // getSize fills the point with width and height in pixels, logged as width x height, for
        // example 1080x1920.
        display.getSize(p);
        String screenResolution = p.x + "x" + p.y;

        String networkType = DeviceInfo.getNetworkTypeName(this);
        
        String carrierName = DeviceInfo.getCarrierName(this);

		AppLogger.info("Device", "Device resolution: " + DeviceInfo.getDisplayDensity(this));
        AppLogger.info("Device", "Screen resolution: " + screenResolution);
        AppLogger.info("Device", "Network type: " + networkType);

        String kernelVersion = DeviceInfo.getOsVersion();
        AppLogger.info("Device", "Kernel version: " + kernelVersion + ", architecture: " + architecture);
        AppLogger.info("Device", "SDK: " + Build.VERSION.SDK_INT + ", release: " + Build.VERSION.RELEASE + ", device: " + Build.DEVICE);
        AppLogger.info("Device", "Carrier: " + carrierName);
        AppLogger.info("Device", DeviceInfo.isDeviceRooted() ? "Device is ROOTED" : "Device is not rooted");
        AppLogger.info("Device", "Brand: " + Build.BRAND + ", model: " + Build.MODEL + ", build: " + Build.DISPLAY);
        AppLogger.info("Device", "Tags: " + Build.TAGS);
        AppLogger.info("Device", "*******************************************************************");
    }

    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean ret = true;        
        // Back moves the whole task to the background instead of finishing this activity, and
        // returning true consumes the key; other keys get the default handling from super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
        } else {
            ret = super.onKeyDown(keyCode, msg);
        }
        return ret;
    }    

}
