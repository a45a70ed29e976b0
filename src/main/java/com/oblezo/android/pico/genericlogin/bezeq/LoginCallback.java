/*
 * Three callbacks for a dialog's primary action, secondary action and dismissal.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

public interface LoginCallback
{
	void onPrimary();
	void onSecondary();
	void onDismiss();
}
