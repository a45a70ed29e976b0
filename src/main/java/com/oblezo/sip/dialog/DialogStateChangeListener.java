/*
 * Callback that AbstractDialog.setState invokes after each state change, once the new state is
 * stored.
 */
package com.oblezo.sip.dialog;

public interface DialogStateChangeListener
{
    /**
     * Arguments are the old state, the new state, then the triggering event.
     */
    void onStateChanged(DialogState oldState, DialogState newState, DialogEvent event);
}
