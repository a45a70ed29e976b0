/*
 * Takes the engine offline by reporting registration state 0, clearing the logged-in flag and then
 * logging out. It runs on its own thread when the chosen policy is not allowed.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.Engine;

final class EngineStartRunnable
  implements Runnable
{
  final NetworkSwitchListener listener;

  EngineStartRunnable(NetworkSwitchListener networkSwitchListener)
  {
    this.listener = networkSwitchListener;
  }

  @Override
  public final void run()
  {
    Engine.onRegistrationState(0);
    Engine.setLoggedIn(false);
    Engine.logout();
  }
}
