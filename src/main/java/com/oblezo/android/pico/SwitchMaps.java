/*
 * Four tables turn audio routes, call view modes, call states and SIP dialog states into small
 * case numbers, filled once when the class loads. Enum tables index by ordinal, while the
 * CallViewMode table indexes by constant value minus one. Slots never written stay 0, which
 * matches no case.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.AcAudioManager;
import com.oblezo.sip.dialog.DialogState;

/**
 * Synthetic helper for enum switch.
 */
final class SwitchMaps {

	/**
	 * Only BLUETOOTH, HEADSET and SPEAKER get numbers 1 to 3; any other route's slot stays 0.
	 */
	static final int[] $SwitchMap$com$oblezo$android$media$AcAudioManager$AudioRoute = new int[AcAudioManager.AudioRoute.values().length];
	static final int[] $SwitchMap$com$oblezo$android$pico$CallViewMode;
	static final int[] $SwitchMap$com$oblezo$android$pico$CallState;
	static final int[] $SwitchMap$com$oblezo$stack$sip$dialog$DialogState;
	
	static {
		
		// Separate try blocks let a NoSuchFieldError for one constant leave just that slot at 0.
		try {
			
			$SwitchMap$com$oblezo$android$media$AcAudioManager$AudioRoute[AcAudioManager.AudioRoute.BLUETOOTH.ordinal()] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$media$AcAudioManager$AudioRoute[AcAudioManager.AudioRoute.HEADSET.ordinal()] = 2;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$media$AcAudioManager$AudioRoute[AcAudioManager.AudioRoute.SPEAKER.ordinal()] = 3;
			
		} catch (NoSuchFieldError e) {}
		
		// CallViewMode constants are used as values, not ordinals, so a constant of 1 lands in
		// slot 0. The array is still sized by values().length.
		$SwitchMap$com$oblezo$android$pico$CallViewMode = new int[CallViewMode.values().length];
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallViewMode[CallViewMode.NORMAL - 1] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallViewMode[CallViewMode.DIALPAD - 1] = 2;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallViewMode[CallViewMode.HOLD - 1] = 3;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallViewMode[CallViewMode.CONFERENCE - 1] = 4;
			
		} catch (NoSuchFieldError e) {}
		
		// HELD gets no entry, so its slot stays 0. Numbers follow this order, not declaration
		// order: INCOMING, ordinal 2, gets 2, and OUTGOING, ordinal 1, gets 3.
		$SwitchMap$com$oblezo$android$pico$CallState = new int[CallState.values().length];
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallState[CallState.CONNECTED.ordinal()] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallState[CallState.INCOMING.ordinal()] = 2;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallState[CallState.OUTGOING.ordinal()] = 3;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallState[CallState.ENDED.ordinal()] = 4;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$android$pico$CallState[CallState.PUSH_CONNECTING.ordinal()] = 5;
			
		} catch (NoSuchFieldError e) {}
		
		// Only OPEN and MODIFYING get numbers, the same two states SipStateTask's switch acts on.
		$SwitchMap$com$oblezo$stack$sip$dialog$DialogState = new int[DialogState.values().length];
		
		try {
			
			$SwitchMap$com$oblezo$stack$sip$dialog$DialogState[DialogState.OPEN.ordinal()] = 1;
			
		} catch (NoSuchFieldError e) {}
		
		try {
			
			$SwitchMap$com$oblezo$stack$sip$dialog$DialogState[DialogState.MODIFYING.ordinal()] = 2;
		
		} catch (NoSuchFieldError e) {}
	}
}
