/*
 * Confirmation step that shows progress and asks LoginHandler to resend the code; cancelling has
 * no effect.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class RetryFlowCallback implements ConfirmCallback {

		final SBBLoginActivity activity;
		
		RetryFlowCallback(final SBBLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onConfirm() {

			activity.showProgress();
			LoginHandler.getInstance().resendCode();
		}

		@Override
		public final void onCancel() {
			
			// do nothing
		}
	}
