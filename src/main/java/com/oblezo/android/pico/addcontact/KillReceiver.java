/*
 * Runs createCropIntent on a worker thread, then, back on the UI thread, starts the returned
 * intent for a result from the activity it holds.
 */
package com.oblezo.android.pico.addcontact;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Takes a picked image on to the crop screen (request 118), whose result becomes the contact
 * photo.
 */
final class KillReceiver extends AsyncTask<Void, Void, Intent> {
	private final AddContactActivity activity;
	private final Uri uri;

	KillReceiver(AddContactActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	protected final Intent doInBackground(Void... params) {
		// createCropIntent creates the output file, so it runs off the UI thread.
		return activity.createCropIntent(uri);
	}

	@Override
	protected final void onPostExecute(Intent cropIntent) {
		// A null intent starts nothing, so the activity never gets a result for request 118 from
		// this task.
		if (cropIntent != null) {
			activity.startActivityForResult(cropIntent, 118);
		}
	}
}
