/*
 * Turns phone call state broadcasts into audio interruption events that are shared with the
 * headset receiver. Ringing or off-hook signals InterruptionListenerOS(0), records in
 * wasInterruptedDuringCall whether audio had started, and marks interruptionState INTERRUPTED.
 * Idle clears interruptionState and, unless headset audio is connected, signals
 * InterruptionListenerOS(1).
 */
package com.ixlator.android.media;

import static com.ixlator.android.media.AudioIF.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/* package */class TelephonyEventInterceptor extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra("state");
		if(null != state) {
			
			AudioEngineAC.nDebugPrint(new String("\nTelephonyEventInterceptor: state = " + state));
			
			// Because both branches below require NOT_INTERRUPTED, ringing followed by off-hook
			// signals the start only once; the second event just sets INTERRUPTED again.
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				// Handle the state at the onset of the call
				
				if(AudioIF$InterruptionState.NOT_INTERRUPTED.equals(interruptionState) && true == audioStarted) {
					AudioEngineAC.nDebugPrint(new String("wasInterruptedDuringCall = " + wasInterruptedDuringCall));
					wasInterruptedDuringCall = true;    
				    InterruptionListenerOS
					(
						0 					// 0 is interruption began
					);
				}
				
				else if(AudioIF$InterruptionState.NOT_INTERRUPTED.equals(interruptionState) && false == audioStarted) {
					AudioEngineAC.nDebugPrint(new String("wasInterruptedDuringCall = " + wasInterruptedDuringCall));
					wasInterruptedDuringCall = false;    
				    InterruptionListenerOS
					(
						0 					// 0 is interruption began
					);
				}
				
				interruptionState = AudioIF$InterruptionState.INTERRUPTED;
			}
			
			else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				// Handle the state at the end of the call
				
				interruptionState = AudioIF$InterruptionState.NOT_INTERRUPTED;
				// While headset audio is up, the end signal is left to
				// BluetoothHeadsetEventInterceptor's audio-disconnect branch, which reads the same
				// flags.
				if(false == isBTHSConnected) {
					
					// If audio had been interrupted and Bluetooth is in any state other than
					// NOT_AVAILABLE, the flag is cleared and the state moves to AVAILABLE_POSTGSM
					// before the end is signalled.
					if(true == wasInterruptedDuringCall && false == AudioIF$BluetoothState.NOT_AVAILABLE.equals(mBluetoothState)) {
						wasInterruptedDuringCall = false;
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> AVAILABLE_POSTGSM"));
						mBluetoothState = AudioIF$BluetoothState.AVAILABLE_POSTGSM;
					}
					
				    InterruptionListenerOS
					(
						1 					// 1 is interruption ended
					);
				}
			}
			
		}
	}
}
