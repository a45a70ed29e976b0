package com.oblezo.android.infra.intentservice;

import android.content.Intent;

import com.oblezo.android.infra.AlarmScheduler;

/**
 * Handles alarm intents by running the scheduler's due tasks while the wake
 * lock is held.
 */
public class AlarmService extends WakefulIntentService {

    public AlarmService() {
        // The name only labels the worker thread.
        super("MVAlarmService");
    }

    @Override
    public final void handleIntentWork(Intent intent) {
        // Runs on the service thread; the base class releases the wake lock after this returns,
        // even if it throws.
        AlarmScheduler.getInstance().runDueTasks();
    }

}
