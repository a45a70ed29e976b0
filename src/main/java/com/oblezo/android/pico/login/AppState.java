package com.oblezo.android.pico.login;

/**
 * Application lifecycle state as tracked by the LoginManager.
 */
public enum AppState
{
  /**
   * Not active and not marked open.
   */
  CLOSED,
  /**
   * Marked open but not active in memory.
   */
  CRUSHED,
  /**
   * Active in memory but marked closed.
   */
  LOGOUT,
  ACTIVE

}
