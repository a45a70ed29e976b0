/*
 * Deletes each string in the activity's lineSeparators from the edited text, so "ab\ncd" with "\n"
 * listed becomes "abcd".
 */
package com.oblezo.android.pico;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Removes any line separators from the watched text.
 *
 */
final class AccountTextWatcher implements TextWatcher
{
	
	final AccountActivity activity;
	
	
	AccountTextWatcher(AccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		for (String sep : this.activity.lineSeparators)
		{
			String changedText = s.toString();
			if (changedText.contains(sep))
			{
				String withOutEol = changedText.replace(sep, "");
				// Replaces the whole content; editing inside afterTextChanged makes it run again,
				// and that extra run stops once no separator is left.
				s.replace(0, s.toString().length(), withOutEol);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	
}
