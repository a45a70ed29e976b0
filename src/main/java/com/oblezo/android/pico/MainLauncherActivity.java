/*
 * Forwards straight to SplashActivity and finishes, so this entry activity is not left behind it.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainLauncherActivity extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        startActivity( new Intent( this, SplashActivity.class ) );
        finish();
    }
}
