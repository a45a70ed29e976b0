/*
 * Waits about one second on a background thread, then lets the splash activity proceed on the UI
 * thread. An interrupted sleep simply ends the wait early.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

final class SplashDelayTask extends AsyncTask {
    final SplashActivity activity;

    SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    private Boolean run() {
        try {
            synchronized (this) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException ignored) {
        }
        // The result is always null; onPostExecute only casts it and passes it on.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return run();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Boolean) result);
        activity.proceed();
    }
}
