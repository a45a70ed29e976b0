/*
 * Confirm callback for the permission dialog: confirming shows progress on the login activity and
 * asks the PaltelLoginHandler singleton to retrieve strings, while cancelling logs the user out,
 * passing true.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.logout.LogoutManager;

final class CmmsLoginPermissionCallback implements ConfirmCallback
{
	final CMMSLoginActivity activity;
	
	CmmsLoginPermissionCallback(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onConfirm()
	{
		activity.showProgress();
		PaltelLoginHandler.getInstance().retrieveStrings();		
	}
	
	@Override
	public final void onCancel()
	{
		LogoutManager.logout(true);
	}
}
