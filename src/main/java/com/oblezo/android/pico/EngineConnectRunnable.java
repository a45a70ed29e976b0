/*
 * Asks the engine to log in again. NetworkSwitchListener runs it on a new thread when the chosen
 * data policy is allowed and the user is not logged out.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.Engine;

final class EngineConnectRunnable
  implements Runnable
{
  final NetworkSwitchListener listener;

  EngineConnectRunnable(NetworkSwitchListener networkSwitchListener)
  {
    this.listener = networkSwitchListener;
  }

  @Override
  public final void run()
  {
    Engine.reLogin();
  }
}
