/*
 * Reports a clicked contact row's position to the adapter's changeListener and does nothing when
 * none is set; the position is fixed when getView creates the listener.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

final class ItemClickListener
  implements View.OnClickListener
{
  final IndexedContactAdapter owner;
  final int position;
  
  ItemClickListener(IndexedContactAdapter adapter, int itemPosition)
  {
    owner = adapter;
    position = itemPosition;
  }
  
  public final void onClick(View view)
  {
    if (owner.changeListener != null) {
      owner.changeListener.onPositionSelected(position);
    }
  }
}
