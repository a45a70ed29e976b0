/*
 * Text watcher that recolors the phone field after every edit, giving the '+' and dial-code prefix
 * the highlight color and the rest the plain color by replacing the content with HTML-styled text.
 * The entered number is then saved to preferences. activity.signupInProgress serves as a re-entry
 * flag, so the watcher returns without formatting whenever that flag is already true.
 */
package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class PhoneNumberFormatter implements TextWatcher {
	
	final String dialCode;
	final SBBLoginActivity activity;
	
	PhoneNumberFormatter(final SBBLoginActivity activity, String dialCode) {
		this.activity = activity;
		this.dialCode = dialCode;
	}
	
	// Colors the dial code prefix differently from the rest of the number:
	@Override
	public final void afterTextChanged(Editable s) {
		
		// Rewriting the text below triggers this watcher again, so guard against re-entry.
		if (activity.signupInProgress) {
			
			return;
			
		} else {
			activity.signupInProgress = true;
		}
		
		// getColor returns ARGB, and "%X" with substring(2) drops the two alpha digits, e.g.
		// 0xFF3366CC gives "FF3366CC" and then "3366CC"; this relies on an alpha byte of at least
		// 0x10 so the hex has eight digits.
		final String colorHex = String.format("%X",activity.getResources().getColor(ColorIds.dialCodeHighlight)).substring(2);
        final String colorPlain = String.format("%X",activity.getResources().getColor(ColorIds.numberText)).substring(2);
    	// With dialCode "41", "+41791234567" is split into "+41" and "791234567", each colored
    	// separately; text without that prefix is colored plain as a whole.
    	if(s.toString().startsWith("+"+dialCode)) {
	    	String formated = "<font color='#"+colorHex +"'>+"+dialCode+"</font>";
	    	formated += "<font color='#"+colorPlain +"'>"+s.toString().substring(("+"+dialCode).length())+"</font>";
	    	// clear and append each trigger this watcher again, and the flag set above makes those
	    	// nested calls return at once.
	    	s.clear();
	    	s.append(Html.fromHtml(formated));
    	}
    	else {
    		String formated = "<font color='#"+colorPlain +"'>"+s.toString()+"</font>";
	    	s.clear();
    		s.append(Html.fromHtml(formated));
    	}
        
		// The flag is cleared before the save; s.toString() drops the styling spans, so only the
		// plain digits are stored.
		activity.signupInProgress = false;
		
		// Remember the entered number.
		Prefs.setString(PrefKey.SBB_PHONE_NUMBER,s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
