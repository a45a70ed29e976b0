/*
 * Confirmation step that shows progress and asks LoginHandler to validate with the activity's
 * verificationMethod as it is at that moment; cancelling has no effect.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class SignupFlowCallback implements ConfirmCallback {

		final SBBLoginActivity activity;
		SignupFlowCallback(final SBBLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onConfirm() {

			activity.showProgress();
			LoginHandler.getInstance().validate(activity.verificationMethod);
		}

		@Override
		public final void onCancel() {
			
			// do nothing
		}
	}
