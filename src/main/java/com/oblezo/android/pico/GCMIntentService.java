/*
 * Receives Google Cloud Messaging callbacks for the app. The constructor passes a sender id, read
 * from a string resource through the global AppContext, to the base service. Each callback logs
 * its event under its own tag and again under "GCMWrapper". Only onMessage hands its data on, to
 * GcmWrapper.onMessageReceived. onRecoverableError returns the base class's answer unchanged.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.log.AppLogger;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService"; //$NON-NLS-1$

    public GCMIntentService()
    {
        // getSenderId is static because it must run inside the super call, before the instance
        // exists, so AppContext must already hold a context when the service is built.
        super( getSenderId() );
    }


    private static String getSenderId() {

        Context context = AppContext.getContext();
        int senderId = StringIds.SENDER_ID;
        // The resource id is turned into the actual sender id string here.
        return context.getString(senderId);
    }

    /**
     * Method called on receiving a deleted message.
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        AppLogger.info(TAG, "Received deleted messages notification: " + total); //$NON-NLS-1$
        GcmWrapper.getInstance();
        AppLogger.info("GCMWrapper", "Received deleted messages notification: " + total);
    }

    /**
     * Method called on an error.
     **/
    @Override
    public void onError(Context context, String errorId) {
        AppLogger.info(TAG, "Received error: " + errorId); //$NON-NLS-1$
        GcmWrapper.getInstance();
        AppLogger.info("GCMWrapper", "Received error: " + errorId);
    }

    /**
     * Method called on receiving a new message.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        AppLogger.info(TAG, "Received message. Extras: " + intent.getExtras()); //$NON-NLS-1$
        GcmWrapper.getInstance();
        // Each received message's context and intent go to GcmWrapper; the other callbacks only
        // log.
        GcmWrapper.onMessageReceived(context, intent);
    }

    /**
     * Method called on a recoverable error.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        AppLogger.info(TAG, "Received recoverable error: " + errorId); //$NON-NLS-1$
        GcmWrapper.getInstance();
        AppLogger.info("GCMWrapper", "Received recoverable error: " + errorId);
        // Whatever the base class returns for this error is returned as is.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Method called on Receiving a new registration ID.
     */
    @Override
    protected void onRegistered(Context context, String regId) {
        // The new registration id is only logged here; nothing in this method stores it.
        AppLogger.info(TAG, "Device registered: regId = " + regId); //$NON-NLS-1$
        GcmWrapper.getInstance();
        AppLogger.info("GCMWrapper", "Device registered: regId = " + regId);
    }

    /**
     * Method called on Registration ID removed.
     */
    @Override
    protected void onUnregistered(Context context, String regId) {
        AppLogger.info(TAG, "Device unregistered"); //$NON-NLS-1$
        GcmWrapper.getInstance();
        AppLogger.info("GCMWrapper", "Device unregistered");
    }


}
