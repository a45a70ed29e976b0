/*
 * Swaps a codec with the one after it in VideoCodecAdapter's list and refreshes; the position is
 * fixed when the row is bound.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

import java.util.Collections;

final class MoveDownListener
  implements View.OnClickListener
{
  final VideoCodecAdapter owner;
  final int position;
  
  MoveDownListener(VideoCodecAdapter adapter, int itemPosition)
  {
    owner = adapter;
    position = itemPosition;
  }
  
  public final void onClick(View view)
  {
    Collections.swap(owner.codecs, position, position + 1);
    owner.notifyDataSetChanged();
  }
}
