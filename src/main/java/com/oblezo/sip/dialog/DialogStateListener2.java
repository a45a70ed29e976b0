package com.oblezo.sip.dialog;

public interface DialogStateListener2
{
    /**
     * Arguments are the old state, the new state, then the triggering event.
     */
    void onStateChanged(DialogState dialogState, DialogState dialogState1, DialogEvent dialogEvent);
}
