/*
 * Lazily created single content observer that passes contact changes on to listeners held in one
 * static list. onChange logs the change, then calls onContactsChanged on each registered listener
 * in registration order.
 */
package com.oblezo.android.pico.contacts;

import android.database.ContentObserver;
import android.os.Handler;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class ContactObserver extends ContentObserver {
	private static Handler handler;
	private static ContactObserver instance;
	private static ArrayList listeners = new ArrayList();
	
	private ContactObserver(Handler h) {
		super(h);
	}
	
	public synchronized static ContactObserver getInstance() {
		if (instance == null) {
			// The no-argument Handler binds to the Looper of the thread making the first
			// getInstance call.
			handler = new Handler();
			instance = new ContactObserver(handler);
		}
		return instance;
	}
	
	public static void register(ContactListener contactListener) {
		// Duplicates are kept, so a listener registered twice is called twice; unregister removes
		// one occurrence.
		listeners.add(contactListener);
	}
	
	public static void unregister(ContactListener contactListener) {
		listeners.remove(contactListener);
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLogger.debug("ContactContentObserver", "contacts changed "+selfChange);
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((ContactListener) iterator.next()).onContactsChanged();
		}
	}

}
