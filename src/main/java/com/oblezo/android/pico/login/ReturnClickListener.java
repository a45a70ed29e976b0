/*
 * Click handler that sends the country-selection screen back to its second panel, the one
 * DomainLoadTask fills with the country list.
 */
package com.oblezo.android.pico.login;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener {
   final UPCCountrySelection selection;

   ReturnClickListener(final UPCCountrySelection selection) {
      this.selection = selection;
   }

   @Override
   public final void onClick(final View view) {
      UPCCountrySelection.showPanel(selection, PanelType.SECOND);
   }
}
