/*
 * Downloads the recommended dialect's voca files on a background thread, then reports the outcome
 * on the UI thread. The result is passed through the login handler's listener as a SUCCESS or
 * FAILURE progress event.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.download.ProgressListener;
import com.oblezo.log.AppLogger;
import com.oblezo.android.voice.VocanomManager;

/**
 * A {@link AsyncTask} downloading the voca files.
 */
final class DownloadVocaFilesTask extends AsyncTask<ProgressListener, Void, Void> {

    private static final String TAG = "PaltelLoginHandler";

    final PaltelLoginHandler loginHandler;

    /**
     * Never changed in this class, so every report carries -1.
     */
    private int errorCode = -1;

    private boolean downloadSucceeded;

    DownloadVocaFilesTask(final PaltelLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    protected Void doInBackground(final ProgressListener... params) {
        try {
            // Only the first ProgressListener is used, and calling with no arguments would fail
            // here. Any exception leaves downloadSucceeded false, which is then reported as
            // FAILURE.
            downloadSucceeded = VocanomManager.downloadForRecommendedDialect(params[0]);
        } catch (final Exception e) {
            // ignored, reported as failure
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        final LoginResult loginResult = downloadSucceeded ? LoginResult.SUCCESS : LoginResult.FAILURE;
        AppLogger.debug(TAG, "DownloadVocaFilesTask: " + loginResult);
        // If the handler has no listener, the result is only logged.
        if (null != loginHandler.listener) {
            loginHandler.listener.onProgress(loginResult, errorCode);
        }
    }

}
