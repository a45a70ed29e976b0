/*
 * Orders country codes by the country name the default locale displays for them, using plain
 * String.compareTo, so a sorted list reads by name rather than by code.
 */
package com.oblezo.android.pico.paltel;

import java.util.Comparator;
import java.util.Locale;

final class CountryNameComparator implements Comparator
{
	final CMMSLoginActivity activity;
	
	CountryNameComparator(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final int compare(Object left, Object right)
	{
		left = (String) left;
		right = (String) right;
		
		return new Locale("", (String) left).getDisplayCountry().compareTo(new Locale("", (String) right).getDisplayCountry());
	}
}
