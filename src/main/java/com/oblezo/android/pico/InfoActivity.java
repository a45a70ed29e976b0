/*
 * Shows a title and a message whose string resource ids arrive as the int extras "title_ref" and
 * "message_ref". The activity closes itself when neither one could be shown.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class InfoActivity extends BaseToolbarActivity {
	
	/**
	 * Returns true only if the view exists and the extra holds a resource id. A missing extra
	 * defaults to -1 and leaves the view untouched.
	 */
	private boolean setTextFromExtra(String extrasName, int id)
	{
		TextView tv = (TextView)findViewById(id);
		if ( isModelListed() ) {
			tv.setGravity( Gravity.LEFT | Gravity.START );
		}
		int resId = getIntent().getIntExtra( extrasName, -1 );
		if ( tv != null && resId != -1 ) {
			tv.setText( this.getString( resId ) );
			return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( LayoutIds.info_activity );
		boolean titleHandled = setTextFromExtra("title_ref", ViewIds.info_title);
		boolean messageHandled = setTextFromExtra("message_ref", ViewIds.info_message);
		if ( !titleHandled && !messageHandled ) {
			finish();
		}
	}
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
}
