/*
 * Starts a new DomainLoadTask for the held UPCCountrySelection on every click, so each click gets
 * a task instance of its own.
 */
package com.oblezo.android.pico.login;

import android.view.View;

/** CountrySelectionClickListener to initiate domain retrieval. */
final class CountrySelectionClickListener implements View.OnClickListener {
  
  final UPCCountrySelection selection;
  
  CountrySelectionClickListener(UPCCountrySelection selection) {
    this.selection = selection;
  }
  
  @Override
  public final void onClick(final View v) {
    (new DomainLoadTask(selection, (byte) 0)).execute();
  }
};
