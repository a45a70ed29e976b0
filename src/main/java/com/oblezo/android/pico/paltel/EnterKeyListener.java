package com.oblezo.android.pico.paltel;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * On Enter key-down, moves focus from one field to the next and consumes the event.
 */
final class EnterKeyListener implements View.OnKeyListener {
	final CMMSLoginActivity activity;
	final EditText currentField;
	final EditText nextField;
	
	EnterKeyListener(CMMSLoginActivity activity, EditText currentField, EditText nextField) {
		this.activity = activity;
		this.currentField = currentField;
		this.nextField = nextField;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
	    // If the event is a key-down event on the "enter" button
	    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	      // Move the focus to the next field
	        currentField.clearFocus();
	        nextField.requestFocus();
	      // Returning true also swallows the Enter itself, so no newline reaches the field.
	      return true;
	    }
	    // Key-up events and all other keys go on to default handling.
	    return false;		
	}
}
