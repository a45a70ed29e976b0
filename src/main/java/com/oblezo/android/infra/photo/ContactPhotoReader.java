/*
 * Reads the full-size display photo of one native contact as a byte array, returning null when the
 * contacts permission is not granted or when opening or reading the photo throws an IOException.
 */
package com.oblezo.android.infra.photo;

import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.oblezo.android.infra.AppContext;
import com.oblezo.permission.Permission;
import com.oblezo.permission.PermissionManager;

import java.io.FileInputStream;
import java.io.IOException;

public abstract class ContactPhotoReader implements Handler.Callback
{
    public static byte[] getContactPhoto(long contactId) {
    	
    	if (!PermissionManager.getInstance().isGranted(Permission.CONTACTS)){
    		return null;
    	}
    	
	    byte[] photoByteStream = null;
	    // The photo URI is the contact's URI with the display photo path segment appended.
	    Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
	    try (AssetFileDescriptor fd = AppContext.getContext().getContentResolver().openAssetFileDescriptor(photoUri, "r");
	    	FileInputStream input = fd.createInputStream()) {
	    	// The buffer is sized from the stream's available byte count and filled by a single
	    	// read call.
	    	byte[] buffer = new byte[input.available()];
	    	input.read(buffer, 0, buffer.length);
	    	photoByteStream = buffer;
	    } 
	    catch (IOException e) {
	    }
	    
    	return photoByteStream;
    }
}
