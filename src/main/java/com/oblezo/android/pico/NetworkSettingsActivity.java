/*
 * Edits the stored DataPolicy through three switches: automatic, Wi-Fi and 3G. applyNetworkMode
 * writes a policy into the switch states, and getSelectedPolicy reads the switches back into a
 * policy. All three switches share one NetworkSwitchListener. On creation, a stored NONE policy is
 * replaced by AUTOMATIC and saved before the switches are set.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.ui.ACSwitch;

public class NetworkSettingsActivity extends BaseToolbarActivity
{
    static String TAG = "NetworkSettingsActivity";
    ACSwitch thirdGenSwitch, wifiSwitch, automaticSwitch;
    /**
     * Used only by getSelectedPolicy to choose a fallback when both network switches are off. Its
     * initial value is BOTH_NETWORKS.
     */
    DataPolicy networkMode = DataPolicy.BOTH_NETWORKS;

    /**
     * Automatic takes priority over the other switches. One network on gives that network only,
     * and both on gives BOTH_NETWORKS. With both off, a WIFI_ONLY networkMode becomes
     * THIRD_GENARATION_ONLY and the reverse also holds. Any other networkMode, such as the initial
     * BOTH_NETWORKS, yields BOTH_NETWORKS.
     */
    DataPolicy getSelectedPolicy()
    {
        DataPolicy policy;
        if ( automaticSwitch.isChecked() )
        {
            policy = DataPolicy.AUTOMATIC;
        }
        else
        {
            if ( !wifiSwitch.isChecked() || !thirdGenSwitch.isChecked() )
            {
                if ( wifiSwitch.isChecked() )
                {
                    return DataPolicy.WIFI_ONLY;
                }
                if ( thirdGenSwitch.isChecked() )
                {
                    return DataPolicy.THIRD_GENARATION_ONLY;
                }
                // both switches off: fall over to the other network instead of none
                switch ( networkMode )
                {
                case WIFI_ONLY:
                    return DataPolicy.THIRD_GENARATION_ONLY;
                case THIRD_GENARATION_ONLY:
                    return DataPolicy.WIFI_ONLY;
                default:
                    break;
                }
            }
            policy = DataPolicy.BOTH_NETWORKS;
        }
        return policy;
    }

    void applyNetworkMode( DataPolicy mode )
    {
        // AUTOMATIC unchecks and disables both network switches. The other three named modes
        // re-enable both switches and set their checks. Any other value, such as NONE, leaves the
        // switches unchanged.
        switch ( mode )
        {
        case BOTH_NETWORKS:
            automaticSwitch.setChecked( false );
            wifiSwitch.setChecked( true );
            wifiSwitch.setEnabled( true );
            thirdGenSwitch.setChecked( true );
            thirdGenSwitch.setEnabled( true );
            break;
        case THIRD_GENARATION_ONLY:
            automaticSwitch.setChecked( false );
            wifiSwitch.setChecked( false );
            wifiSwitch.setEnabled( true );
            thirdGenSwitch.setChecked( true );
            thirdGenSwitch.setEnabled( true );
            break;
        case WIFI_ONLY:
            automaticSwitch.setChecked( false );
            wifiSwitch.setChecked( true );
            wifiSwitch.setEnabled( true );
            thirdGenSwitch.setChecked( false );
            thirdGenSwitch.setEnabled( true );
            break;
        case AUTOMATIC:
            automaticSwitch.setChecked( true );
            wifiSwitch.setChecked( false );
            wifiSwitch.setEnabled( false );
            thirdGenSwitch.setChecked( false );
            thirdGenSwitch.setEnabled( false );
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( LayoutIds.network_settings );
        automaticSwitch = (ACSwitch) findViewById( ViewIds.network_automatic_switch );
        wifiSwitch = (ACSwitch) findViewById( ViewIds.network_wifi_switch );
        thirdGenSwitch = (ACSwitch) findViewById( ViewIds.network_3g_switch );
        NetworkSwitchListener listener = new NetworkSwitchListener( this );
        automaticSwitch.setCheckedChangeListener( listener );
        wifiSwitch.setCheckedChangeListener( listener );
        thirdGenSwitch.setCheckedChangeListener( listener );
        DataPolicy policy = AppSettings.getDataPolicy();
        // NONE is turned into AUTOMATIC and saved, so the switches always show a real policy.
        if ( policy == DataPolicy.NONE )
        {
        	policy = DataPolicy.AUTOMATIC;
        	AppSettings.setDataPolicy(policy);
        }
        applyNetworkMode( AppSettings.getDataPolicy() );
        
        LinearLayout v = (LinearLayout) findViewById( ViewIds.network_extra_layout );
        ContentSharingUtils.hasStoragePermission();
        // The extra settings section is always hidden.
        v.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // BACK finishes the activity and is also passed on to the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            finish();
        }
        return super.onKeyDown( keyCode, event );
    }
}
