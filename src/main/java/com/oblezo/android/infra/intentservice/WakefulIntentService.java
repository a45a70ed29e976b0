package com.oblezo.android.infra.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.oblezo.log.AppLogger;

/**
 * Base <code>IntentService</code> that shares one reference-counted partial
 * {@link android.os.PowerManager.WakeLock}. The lock is acquired with
 * {@link #acquireWakeLock(Context)} and released after each intent has been
 * handled by {@link #handleIntentWork(Intent)}.
 */
public abstract class WakefulIntentService extends IntentService {

    private static final String TAG = "MVWakefull";

    /**
     * Shared by every subclass, so one lock counts acquisitions across all of these services.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Call before starting the service; each acquire must be balanced by one handled intent, or
     * the device stays awake.
     */
    public static void acquireWakeLock(Context ctxt) {
        AppLogger.debug(TAG, "acquire PARTIAL_WAKE_LOCK");
        getWakeLock(ctxt).acquire();
    }

    /**
     * Get (or create if needed) the wakelock to be held
     */
    private static synchronized PowerManager.WakeLock getWakeLock(Context ctxt) {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) ctxt.getSystemService(Context.POWER_SERVICE);

            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // Reference counted: three acquires need three releases before the device may sleep.
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * Do the work you need to have done. This will be called on the service
     * thread.
     * 
     * @param intent
     *            The intent to handle.
     */
    public abstract void handleIntentWork(Intent intent);

    /**
     * Delegates to handleIntentWork(), then releases the wake lock.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            handleIntentWork(intent);
        } finally {
            // Release errors are logged and swallowed so they never hide an exception from the
            // work.
            try {
                getWakeLock(this).release();

                AppLogger.debug(TAG, "release PARTIAL_WAKE_LOCK");
            } catch (Exception e) {
                AppLogger.errorWithThrowable(TAG, "Oops", e);
            }
        }
    }

}
