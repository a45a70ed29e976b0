/*
 * Timer job that, when it fires, hands its dialog to a new DialogTimeoutThread off the timer's
 * thread, then returns 0.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.session.TimerJob;

public final class DialogStartTask extends TimerJob
{

    public DialogStartTask(AbstractDialog dlg)
    {
        super(false, false);
        dialog = dlg;
    }

    @Override
    public final long execute()
    {
        (new DialogTimeoutThread(dialog)).start();
        return 0L;
    }

    transient AbstractDialog dialog;
}
