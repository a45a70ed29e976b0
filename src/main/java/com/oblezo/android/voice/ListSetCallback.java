/*
 * Engine callback registered by VocanomManager.pushContacts. It keeps VocanomManager.listSetIdle
 * false while the engine is setting a list. When a list set finishes, it notifies the registered
 * update listener.
 */
package com.oblezo.android.voice;

import com.ixlator.android.media.acnlp.data.AcNlpListSetResult;
import com.ixlator.android.media.interfaces.IAcnlpGeneralCallback;

final class ListSetCallback implements IAcnlpGeneralCallback {

    @Override
    public final void listSetFinished(IAcnlpGeneralCallback.LIST_SET_TYPE listSetType, boolean success,
                                AcNlpListSetResult acNlpListSetResult) {

        // The engine counts as idle again after any finished list set, whether or not it
        // succeeded.
        VocanomManager.listSetIdle = true;

        if (VocanomManager.updateListener != null)
            VocanomManager.updateListener.onUpdate();
    }

    @Override
    public final void listSetStarted(IAcnlpGeneralCallback.LIST_SET_TYPE listSetType) {
        VocanomManager.listSetIdle = false;

    }
}
