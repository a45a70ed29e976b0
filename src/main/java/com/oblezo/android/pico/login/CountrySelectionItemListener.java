/*
 * Handles a tap in the country list. It stores the tapped row's CountryAdapter as the screen's
 * chosen country, copies its name and flag drawable into the header, and then switches the screen
 * to the third panel.
 */
package com.oblezo.android.pico.login;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.support.CountryAdapter;

final class CountrySelectionItemListener implements AdapterView.OnItemClickListener {
   final UPCCountrySelection selection;

   CountrySelectionItemListener(final UPCCountrySelection selection) {
      this.selection = selection;
   }

   @Override
   public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

      // The list rows must be CountryAdapter objects; any other item type makes this cast throw.
      selection.countryAdapter = (CountryAdapter) parent.getItemAtPosition(position);
      selection.headerText.setText(selection.countryAdapter.getName());
      selection.headerImage.setBackgroundDrawable(selection.getResources().getDrawable(selection.countryAdapter.getFlagResId()));
      UPCCountrySelection.showPanel(selection, PanelType.THIRD);
   }
}
