/*
 * Waits in the background and then re-reads the calling screen type on the main thread.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.log.AppLogger;

final class CloseScreenTimerTask extends AsyncTask<Void, Void, Void> {
    final CallingActivity activity;

    CloseScreenTimerTask(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        synchronized (this) {
            try {
                // Blocks the task's own monitor for up to 2000 ms, or less if the wait is notified
                // or interrupted.
                wait(2000);
            } catch (InterruptedException e) {
                // An interruption is only logged. The task still completes, so the post-execute
                // step still runs.
                AppLogger.debug("Calling", "CloseScreenTimerTask interrupted");
            }

            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so the activity is touched there and not from the
        // background thread.
        activity.getScreenType();
    }
}
