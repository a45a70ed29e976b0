/*
 * Turns taps on the in-call dialpad into DTMF tones. Each key view is matched by identity and
 * passed to playDtmf with a digit string and two numeric codes. Nothing happens while the dialpad
 * is unavailable.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.log.GeneralUtils;

/**
 * Plays DTMF tones for the dialpad keys.
 */
final class DtmfKeyClickListener implements View.OnClickListener {

	final BaseCallDTMFActivity activity;
	
	DtmfKeyClickListener(BaseCallDTMFActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (activity.dialpadAvailable) {
			
			GeneralUtils.restartTone(activity, -1);
			
			// Digits 1 to 9 pass the same number as both numeric arguments; e.g. dialKey5 gives
			// ("5", 5, 5).
			if (v == activity.dialKey1) {
				activity.playDtmf("1", 1, 1);
			} 
			else if (v == activity.dialKey2) {
				activity.playDtmf("2", 2, 2);
			} 
			else if (v == activity.dialKey3) {
				activity.playDtmf("3", 3, 3);
			} 
			else if (v == activity.dialKey4) {
				activity.playDtmf("4", 4, 4);
			} 
			else if (v == activity.dialKey5) {
				activity.playDtmf("5", 5, 5);
			} 
			else if (v == activity.dialKey6) {
				activity.playDtmf("6", 6, 6);
			} 
			else if (v == activity.dialKey7) {
				activity.playDtmf("7", 7, 7);
			} 
			else if (v == activity.dialKey8) {
				activity.playDtmf("8", 8, 8);
			} 
			else if (v == activity.dialKey9) {
				activity.playDtmf("9", 9, 9);
			} 
			else if (v == activity.deleteButton) {
				// Keys without a digit use three button fields: deleteButton sends "*", callButton
				// "0" and closeButton "#". For these the second argument is 0 and the third is 10,
				// 0 and 11.
				activity.playDtmf("*", 0, 10);
			} 
			else if (v == activity.callButton) {
				activity.playDtmf("0", 0, 0);
			} 
			else if (v == activity.closeButton) {
				activity.playDtmf("#", 0, 11);
			}
		}
	}
}
