/*
 * Keeps static Bluetooth audio state and offers two helpers: one puts the AudioManager mode and
 * SCO routing back to normal, the other reports whether any bonded device looks like an audio
 * device. Both work through private static audio manager and adapter handles, and they do nothing
 * or return false while those handles are null.
 */
package com.oblezo.android.pico.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import com.oblezo.log.AppLogger;

import java.util.Set;

public final class BluetoothAudio
{
	private static AudioManager audioManager = null;
	public static boolean audioRouted = false;
	
	private static BluetoothAdapter adapter = null;
	public static String tag = "Bluetooth";
	
	/**
	 * When A2DP is off, this clears audioRouted, stops SCO and turns it off, then switches to
	 * MODE_NORMAL. When A2DP is on, it only resets the mode to MODE_NORMAL.
	 */
	public static void resetAudioMode()
	{
		if (audioManager != null)
		{
			if (!audioManager.isBluetoothA2dpOn())
			{
				if (audioManager != null)
				{
					audioRouted = false;
					
					AppLogger.debug(tag, "enable bluetooth: " + audioRouted);
					
					AppLogger.debug(tag, "disable bluetooth");
					
					if (audioManager.isBluetoothA2dpOn())
					{
						audioManager.setMode(AudioManager.MODE_IN_CALL);
					}
					else
					{
						audioManager.stopBluetoothSco();
						audioManager.setBluetoothScoOn(false);
						audioManager.setMode(AudioManager.MODE_NORMAL);    						
					}
				}
			}
			else
			{
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
	}
	
	/**
	 * Returns true at the first bonded device whose class advertises the RENDER service or matches
	 * one of the three audio device classes below. It returns false when the adapter is missing or
	 * disabled, when the bonded set is empty, or when no device matches.
	 */
	public static boolean hasBluetoothAudioDevice()
	{
		boolean res = false;
		
		if (adapter == null)
		{
			return false;
		}
		
		if (!adapter.isEnabled())
		{
			return false;
		}
		
		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
		
		for (BluetoothDevice device : pairedDevices)
		{
            BluetoothClass deviceClass = device.getBluetoothClass();
           
            // A device that reports no class is skipped rather than counted as audio.
            if (deviceClass == null)
            {
            	continue;
            }
            
			if (deviceClass.hasService(BluetoothClass.Service.RENDER))
            {
				return true;
            }
            
            // Device classes accepted as audio devices: car audio, hands-free and wearable headset
            
            if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)
            {
            	return true;
            }
            
            if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)
            {
            	return true;
            }
            
            if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
            {
            	return true;
            }

		}
		
		return res;
	}
}
