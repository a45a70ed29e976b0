/*
 * Callback that CancelListener calls when a dialog is cancelled while no login is pending.
 */
package com.oblezo.android.pico.login;

public interface CancelCallback
{
  void onCancelRequested();
}
