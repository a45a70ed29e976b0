package com.oblezo.android.pico;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * onCreate does not call super, which Android rejects with an exception at launch.
 */
public class LocationActivity
    extends FragmentActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    }
}
