/*
 * Lists device contacts for invitations, turning each phone number of each synced contact into one
 * address book entry. The load runs as a ViralLoadContactsTask started in onCreate. A watcher on
 * the search field, plus invite and cancel listeners, handle input, and the adapter's image loader
 * is paused, resumed and destroyed with the activity.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.AddressBookAdapter;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;

import java.util.ArrayList;
import java.util.List;

public class ViralDistributionActivity extends BaseToolbarActivity
{
	
	ListView contactList;
	List<BNativeAddressBookEntry> allContacts;
	List<BNativeAddressBookEntry> filteredContacts;
	private ProgressDialog progressDialog;
	/**
	 * Stays null until assigned elsewhere; each lifecycle method checks it before touching the
	 * image loader.
	 */
	AddressBookAdapter viralController = null;
	String searchText = "";

	// Builds one address book entry per phone number of every device contact
	static List loadAddressBookEntries()
	{
		List contacts = SyncContactsTable.getInstance().getContacts(false);
		List entries = new ArrayList<>();
		for (Contact contact : (List<Contact>) contacts)
		{
			for (PhoneSyncRow phone : contact.getPhones())
			{
				BNativeAddressBookEntry entry = new BNativeAddressBookEntry();
				entry.setUid(phone.getPhoneNumber());
				entry.setPhoneNumber(phone.getPhoneNumber());
				entry.setHasApp(false);
				entry.setDisplayName(contact.displayName);
				entry.setPhotoId(contact.nativePhotoId);
				entry.setContactId(contact.contactId);
				entries.add(entry);
			}
		}
		return entries;
	}

    final void stopIconAnimation()
	{
    	// Starts a new ViralLoadContactsTask for this activity on each call.
    	new ViralLoadContactsTask(this, (byte) 0).execute();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.viralDistribution);
		this.contactList = (ListView) ViralDistributionActivity.this.findViewById(ViewIds.contactList);
		
		// Loading starts before the search watcher and buttons are attached.
		this.stopIconAnimation();
		
		 // search text changed
		EditText serachTxt = (EditText)findViewById(ViewIds.searchField);
		serachTxt.addTextChangedListener(new ViralSearchTextWatcher(this, serachTxt));

	     Button inviteButton = (Button) this.findViewById(ViewIds.inviteButton);
	     inviteButton.setOnClickListener(new ViralInviteClickListener(this));

	     Button cancelButton = (Button) this.findViewById(ViewIds.cancelButton);
	     cancelButton.setOnClickListener(new ViralCloseClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
    	if (viralController != null)
    	{
    		viralController.getImageLoader().destroy();
    	}
	}

    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event)
   	{
           // Back finishes the activity and still passes the key to the base class.
           if (keyCode == KeyEvent.KEYCODE_BACK)
               finish();
           return super.onKeyDown(keyCode, event);
   	}

	@Override
    public void onPause()
	{
	    // The image loader pauses before the base pause and resumes before the base resume.
	    if (viralController != null)
		{
        	viralController.getImageLoader().pause();
		}
		super.onPause();
	}
	@Override
	public void onResume() 
	{
		if (viralController != null)
		{
        	viralController.getImageLoader().resume();
		}
		super.onResume();
	}

	@Override
	public final void showProgress()
	{
		// A call while a dialog already exists is ignored, so only one dialog is shown; the user
		// can't cancel it.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getResources().getString(StringIds.loadingMessage));
			progressDialog.setTitle(this.getResources().getString(StringIds.loadingTitle));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public final void hideProgress()
	{
		if (progressDialog != null)
		{
			// The field is cleared so the next showProgress builds a fresh dialog; with no dialog
			// this does nothing.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

}
