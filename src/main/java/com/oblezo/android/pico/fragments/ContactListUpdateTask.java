/*
 * Loads the contacts for one screen type off the UI thread, then builds the matching adapter and
 * attaches it to the fragment's list. doInBackground saves the requested type on the fragment and
 * fills one of the fragment's item fields. onPostExecute switches on that saved type, so each
 * branch reads the field its counterpart filled. It then wires listeners by result type, reapplies
 * the filter, restores scrolling and updates the empty view.
 */
package com.oblezo.android.pico.fragments;

import android.os.AsyncTask;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.adapters.ContactListAdapter;
import com.oblezo.android.pico.adapters.IndexedContactAdapter;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.xmpp.ContactAdapter;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.log.AppLogger;

/**
 * The Class ContactListUpdateTask.
 */
final class ContactListUpdateTask extends AsyncTask {
	/** The fragment. */
	final ContactListFragment	fragment;

	/**
	 * Instantiates a new contact list update task.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	private ContactListUpdateTask(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Package-visible entry point; the byte argument is ignored and construction delegates to the
	 * private constructor.
	 */
	ContactListUpdateTask(ContactListFragment fragment, byte unused) {
		this(fragment);
	}

	/**
	 * Loads the contacts for the requested screen type.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {

		Object[] typeArr = params;
		// The first parameter must be a ContactListScreenType; it is kept on the fragment because
		// onPostExecute has no other record of which branch ran.
		this.fragment.screenType = (ContactListScreenType) typeArr[0];
		AppLogger.debug("ContactListActivity",
				"Screentype updateContactListAdapterTask = " + this.fragment.screenType);
		// NATIVE and FAVORITE both read the synced contacts table into contactItems, differing
		// only in the flag passed (false or true); XMPP fills nativeItems and FACEBOOK fills
		// xmppItems.
		switch (fragment.screenType) {
		case NATIVE:
			fragment.contactItems = SyncContactsTable.getInstance().getContacts(false);
			break;
		case XMPP:
			fragment.nativeItems = XmppAdapter.getInstance().getPingScheduler().getAllContacts();
			break;
		case FAVORITE:
			fragment.contactItems = SyncContactsTable.getInstance().getContacts(true);
			break;
		case FACEBOOK:
			fragment.xmppItems = SocialContactsDao.getInstance().getAllSortedByName();
			break;

		}

		return null;
	}

	/**
	 * Builds the adapter for the loaded contacts and attaches it to the list.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// Only CONTACT_DETAILS gives a detailed view; any other result type, including null,
		// yields false.
		boolean detailedView = fragment.resultType == ContactDataType.CONTACT_DETAILS;
		switch (fragment.screenType) {

		case NATIVE:
			fragment.contactAdapter = new ContactListAdapter(fragment.getActivity(), fragment.contactItems,
					DrawableIds.contact_placeholder, detailedView, fragment.listView);
			break;
		case XMPP:
			fragment.contactAdapter = new ContactAdapter(fragment.getActivity(), fragment.nativeItems,
					DrawableIds.contact_placeholder, false, fragment.mucIds == null ? null : java.util.Arrays.asList(fragment.mucIds), fragment.mucRemove, fragment.listView);
			break;
		case FAVORITE:
			fragment.contactAdapter = new ContactListAdapter(fragment.getActivity(), fragment.contactItems,
					DrawableIds.contact_placeholder, detailedView, fragment.listView);
			break;
		case FACEBOOK:
			fragment.contactAdapter = new IndexedContactAdapter(fragment.getActivity(), fragment.xmppItems,
					DrawableIds.contact_placeholder, fragment.listView);

		}

		// In detailed view changes go to the selection listener and clicks to the favorite
		// listener; otherwise the favorite listener takes changes and setClickListener is not
		// called.
		if (detailedView) {
			fragment.contactAdapter.setChangeListener(fragment.selectionListener);
			fragment.contactAdapter.setClickListener(fragment.favoriteListener);

		} else {
			fragment.contactAdapter.setChangeListener(fragment.favoriteListener);
		}

		fragment.listView.setAdapter(fragment.contactAdapter);
		// The fragment's current filterText is reapplied to the new adapter, so switching screens
		// keeps the typed filter.
		fragment.contactAdapter.applyFilter(fragment.filterText);
		fragment.restoreScrollPosition();
		fragment.updateEmptyView();
		super.onPostExecute((Void) result);
	}
}
