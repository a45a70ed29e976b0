/*
 * Runs the loop behind CallDurationTimer. About once a second it formats the primary and secondary
 * call durations from the shared calls map, pushes them to listeners and refreshes the
 * ongoing-call notification. It stops when the map is empty and clears timerThread, so the next
 * addCall starts a fresh thread.
 */
package com.oblezo.android.pico.support;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.ConnectedActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.IncomingCallActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.sip.SipSession;

import java.util.Iterator;

final class DurationTicker implements Runnable {
	@Override
	public final void run() {
		try {
			while (!CallDurationTimer.calls.isEmpty()) {
				try {
					long now = System.currentTimeMillis();
					// With a single call left, that call becomes the primary, so removing the old
					// primary still leaves a valid key.
					if (CallDurationTimer.calls.size() == 1) {
						CallDurationTimer.primaryKey = (String) CallDurationTimer.calls
								.keySet().iterator().next();
					}

					SipSession sipSessionA = null;
					SipSession sipSessionB = null;
					if (CallDurationTimer.primaryKey != null) {
						sipSessionA = (SipSession) CallDurationTimer.calls
								.get(CallDurationTimer.primaryKey);
					}

					// A primaryKey that is missing from the map yields no session, and the else
					// branch then waits a second and retries.
					if (sipSessionA != null) {
						String durationA = GeneralUtils.formatDuration(now
								- PhoneCommands.getCallStartTime(sipSessionA));
						String durationB;
						// the secondary call is the first one that is not the primary
						if (CallDurationTimer.primaryKey != null) {
							Iterator it = CallDurationTimer.calls.keySet()
									.iterator();

							while (it.hasNext()) {
								String dialogId = (String) it.next();
								if (!dialogId
										.equals(CallDurationTimer.primaryKey)) {
									sipSessionB = (SipSession) CallDurationTimer.calls
											.get(dialogId);
									break;
								}
							}
						}

						if (sipSessionB != null) {
							durationB = GeneralUtils
									.formatDuration(now
											- PhoneCommands
													.getCallStartTime(sipSessionB));
						} else {
							// With no second call, the secondary string repeats the primary, so
							// listeners always get two values.
							durationB = durationA;
						}

						Iterator it1 = CallDurationTimer.listeners.iterator();

						while (it1.hasNext()) {
							DurationListener listener = (DurationListener) it1
									.next();
							listener.onDurationUpdate(durationA, durationB);
						}

						Class cls;
						// The notification's target screen follows a priority order: a waiting
						// incoming call first, then an outgoing call in progress, otherwise the
						// connected-call screen.
						if (PhoneCommands.hasIncomingWaiting()) {
							cls = IncomingCallActivity.class;
						} else if (PhoneCommands.hasCallingInProgress()) {
							cls = CallingActivity.class;
						} else {
							cls = ConnectedActivity.class;
						}

						ActivityTracker.getInstance();
						ActivityTracker.showNotification(cls, AppContext.getContext().getString(
								StringIds.callNotificationTitle), PhoneCommands
								.getCallDisplayInfo(sipSessionA).getDisplayName(), durationA,
								DrawableIds.callNotificationIcon, Boolean.valueOf(true),
								Boolean.valueOf(true));
						// Sleeps only for the rest of the second: a pass taking 120 ms sleeps 880
						// ms, and a pass of 1000 ms or more sleeps a full second instead of zero
						// or a negative time.
						long sleepTime = 1000L - System.currentTimeMillis() + now;
						if (sleepTime <= 0L) {
							sleepTime = 1000L;
						}

						try {
							// An interrupt from stop() only cuts the sleep short, and the while
							// check then sees the cleared map and exits.
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					} else {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
						}
					}
				} catch (Throwable e) {
					AppLogger.errorWithThrowable(CallDurationTimer.TAG,
							"Thread", e);
				}
			}

			CallDurationTimer.timerThread = null;
			AppLogger.debug(CallDurationTimer.TAG, "finish");
		} catch (Throwable e) {
		}

	}
}
