/*
 * Swaps a codec with the one before it and refreshes; the first row's up button is disabled, so
 * position 0 is not swapped with index -1.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

import java.util.Collections;

final class MoveUpListener
  implements View.OnClickListener
{
  final VideoCodecAdapter owner;
  final int position;
  
  MoveUpListener(VideoCodecAdapter adapter, int itemPosition)
  {
    owner = adapter;
    position = itemPosition;
  }
  
  public final void onClick(View view)
  {
    Collections.swap(owner.codecs, position, position - 1);
    owner.notifyDataSetChanged();
  }
}
