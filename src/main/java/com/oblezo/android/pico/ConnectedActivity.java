/*
 * Runs the in-call screen once a call is connected. onCreate registers for call termination,
 * inactive audio channels, QoS reports, audio-route and connectivity changes, and takes screen and
 * proximity locks when their resource flags are set. It also shows the remote party when exactly
 * one dialog exists. onDestroy removes the same registrations; for a push-mode call it either
 * restarts the app or reapplies login settings. finishIfNoCall closes the screen when
 * PhoneCommands lists no dialogs, but with the screen off it only sets pendingFlag, which onResume
 * acts on. The dialog field is shared by cancelDialog and showCallWarningDialog.
 */
package com.oblezo.android.pico;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.infra.RingerMode;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.infra.VibrateMode;
import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.media.AudioRTPSession;
import com.oblezo.android.media.service.IQosCallback;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.ConnectionListener;
import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.CallerIdentity;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.List;

public class ConnectedActivity extends VideoBaseActivity {
	private Bundle savedState;
	private final int maxRetries = 6;
	private final int retryDelay = 100;
	public int callState = 0;
	public String pendingNumber = "";
	/** Set when the call ended with the screen off; onResume then finishes. */
	boolean pendingFlag;
	/** Poor-quality reports in a row (QosReportRunnable); at the CMS's handover retries Wi-Fi is left. */
	int callHandoverRetries;

	/**
	 * Each holds this activity; audioRouteListener, qosListener, channelNotActiveListener and
	 * callTerminatedListener are registered in onCreate and removed in onDestroy.
	 */
	private ConnectionListener audioRouteListener = new ConnectivityChangeListener(this);
	private IQosCallback qosListener = new QosReportCallback(this);
	AudioEngineConnection.ChannelNotActiveCallback channelNotActiveListener = new ChannelNotActiveListener(this);
	StatusListener callTerminatedListener = new CallTerminatedListener(this);
	private BroadcastReceiver receiver = new BluetoothFoundReceiver(this);

	/**
	 * Cancels and clears the shared dialog so showCallWarningDialog can show a new one; it does
	 * nothing when no dialog is open.
	 */
	final void cancelDialog() {
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
	}

	/**
	 * Signals poor quality by playing poor_call_quality.wav when the stored ringer state is
	 * RING_ENABLED, and by a 40 ms vibration when the stored vibrate state is VIBRATE_ENABLED. The
	 * two checks are independent, so either, both or neither may fire.
	 */
	static void alertPoorCallQuality(ConnectedActivity activity) {
		if (RingerMode.valueOf(Prefs.getString(PrefKey.DEVICE_RING_STATE)) == RingerMode.RING_ENABLED) {
			RingtoneController.playFile("poor_call_quality.wav", false,
					AcAudioManager.getInstance().getOutOfCallSpeakerState());
		}
		if (VibrateMode.valueOf(Prefs.getString(PrefKey.DEVICE_VIBRATE_STATE)) == VibrateMode.VIBRATE_ENABLED) {
			((Vibrator) activity.getSystemService("vibrator")).vibrate(40L);
		}
	}

	static void showCallWarningDialog(ConnectedActivity activity) {
		// Only one warning dialog at a time
		if (activity.dialog == null) {
			// The new dialog is kept in activity.dialog so cancelDialog and later warnings can see
			// it.
			ConnectedErrorClickListener listener = new ConnectedErrorClickListener(activity);
			activity.dialog = GuiUtils.showAlertDialog(activity, activity.getString(StringIds.gn),
					activity.getString(StringIds.gl), listener, activity.getString(StringIds.gm), null, null,
					android.R.drawable.ic_dialog_alert);
		}
	}

	/**
	 * Does nothing while any dialog id remains. Otherwise it ends tracking, unmutes the ringer and
	 * releases the screen locks, then finishes only if the screen is on. With the screen off it
	 * sets pendingFlag instead and keeps the proximity lock until onResume finishes.
	 */
	public static void finishIfNoCall(ConnectedActivity activity) {
		if (PhoneCommands.getDialogIds().isEmpty()) {
			ActivityTracker.getInstance();
			ActivityTracker.onCallEnded();
			RingtoneController.unmuteRinger();
			LockManager.releaseScreenLocks();
			AppLogger.debug("Connected", "closeCurrentScreen() - no active call - finish()");
			PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService("power");

			if (powerManager.isScreenOn()) {
				LockManager.releaseProximityLock();
				activity.finish();
			} else {
				activity.pendingFlag = true;
			}
		}

	}

	/**
	 * Handles the end-call key: with an active session it hangs up and returns true, even if
	 * hangUp throws. Without a session it returns false, leaving the key to the default action as
	 * the log states.
	 */
	final boolean showWhenLocked() {
		boolean ret = false;
		if (PhoneCommands.hasActiveSession()) {
			AppLogger.debug("Connected", "KEYCODE_ENDCALL during active call - Hangup");
			try {
				hangUp();
				ActivityTracker.getInstance();
				ActivityTracker.onCallEnded();
				ret = true;
			} catch (Throwable e) {
				ret = true;
				AppLogger.errorWithThrowable("Connected", "hangup error", e);
			}
		} else {
			AppLogger.debug("Connected", "KEYCODE_ENDCAll and no incoming/active call - default action");
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.l);
		AppLogger.debug("Connected", "onCreate()");
		WifiBlockManager.getInstance().onStartCall();
		this.savedState = savedInstanceState;
		PhApp.setCurrentActivity(this);
		CallbackRegistry.addStatusListener(this.callTerminatedListener);
		AudioEngineConnection.registerChannelNotActiveCallback(this.channelNotActiveListener);
		AudioRTPSession.registerChannelQualityOfServiceCallback(this.qosListener);
		AcAudioManager.getInstance().registerAvailableAudioRoutesChangedCallback(availableRoutesListener);
		AcAudioManager.getInstance().registerCurrentAudioRouteChanged(currentRouteListener);
		CallbackRegistry.addConnectionListener(this.audioRouteListener);
		this.callListAdapter.iconResId = DrawableIds.J;
		setScreenType(CallState.CONNECTED);
		this.dialpadView = findViewById(ViewIds.cC);
		this.mainView = findViewById(ViewIds.callDetailsLayout);
		stopCallServices();
		if (PicoUtils.getFlagResource(StringIds.nu)) {
			LockManager.acquireScreenLocks();
		}

		// The remote party is shown only when exactly one dialog exists; with several calls the
		// contact display is left unchanged.
		if (PhoneCommands.getDialogIds().size() == 1) {
			String channelId = null;
			List callIdsIds = PhoneCommands.getDialogIds();
			if (callIdsIds.size() == 1) {
				channelId = (String) callIdsIds.get(0);
			} else {
				channelId = PhoneCommands.getCurrentCallId();
			}
			// Shows the user name from the session's display info, falling back to the call id
			// when there is no display info.
			CallerIdentity remoteId = PhoneCommands.getCallDisplayInfo(PhoneCommands
					.findSession(channelId));
			if (remoteId == null) {
				showContact(PhoneCommands.getCallId(channelId));
			} else {
				showContact(remoteId.getUserName());
			}
		}

		stopIconAnimation();
		updateSpeakerButton();
		ActivityTracker.getInstance();
		ActivityTracker.onCallStarted();

		// When the flag resource is set and details are visible, the proximity lock is released
		// and taken again for this screen.
		if (PicoUtils.getFlagResource(StringIds.dy) && !this.detailsHidden) {
			LockManager.releaseProximityLock();
			LockManager.acquireProximityLock();
		}

		// A call that ended before this screen was created goes to finishIfNoCall, which closes
		// the screen if no dialog remains.
		if (PhoneCommands.callEnded) {
			finishIfNoCall(this);
		}
		AppLogger.debug("Connected", "end of onCreate()");
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug("Connected", "ondesttroy");
		cancelDialog();
		CallbackRegistry.removeStatusListener(this.callTerminatedListener);
		AudioEngineConnection.unregisterChannelNotActiveCallback(this.channelNotActiveListener);
		AudioRTPSession.unregisterChannelQualityOfServiceCallback(this.qosListener);
		AcAudioManager.getInstance().unregisterAvailableAudioRoutesChangedCallback(availableRoutesListener);
		AcAudioManager.getInstance().unregisterCurrentAudioRouteChanged(currentRouteListener);
		CallbackRegistry.removeConnectionListener(this.audioRouteListener);
		super.onDestroy();
		ActivityTracker.getInstance();
		ActivityTracker.onCallEnded();
		// A push-mode call clears its flag. If that call was not taken in the foreground, the app
		// is marked closed and restarted; otherwise the push flags are cleared and login settings
		// reapplied. Without push mode only the login state is refreshed.
		if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL)) {
			Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, false);
			ActivityTracker.getInstance();
			ActivityTracker.setLoggedIn(PhoneCommands.isLoggedIn());
			if (!Prefs.getBoolean(PrefKey.PUSH_CALL_IN_FOREGROUND)) {
				Prefs.setBoolean(PrefKey.APP_OPEN, false);
				PicoUtils.restartApplicationAgain();
			} else {
				Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, false);
				Prefs.setBoolean(PrefKey.PUSH_CALL_IN_FOREGROUND, false);
				LoginManager.applyLoginSettings();
			}

		} else {
			ActivityTracker.getInstance();
			ActivityTracker.setLoggedIn(PhoneCommands.isLoggedIn());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		AppLogger.debug("Connected", "connected screen key down code: " + keyCode + " event: "
				+ event);
		switch (keyCode) {
		// Back (4) never ends the call. With the dialpad open it unselects the mute button, hides
		// the dialpad and opens the TC screen; otherwise the task goes to the background. Other
		// keys return false without reaching the superclass.
		case 4:
			if (this.dialpadShown) {
				if (this.muteButton != null) {
					this.muteButton.setSelected(false);
				}
				hideDialpad();
				openTCScreen();
			} else {
				moveTaskToBack(true);
			}

			status = true;
			break;
		default:
			status = false;
		}
		return status;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks run in order: a waiting incoming call reopens IncomingCallActivity, then a
		// deferred pendingFlag finish, then closing when there is no active session outside push
		// mode. Otherwise the proximity lock is retaken when flagged and the route button is
		// refreshed.
		if (PhoneCommands.hasIncomingWaiting() && IncomingCallActivity.isActive) {
			AppLogger.debug("Connected", "restart incoming call ");
			startActivity(new Intent(AppContext.getContext(), IncomingCallActivity.class));
		} else if (this.pendingFlag) {
			LockManager.releaseProximityLock();
			finish();
		} else if (!PhoneCommands.hasActiveSession() && !Prefs.getBoolean(PrefKey.PUSH_MODE_CALL)) {
			AppLogger.info("Connected", "no active call in onresume");
			finishIfNoCall(this);
		} else {
			if (PicoUtils.getFlagResource(StringIds.dy) && !this.detailsHidden) {
				LockManager.acquireProximityLock();
			}
			updateAudioRouteButton();
		}
	}
}
