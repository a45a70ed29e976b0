/*
 * Keeps the PicoStartTab given at construction for use as a LanguageChangeListener.
 */
package com.oblezo.android.pico.login;

import com.oblezo.android.pico.language.LanguageChangeListener;

/** LanguageChangeListener bound to a PicoStartTab. */
final class StartTabListener implements LanguageChangeListener {
  
  final PicoStartTab tab;
  
  StartTabListener(PicoStartTab tab) {
    this.tab = tab;
  }
  
}
