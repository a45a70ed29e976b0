/*
 * Dialog state listener whose success and failure callbacks do nothing.
 */
package com.oblezo.sip.dialog;

final class NullDialogListener implements DialogStateListener
{
    @Override
    public final void onSuccess()
    {
    }

    @Override
    public final void onFailure()
    {
    }
}
