/*
 * Calls PhoneCommands.reLogin on whatever thread runs it. NetworkModeListener starts it on a new
 * thread after saving a data policy.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.engine.PhoneCommands;

final class EngineStartRunnable
    implements Runnable
{
    final NetworkModeListener owner;

    EngineStartRunnable(NetworkModeListener networkmodelistener)
    {
        owner = networkmodelistener;
    }

    @Override
    public final void run()
    {
        PhoneCommands.reLogin();
    }
}
