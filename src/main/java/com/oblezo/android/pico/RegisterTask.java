/*
 * Runs on the handler's thread after a recent event. The first run while titleVisible is set
 * clears that flag. If logged in, it may start missed-call sync and record the first CMS
 * connection. If the app is SIP-only with no SIP user name and a login result exists, it opens
 * AccountActivity. Every run ends by refreshing the toolbar.
 */
package com.oblezo.android.pico;

import android.content.Intent;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.gcm.MissedCall.MissedCallSync;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.AppsFlyerTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

/**
 * Runs the first registration tasks and refreshes the toolbar.
 */
final class RegisterTask implements Runnable {

	final ToolbarActivityListener parent;
	
	RegisterTask(ToolbarActivityListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		
		if (parent.activity.titleVisible) {
			
			// Clearing the flag first makes this block run once, until titleVisible is set again.
			parent.activity.titleVisible = false;

			if (PhoneCommands.isLoggedIn()) {
				
				AppLogger.debug("BaseActivity", "first register");
				
				if (PicoUtils.getFlagResource(StringIds.missedCallSyncEnabled)) {
					
					// The SIP user name and the CMS minimum missed-call gap are saved first, then
					// sync is started.
					String loginResult = LoginManager.getSipParams().getUsername();
					
					CmsSettings.getInstance();
					int minMissedCallDurationGapValue = CmsSettings.getMinMissedCallDurationGap();
					
					MissedCallSync.saveSettingsAndSync(AppContext.getContext(), 
							loginResult, minMissedCallDurationGapValue);
					
					MissedCallSync.startSync(AppContext.getContext());
				}

				if (Prefs.getBoolean(PrefKey.FIRST_CSM_CONNECTION)) {
					
					// The pref is cleared before tracking, so the stage-0 event is sent only while
					// it was still true.
					Prefs.setBoolean(PrefKey.FIRST_CSM_CONNECTION, false);
					
					CmsSettings.getInstance();

					AppsFlyerTracker.trackStage(0, CmsSettings.getUserDisplayName());
				}
			}
			
			if (!AppSettings.hasSipUsername() && PicoUtils.isSipOnly()) {
				
				if (LoginManager.getLoginResult() != null && PicoUtils.isSipOnly() && !AppSettings.hasSipUsername()) {

					Intent i = new Intent(AppContext.getContext(), AccountActivity.class);

					// NEW_TASK is required because the activity is started from the application
					// context, not from an activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					AppContext.getContext().startActivity(i);
				}
			}
		}
		
		parent.activity.refreshToolbar();
	}
}
