/*
 * Opens the main screen on the recent-calls tab through PicoStartTab, then finishes at once so
 * this launcher activity does not stay on the back stack.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.os.Bundle;

import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.log.AppLogger;

public class LaunchRecentsActivity extends Activity 
{
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        AppLogger.info("LaunchRecentsActivity", "LaunchRecentsActivity");
        PicoStartTab.startTab(StartTabType.RECENT_CALLS, null);        
        finish();
    }
}
