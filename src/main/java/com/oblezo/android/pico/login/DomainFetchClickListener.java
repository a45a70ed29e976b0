/*
 * Click handler that starts a new LanguageResourceLoadTask for the country-selection screen on
 * every click, with the fixed byte 0.
 */
package com.oblezo.android.pico.login;

import android.view.View;

final class DomainFetchClickListener implements View.OnClickListener {
   final UPCCountrySelection selection;

   DomainFetchClickListener(final UPCCountrySelection selection) {
      this.selection = selection;
   }

   @Override
   public final void onClick(final View view) {
      new LanguageResourceLoadTask(selection, (byte) 0).execute(new Void[0]);
   }
}
