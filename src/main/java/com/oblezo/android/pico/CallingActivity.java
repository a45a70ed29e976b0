/*
 * Runs the outgoing-call screen for the number passed in the "phone_number" extra. onCreate
 * registers four CallbackRegistry listeners and two audio-route callbacks, starts call services
 * and lets LoginManager.callPolicy fill callInfo. It then uses callInfo.routeType to choose a
 * native GSM dial, a retry/cancel dialog, a rejection, or PhoneCommands.makeCall. getScreenType
 * closes the screen once the call is over. onDestroy removes every registration and opens
 * ConnectedActivity while PhoneCommands still lists dialog ids. PicoUtils.enabled is shared static
 * state: it is set true when the call starts and false when getScreenType closes the screen.
 */
package com.oblezo.android.pico;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.pico.callpolicy.CallPolicyResult;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.ResetListener;
import com.oblezo.android.pico.events.MessageListener;
import com.oblezo.android.pico.events.ResultListener;
import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.TimerTask;

public class CallingActivity extends BaseCallActivity {
	/**
	 * The number from the intent; redirectCall may replace it with the policy's display number,
	 * and getScreenType records it through PicoUtils.saveCurrentCallToDb.
	 */
	private String phoneNumber;
	private TimerTask timeoutTask;
	/**
	 * Each listener holds this activity; they are registered in onCreate only when a number is
	 * present, and removed and nulled in onDestroy.
	 */
	ResultListener callListener = new StunResponseListener(this);
	ResetListener resetListener = new CallingCallbackListener(this);
	MessageListener callbackListener = new EstablishedCallListener(this);
	StatusListener eventListener = new TerminatedCallListener(this);
	/**
	 * Filled by the call policy in onCreate: routeType picks the dial path, dialNumber is what
	 * makeCall dials, and displayNumber is used for a GSM redirect.
	 */
	CallPolicyResult callInfo;

	/**
	 * Hands the call to the native GSM dialer, using the policy's displayNumber when set and the
	 * original number otherwise, then closes this screen.
	 */
	final void redirectCall() {
		if (this.callInfo.displayNumber != null) {
			this.phoneNumber = this.callInfo.displayNumber;
		}
		PicoUtils.dialGsmNumber(this, this.phoneNumber);
		finish();
	}

	/**
	 * Only re-enables the mute button.
	 */
	final void showWhenLocked() {
		this.muteButton.setEnabled(true);
	}

	/**
	 * Closes the screen after the call. It clears PicoUtils.enabled, which onPause checks before
	 * cancelling timeoutTask, and marks the call ended and refreshes the login state in
	 * ActivityTracker. It then releases the proximity lock, unmutes the ringer and records
	 * phoneNumber before finishing.
	 */
	public final void getScreenType() {
		PicoUtils.enabled = false;
		ActivityTracker.getInstance();
		ActivityTracker.onCallEnded();
		ActivityTracker.getInstance();
		ActivityTracker.setLoggedIn(PhoneCommands.isLoggedIn());
		LockManager.releaseProximityLock();
		RingtoneController.unmuteRinger();
		PicoUtils.saveCurrentCallToDb(this.phoneNumber);
		finish();
		AppLogger.debug("Calling", "close closeCurrentScreen CallingActivity");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.l);

		ActivityTracker.getInstance();
		ActivityTracker.onCallStarted();
		ActivityTracker.getInstance();
		ActivityTracker.track(CallingActivity.class, AppContext.getContext().getString(StringIds.r), null,
				DrawableIds.ay);

		this.phoneNumber = getIntent().getStringExtra("phone_number");

		AppLogger.debug("Calling", "phone number = " + this.phoneNumber);

		// A missing or empty number closes the screen at once, before any listener or audio
		// callback is registered.
		if (this.phoneNumber == null || this.phoneNumber.equals("")) {
			finish();
		} else {
			// Listeners are added before the call is placed so that status, message, reset and
			// result events for this call reach this screen.
			CallbackRegistry.addStatusListener(eventListener);
			CallbackRegistry.setMessageListener(callbackListener);
			CallbackRegistry.setResetListener(resetListener);
			CallbackRegistry.setResultListener(callListener);
			AcAudioManager.getInstance().registerAvailableAudioRoutesChangedCallback(availableRoutesListener);
			AcAudioManager.getInstance().registerCurrentAudioRouteChanged(currentRouteListener);
			this.dialpadView = findViewById(ViewIds.cC);
			PhApp.addCurrentCallToDB = true;
			PicoUtils.enabled = true;

			startCallServices();
			if (PicoUtils.getFlagResource(StringIds.dy)) {
				LockManager.acquireProximityLock();
			}

			// Any Throwable from building or applying the policy is logged and swallowed, and the
			// route switch below runs on whatever callInfo then holds.
			try {
				this.callInfo = new CallPolicyResult();
				// Without a call policy, callInfo keeps its default values and the prefix extra is
				// ignored.
				if (LoginManager.callPolicy != null) {
					LoginManager.callPolicy.checkCallPolicy(this.phoneNumber, this.callInfo);
					AppLogger.debug("Calling", "phone number = " + this.phoneNumber);

					String prefix = getIntent().getStringExtra("call_prefix");
					// The optional "call_prefix" extra is put in front of the policy's dial
					// number; for example, prefix "9" and dial number "5551234" give "95551234".
					if (prefix != null) {
						this.callInfo.dialNumber = (prefix + this.callInfo.dialNumber);
					}

				}

			} catch (Throwable e) {
				AppLogger.error("Calling", "call short number error");
			}

			showContact(this.phoneNumber);
			setScreenType(CallState.OUTGOING);

			stopIconAnimation();

			// A voice call is the default when the "video_enabled" extra is absent.
			boolean videoEnabled = getIntent().getBooleanExtra("video_enabled", false);
			// Route chosen by the call policy; by default the call is placed directly
			switch (this.callInfo.routeType) {
			case 1:
				redirectCall();
				break;
			// Cases 2 and 3 both show the retry/cancel dialog built by onCreateDialog; case 3 only
			// adds a log line.
			case 2:
				showDialog(0);
				break;
			case 3:
				AppLogger.debug("Calling", "phone number = " + this.phoneNumber + " local calls not allowed");
				showDialog(0);
				break;
			// On rejection the screen shows the error toast and hangs up, then leaves closing to
			// CloseScreenTimerTask instead of finishing here.
			case 4:
				AppLogger.debug("Calling", "phone number = " + this.phoneNumber + " rejected by the CMS");
				GuiUtils.showToast(this, getResources().getString(StringIds.as));
				hangUp();

				(new CloseScreenTimerTask(this)).execute(new Void[0]);
				break;
			default:
				// makeCall returning false means the call was not placed; a hangUp failure is
				// caught so the deferred close still runs.
				if (!PhoneCommands.makeCall(this.callInfo.dialNumber, this.phoneNumber, videoEnabled)) {
					try {
						AppLogger.debug("Calling", "error making call to: " + this.phoneNumber);
						GuiUtils.showToast(this, getResources().getString(StringIds.as));
						hangUp();
					} catch (Throwable e) {

						AppLogger.errorWithThrowable("Calling", "hangup error", e);
					}
					(new CloseScreenTimerTask(this)).execute(new Void[0]);
				}
				break;
			}

		}

	}

	/**
	 * Only id 0 builds a dialog: a message with a retry button (CallingRetryClickListener) and a
	 * cancel button (CallingCancelClickListener). Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.create();
			dialog.setMessage(getString(StringIds.a));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.hC), new CallingRetryClickListener(
					this));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringIds.ay), new CallingCancelClickListener(
					this));
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		// A dialog id still listed by PhoneCommands means a call is up, so the connected-call
		// screen is opened before this one is torn down.
		if (!PhoneCommands.getDialogIds().isEmpty()) {
			startActivity(new Intent(this, ConnectedActivity.class));
			finish();
		}
		AcAudioManager.getInstance().unregisterAvailableAudioRoutesChangedCallback(availableRoutesListener);
		AcAudioManager.getInstance().unregisterCurrentAudioRouteChanged(currentRouteListener);
		super.onDestroy();

		// Call services, registry listeners and any timeout task are released after
		// super.onDestroy; the fields are then nulled so they no longer hold this activity.
		stopCallServices();
		CallbackRegistry.removeStatusListener(this.eventListener);
		CallbackRegistry.removeMessageListener(this.callbackListener);
		CallbackRegistry.removeResetListener(this.resetListener);
		CallbackRegistry.removeResultListener(this.callListener);
		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
		}
		this.timeoutTask = null;
		this.callListener = null;
		this.resetListener = null;
		this.resetListener = null;
		this.callbackListener = null;
		this.eventListener = null;
		this.callInfo = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		switch (keyCode) {
		// KEYCODE_BACK (4) ends the call rather than just leaving: the state goes to ENDED, the
		// dialpad and auto details are turned off, the call is hung up and the ringer is unmuted.
		// finish still runs if any of that throws, and the key is consumed.
		case 4:
			try {
				setScreenType(CallState.ENDED);
				this.dialpadAvailable = false;
				this.autoShowDetails = false;
				hangUp();
				RingtoneController.unmuteRinger();
			} catch (Throwable e) {
				AppLogger.errorWithThrowable("Calling", "hangup error", e);
			}
			finish();
			status = true;
			break;
		default:
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLogger.debug("Calling", "onPause");

		// Context.POWER_SERVICE. timeoutTask is cancelled only when the screen is on and
		// PicoUtils.enabled is already cleared, so a pause caused by the screen turning off keeps
		// it.
		PowerManager pm = (PowerManager) AppContext.getContext().getSystemService("power");
		if (pm.isScreenOn()) {
			if (!PicoUtils.enabled && this.timeoutTask != null)
				this.timeoutTask.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brings the audio route button up to date each time the screen returns to the foreground.
		updateAudioRouteButton();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.debug("Calling", "onActivityResult: check resultCode = " + resultCode);
		// Result codes other than RESULT_OK are only logged.
		if (resultCode != RESULT_OK)
			AppLogger.debug("Calling", "onActivityResult bad response: " + resultCode);
	}
}
