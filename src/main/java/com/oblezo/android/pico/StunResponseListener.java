/*
 * STUN result listener for the calling screen. It marks a failed result as hung up by the remote
 * side and passes the result to the activity's handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.events.ResultListener;
import com.oblezo.android.pico.events.RequestResult;
import com.oblezo.log.AppLogger;

final class StunResponseListener implements ResultListener {
    final CallingActivity activity;

    StunResponseListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(RequestResult result) {
        AppLogger.info("Calling",
            "stunResponse, result = " + result + " handler " + activity.handler);
        // The flag is set before the handler check, so a failure is recorded even if the result
        // cannot be shown.
        if (result != RequestResult.SUCCESS) PhoneCommands.hungUpByRemote = true;
        if (this.activity.handler == null) return;
        this.activity.handler.post(new StunResultRunnable(this, result));
    }
}
