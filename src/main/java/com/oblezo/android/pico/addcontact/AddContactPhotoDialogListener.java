/*
 * Handles the photo menu: choice 0 captures an image, 1 picks one from the gallery, 2 removes the
 * current photo.
 */
package com.oblezo.android.pico.addcontact;

import android.content.DialogInterface;

final class AddContactPhotoDialogListener
	implements DialogInterface.OnClickListener
{

	private final AddContactActivity activity;

	AddContactPhotoDialogListener(final AddContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
					activity.captureImage();
					// For capture and gallery photoEdited is set to false here; only removal sets
					// it true, clearing imageBytes and the image background.
					activity.contact.photoEdited = false;
					break;
				}
				case 1: {
					activity.pickImageFromGallery();
					activity.contact.photoEdited = false;
					break;
				}
				case 2: {
					activity.contactImage.setBackground(null);
					activity.contact.photoEdited = true;					
					activity.imageBytes = null;
					break;
				}
			}		
		// Runs for every choice, including any outside 0 to 2.
		dialog.cancel();
	}

}
