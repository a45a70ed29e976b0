/*
 * Keeps the lifecycle data that dialogs share: the current DialogState and the event behind it,
 * the pending requests, and the time the dialog opened. Subclasses such as SipDialog move between
 * states through setState. setState records the open time on the first OPEN, turns that time into
 * a duration on TERMINATED, and then tells the registered listener. A dialog starts in CREATED
 * with event INIT and an empty pending list, so isIdle is true at first.
 */
package com.oblezo.sip.dialog;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.transport.ErrorCallback;
import com.oblezo.transport.TransportInfo;

import java.util.ArrayList;

/**
 * Base dialog holding state, pending requests and the open time, which becomes the duration on
 * termination.
 */
public abstract class AbstractDialog implements ErrorCallback 
{
    DialogId dialogId;
    /**
     * Zero until the first OPEN, then an epoch time in milliseconds, and after termination the
     * open duration in milliseconds.
     */
    long openTime;
    transient DialogStateChangeListener listener;
    transient Object appData;
    boolean mutable;
    boolean confirmed;
    ArrayList pendingRequests;
    DialogState state;
    DialogEvent subState;

    public AbstractDialog() {
        pendingRequests = new ArrayList();
        state = DialogState.CREATED;
        subState = DialogEvent.INIT;
    }

    public void setListener(DialogStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Updates state, then notifies the listener with the old and new values.
     */
    public final void setState(DialogState state, DialogEvent subState) 
    {
        DialogState oldState = this.state;
        this.state = state;
        this.subState = subState;
        // In the TERMINATED branch the threshold separates an epoch timestamp from a small
        // duration. A dialog that never opened (0), or one already turned into a duration, is left
        // alone by a second TERMINATED. For example, a dialog opened at time t and ended at
        // t+65000 holds 65000.
        if (state == DialogState.OPEN) {
            // Only the first transition to OPEN sets the open time; reopening leaves it unchanged.
            if (openTime == 0) {
                openTime = System.currentTimeMillis();
            }
        } else if (state == DialogState.TERMINATED &&
            openTime >= 1000000000000L) {
            // turns the open timestamp into the dialog duration
            openTime = System.currentTimeMillis() - openTime;
        }
        // The fields are stored before the callback runs, so getState called from inside
        // onStateChanged already returns the new state.
        if (listener != null) {
            listener.onStateChanged(oldState, state, subState);
        }
    }

    /**
     * Idle means no requests are pending.
     */
    final boolean isIdle() {
        return pendingRequests.size() == 0;
    }

    public final DialogState getState() {
        return state;
    }

    public final DialogId getDialogId() {
        return dialogId;
    }

    public abstract void handleMessage(SipMessage message, TransportInfo address) throws UaException;

    public abstract void onTimeout();

    public abstract void onCleanup();
}
