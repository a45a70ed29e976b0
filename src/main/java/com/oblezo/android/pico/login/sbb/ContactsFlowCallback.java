/*
 * Confirmation step of the SBB login flow: confirming shows progress, registers for GCM with the
 * configured sender id and then tries an offline login, while cancelling logs out.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class ContactsFlowCallback implements ConfirmCallback {

		final SBBLoginActivity activity;
		
		ContactsFlowCallback(final SBBLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onConfirm() {
			
			activity.showProgress();
			GcmWrapper.getInstance();
			GcmWrapper.register(activity.getString(StringIds.gcmSenderId));
			activity.tryOfflineLogin();
		}

		@Override
		public final void onCancel() {
			
			LogoutManager.logout(true);
		}
	}
