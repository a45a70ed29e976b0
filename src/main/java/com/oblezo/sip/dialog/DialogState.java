/*
 * Lifecycle stages of a dialog, from creation to termination.
 */
package com.oblezo.sip.dialog;

public enum DialogState
{
    CREATED, OPENING, EARLY, OPEN, MODIFYING, TERMINATED;

    private DialogState()
    {
    }
}
