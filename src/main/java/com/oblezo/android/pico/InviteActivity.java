/*
 * Lets the user pick contacts to invite, using the method named by the INVITE_METHOD string extra.
 * Contacts load in the background through ContactLoadTask, a text watcher filters them as the user
 * types, and click listeners handle send and cancel. The adapter's image loader follows the
 * activity lifecycle, and a single progress dialog covers the sending step.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.ContactPickerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseToolbarActivity {

	List contacts = new ArrayList();
	ListView listView;
	ContactPickerAdapter pickerAdapter = null;
	String searchText = "";
	private ProgressDialog progressDialog;
	InviteType inviteMethod;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( LayoutIds.invite_activity );
		// The extra must hold the exact name of an InviteType constant, or valueOf throws.
		inviteMethod = InviteType.valueOf(this.getIntent().getStringExtra("INVITE_METHOD"));
		listView = (ListView)findViewById(ViewIds.invite_list);
		new ContactLoadTask(this, (byte) 0).execute();
		
		EditText tv = (EditText)findViewById( ViewIds.invite_search );
		TextWatcher tw = new InviteTextWatcher(this, tv);
		tv.addTextChangedListener(tw);
		
		Button btn = (Button)findViewById(ViewIds.invite_send_button);
		btn.setOnClickListener(new InviteSendClickListener(this));
		btn = (Button)findViewById(ViewIds.invite_cancel_button);
		btn.setOnClickListener(new InviteCancelClickListener(this));
	}
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
		// The picker adapter stays null until it is set, so every image-loader call is guarded.
		if ( pickerAdapter != null ) {
			pickerAdapter.getImageLoader().destroy();
		}
	}
	
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
		// BACK finishes the activity and is also passed on to the superclass.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause()
    {
        if ( pickerAdapter != null ) {
        	pickerAdapter.getImageLoader().pause();
        }
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        if ( pickerAdapter != null ) {
        	pickerAdapter.getImageLoader().resume();
        }
        super.onResume();
    }

    @Override
    public final void showProgress()
    {
        // At most one dialog exists at a time, so repeated calls while it is showing do nothing.
        // It cannot be cancelled by the user.
        if ( progressDialog == null )
        {
            progressDialog = new ProgressDialog( this );
            progressDialog.setMessage( getResources().getString( StringIds.invite_progress_message ) );
            progressDialog.setTitle( getResources().getString( StringIds.invite_progress_title ) );
            progressDialog.setCancelable( false );
            progressDialog.show();
        }
    }

    @Override
    public final void hideProgress()
    {
        if ( progressDialog != null )
        {
            // Setting the field to null lets the next showProgress build a new dialog.
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
