/*
 * Keeps a static registry of active SIP sessions keyed by dialog id, along with a primary key and
 * listeners, which a DurationTicker thread reads about once a second to report call durations.
 * addCall starts that thread when none is running, removeCall and stop shrink or empty the
 * registry, and the ticker ends once it finds the map empty.
 */
package com.oblezo.android.pico.support;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.SipSession;

import java.util.ArrayList;
import java.util.HashMap;

public final class CallDurationTimer {
	static String TAG = "DurationTimer";
	static Thread timerThread;
	static HashMap calls = new HashMap();
	static String primaryKey;
	static ArrayList listeners = new ArrayList();

	public static synchronized void stop() {
		if (CallDurationTimer.timerThread != null) {
			// Interrupting wakes the ticker from its sleep, and because calls is cleared below,
			// its loop check then finds the map empty and the thread ends.
			CallDurationTimer.timerThread.interrupt();
			CallDurationTimer.timerThread = null;
		}

		CallDurationTimer.primaryKey = null;
		CallDurationTimer.calls.clear();
		AppLogger.debug(CallDurationTimer.TAG, "cancelTimerDuration");
	}

	public static void setListener(DurationListener listener) {
		CallDurationTimer.listeners.clear();
		CallDurationTimer.listeners.add(listener);
	}

	public static synchronized void addCall(SipSession session) {
		String key = session.getDialog().getDialogId().getValue();
		// The first call into an empty registry becomes the primary, and later calls leave
		// primaryKey alone.
		if (CallDurationTimer.calls.isEmpty()) {
			CallDurationTimer.primaryKey = key;
		}

		if (!CallDurationTimer.calls.containsKey(key)) {
			CallDurationTimer.calls.put(key, session);
			if (CallDurationTimer.timerThread == null) {
				CallDurationTimer.timerThread = new Thread(new DurationTicker());
				CallDurationTimer.timerThread.start();
			}
		}

	}

	public static void setPrimaryKey(String key) {
		CallDurationTimer.primaryKey = key;
	}

	public static void removeListener(DurationListener listener) {
		CallDurationTimer.listeners.remove(listener);
		// When PhoneCommands reports no dialogs left, every listener is dropped, not just the one
		// passed in.
		if (PhoneCommands.getDialogIds().isEmpty()) {
			CallDurationTimer.listeners.clear();
		}

	}

	public static void removeCall(SipSession session) {
		if (session.getDialog() != null && session.getDialog().getDialogId() != null) {
			CallDurationTimer.calls.remove(session.getDialog().getDialogId().getValue());
			if (CallDurationTimer.calls.isEmpty()) {
				CallDurationTimer.primaryKey = null;
			}

		}
	}
}
