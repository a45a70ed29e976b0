/*
 * Callback run by UiListenerRegistry.notifyListeners for each added listener.
 */
package com.oblezo.android.pico.ui;

public abstract interface UiListener
{
  public abstract void onUiEvent();
}
