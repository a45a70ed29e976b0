/*
 * Runs the smart-dial search off the UI thread, then switches the fragment's dial mode on the UI
 * thread. The background step matches the typed digits against stored phone numbers and against
 * each contact's name-as-number. It merges both result lists into fragment.results. onPostExecute
 * reads fragment.results and the stored query, which are set before it runs, and either binds the
 * first match or falls back to the normal mode.
 */
package com.oblezo.android.pico.fragments;

import android.os.AsyncTask;

import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class SmartDialTask extends AsyncTask<String, Integer, Void> {

		/**
		 * Kept on the task so onPostExecute can pass the same query to bindCallerInfo.
		 */
		private String query ;
		final BaseDialPadHeaderFragment fragment;

		protected SmartDialTask(BaseDialPadHeaderFragment fragment) {
			this.fragment = fragment;
		}

		private Void searchContacts(String ... query ) {
			try{
				this.query = query[0];
				com.oblezo.android.pico.sync.SyncContactsTable contactsTable = com.oblezo.android.pico.sync.SyncContactsTable.getInstance() ;
				

				String number = this.query ;
				List<Contact> numberResults = new ArrayList<Contact>() ;
				
				List<String> phoneRecordIds = com.oblezo.android.pico.sync.PhoneSyncTable.getInstance().findContactIdsByPhone(number);			
				if(!phoneRecordIds.isEmpty()) {
					StringBuilder builder = new StringBuilder();
	 				// Builds an OR chain of id matches, e.g. ids a, b, c give "CONTACT_ID = 'a' OR
	 				// CONTACT_ID = 'b' OR CONTACT_ID = 'c'". The break at n == 99 caps it at 100
	 				// ids and comes before the OR, so the chain never ends in a dangling OR.
	 				for(int n = 0; n < phoneRecordIds.size(); n++) {
				        
	 					builder.append("CONTACT_ID = '"+phoneRecordIds.get(n)+"'");
	 					if(n == 99) break ;
				        if(n < phoneRecordIds.size() - 1) builder.append(" OR ");
	 				}
					contactsTable.hasRecordInList(new Contact(), numberResults, builder ) ;						
				}
				
				List<Contact> nameResults = new ArrayList<Contact>() ;
				// single quotes are doubled so the typed text stays inside the SQL string literal
				com.oblezo.android.pico.sync.SyncContactsTable.getInstance().hasRecordInList(new Contact(), nameResults,
						new StringBuilder().append("NAME_AS_NUMBER LIKE '%" + String.valueOf(number).replace("'", "''") + "%'"));
				// Number matches are removed from the name matches and then appended, so a contact
				// found both ways appears once, after the name-only matches.
				fragment.results = nameResults ;
				fragment.results.removeAll(numberResults) ;
				fragment.results.addAll(numberResults);
				AppLogger.debug("BaseDialPadHeaderActivity", "smart dialer results: "+fragment.results.size()) ;
				// With at most 10 results, contacts without phones are dropped because there is
				// nothing to dial. With 11 or more, the list is emptied and no suggestion is
				// shown.
				if(fragment.results.size() <= 10) {
					List<Contact> contacts = new ArrayList<Contact>() ;
					for(Contact contact : fragment.results) {
						if(contact.getPhones().isEmpty()) contacts.add(contact) ;
					}
					fragment.results.removeAll(contacts);
				}else {
					fragment.results.clear() ;
				}
			}catch (Throwable e) {
				// Any failure leaves an empty list, so onPostExecute falls back to the normal dial
				// mode.
				fragment.results = new ArrayList<Contact>() ;
			}
			return null;
		}
		
		@Override
		protected final Void doInBackground(String ... params) {
			return searchContacts(params);
		}
		
		// can use UI thread here
		@Override
		protected final void onPostExecute(final Void unused) {
			super.onPostExecute(null);
			if(fragment.results != null && ! fragment.results.isEmpty()) {
				// Only the first result is shown as the suggested caller.
				fragment.applyMode(DialMode.SMART_DIAL) ; 
				fragment.bindCallerInfo(fragment.results.get(0), query) ; 
			} else {
				fragment.updateDialMode() ;
				fragment.applyMode(0);
			}
		}

	}
