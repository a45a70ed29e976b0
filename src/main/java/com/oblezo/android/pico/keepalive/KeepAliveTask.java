/*
 * Runs on the scheduler's Timer thread for each KeepAlive tick. It skips the tick when the data
 * policy or the connectivity check forbids traffic, sends one KeepAlive, and retries once after a
 * delay if that result is null. It then hands the final result, possibly still null, to the
 * owner's listener.
 */
package com.oblezo.android.pico.keepalive;

import android.content.Context;
import android.net.ConnectivityManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;

import java.util.TimerTask;

final class KeepAliveTask extends TimerTask {
	final KeepAliveScheduler owner;

	KeepAliveTask(KeepAliveScheduler owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {
		// The whole body is guarded because an exception escaping a TimerTask ends the Timer
		// thread and cancels every later tick.
		try {
			// The data policy is checked only when one is configured. Returning here means the
			// listener is not called for this tick.
			if (NetworkUtils.hasDataPolicy() && !NetworkUtils.isPolicyAllowed (AppSettings.getDataPolicy()))
				return;

			ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService (Context.CONNECTIVITY_SERVICE);
			if (! ConnectivityService.isConnectionAllowed (cm))
				return;

            BKeepAliveResultWrapper kpar = CmsWrapper.keepAlive();
			if (kpar == null) {
				// Retry once after the resubmit delay
				try {
					// A resubmit interval of -1 keeps the owner's current delay, 5 seconds by
					// default. Any other value replaces it and stays for later ticks; for example,
					// 10 makes the thread sleep 10000 ms.
					owner.delaySeconds = CmsSettings.getInstance().getCmsKeepAliveResubmitInterval() == -1 ? owner.delaySeconds : CmsSettings.getInstance().getCmsKeepAliveResubmitInterval();	
					Thread.sleep (owner.delaySeconds * 1000);					
				} catch (Exception e) {
					e.printStackTrace();
				}
				kpar = CmsWrapper.keepAlive();
			}
			owner.listener.onResult (kpar);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
