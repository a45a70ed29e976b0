/*
 * Handles the three-item choice dialog for a prepared intent. Item 0 sets IS_ADD to true and item
 * 1 sets it to false, then the intent is started. Item 2 only cancels the dialog. Any other index
 * starts the intent without setting IS_ADD.
 */
package com.oblezo.android.pico.fragments;

import android.content.DialogInterface;
import android.content.Intent;

final class IsAddClickListener implements DialogInterface.OnClickListener {

	final BaseFragment fragment;
	final Intent intent;
	
	IsAddClickListener(BaseFragment fragment, Intent intent) {
		this.fragment = fragment;
		this.intent = intent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which) {
		case 0: intent.putExtra("IS_ADD", true);
		break ;
		case 1: intent.putExtra("IS_ADD", false);
		break ;
		case 2:
			dialog.cancel();
			return;
		}
		fragment.startActivity(intent) ;
		dialog.cancel() ;
	}

}
