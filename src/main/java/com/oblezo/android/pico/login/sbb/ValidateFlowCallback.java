/*
 * Confirmation step that shows progress and asks LoginHandler to retry signup; cancelling has no
 * effect.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class ValidateFlowCallback implements ConfirmCallback {

		final SBBLoginActivity activity;
		
		ValidateFlowCallback(final SBBLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onConfirm() {

			activity.showProgress();
			LoginHandler.getInstance().retrySignup();
		}

		@Override
		public final void onCancel() {
			
			// do nothing
		}
	}
