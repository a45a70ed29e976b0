/*
 * Reject button handler. It flags the incoming call as rejected, refreshes the call list and calls
 * showWhenLocked. When the location-on-reject flag is on and a network mode is found, it also
 * applies a false location status.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;

final class RejectClickListener implements View.OnClickListener {
    final IncomingCallActivity activity;

    RejectClickListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PhApp.rejectIncomingCall = true;
        this.activity.updateCallList();
        this.activity.showWhenLocked();
        // Both conditions must hold, and with the flag off the network mode is not queried at all.
        if (PicoUtils.getFlagResource(StringIds.locationOnRejectEnabled) && NetworkUtils.getNetworkMode(false) != CountryCheckResult.NONE) {
            LocationManagerWrapper.getInstance().applyStatus(false);
        }
    }
}
