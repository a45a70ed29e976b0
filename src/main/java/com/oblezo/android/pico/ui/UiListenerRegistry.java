/*
 * Keeps one static list of UiListeners and calls each in the order added when notifyListeners
 * runs; a listener added twice is called twice, and remove drops one occurrence.
 */
package com.oblezo.android.pico.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UiListenerRegistry {
  private static final List callbacks;

  public static void notifyListeners() {
    Iterator iterator = callbacks.iterator();

    while(iterator.hasNext()) {
      UiListener listener = (UiListener)iterator.next();
      listener.onUiEvent();
    }

  }

  public static void addListener(UiListener listener) {
    callbacks.add(listener);
  }

  public static void removeListener(UiListener listener) {
    callbacks.remove(listener);
  }

  static {
    callbacks= new ArrayList();
  }
}
