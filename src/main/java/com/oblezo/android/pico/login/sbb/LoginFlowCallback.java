/*
 * Confirmation step of the SBB login flow: confirming shows progress and asks LoginHandler for the
 * language list, while cancelling logs out.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class LoginFlowCallback implements ConfirmCallback {

		final SBBLoginActivity activity;
		
		LoginFlowCallback(final SBBLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onConfirm() {
			
			activity.showProgress();
			LoginHandler.getInstance().retrieveLanguages();
		}

		@Override
		public final void onCancel() {
			
			LogoutManager.logout(true);
		}
	}
