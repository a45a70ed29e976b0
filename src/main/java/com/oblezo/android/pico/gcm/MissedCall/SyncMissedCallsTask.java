/*
 * Runs one missed-call sync on a worker thread. Each fetched CallDetails becomes a
 * MissedCallRecord, and the list is passed to MissedCallsIntentService in a package-scoped intent
 * after a wake lock is taken.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import android.content.Context;
import android.content.Intent;

import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.c2dm.MissedCallsIntentService;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fetches missed calls, hands them to MissedCallsIntentService, then records the sync time and
 * releases the active flag.
 */
final class SyncMissedCallsTask implements Runnable {
	final Context context;

    SyncMissedCallsTask(Context ctx) {
    	context = ctx;
    }

    public final void run() {
		AppLogger.debug("MissedCalls", "run missed call sync");

		CallDetails[] result = MissedCallSync.fetchMissedCalls(context);

		ArrayList<MissedCallRecord> missedCalls = new ArrayList<MissedCallRecord>();

		if(result != null) {
			for(CallDetails g : result) {
				AppLogger.debug("MissedCalls", "add missed call ");
				// The caller value fills both the caller and the callerName fields.
				missedCalls.add(new MissedCallRecord(
						g.getCaller(),
						g.getCaller(),
						g.getGmtTime(),
						g.getCallId(),
						g.getReplaces()
					));
			}
		}

		// Nothing is handed on when the result is empty or the fetch failed.
		if(missedCalls.size() > 0) {
			try {
				WakefulIntentService.acquireWakeLock(context);
				Intent intent = new Intent(context, MissedCallsIntentService.class);
				intent.setAction("com.ixlator.android.cmpns.action.MISSED_CALL");
				intent.setPackage(context.getPackageName());
				intent.putExtra("data", missedCalls);
				context.startService(intent);
				
				
			} catch(Exception e) {
				AppLogger.errorWithThrowable("CmpnsService", "Oops", e);
			}
		}


		// Stored even when the fetch failed or found nothing, so the next startSync waits a full
		// interval from now.
		Prefs.setLong(PrefKey.MISSED_CALL_LAST_TIME_SYNC,new Date().getTime());

		// Cleared last, after the time is stored, so a startSync arriving before this point still
		// sees an active sync and does nothing.
		MissedCallSync.syncActive = false;
    }
}
