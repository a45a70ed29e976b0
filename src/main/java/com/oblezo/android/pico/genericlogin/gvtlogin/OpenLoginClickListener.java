/*
 * Click handler that starts the login activity from the tutorial fragment. The intent is built on
 * the application context and has the new-task flag added.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.infra.AppContext;

final class OpenLoginClickListener implements View.OnClickListener {
	final GVTTutorialFragmentComputer fragment;

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(AppContext
				.getContext(), GVTLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		fragment.startActivity(intent);
	}

	OpenLoginClickListener(GVTTutorialFragmentComputer frag) {
	super();
        
        this.fragment = frag;
    }
}
