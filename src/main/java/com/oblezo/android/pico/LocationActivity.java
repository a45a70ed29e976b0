package com.oblezo.android.pico;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * onCreate calls super, as Android requires at launch.
 */
public class LocationActivity
    extends FragmentActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }
}
