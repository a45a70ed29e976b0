/*
 * Runnable that resolves the activity's image URI to a file path and deletes that file.
 */
package com.oblezo.android.pico.addcontact;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;

import java.io.File;

final class AddContactTempFileRemover
	implements Runnable
{

	private final AddContactActivity activity;

	AddContactTempFileRemover(final AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String path = ContentSharingUtils.getRealPath(
			AppContext.getContext(), activity.imageUri, ContentType.IMAGE
		);
		// When no path is returned nothing is deleted; the boolean result of delete is not
		// checked.
		if (path != null) {
			File file = new File(path);
			file.delete();
		}
	}

}
