/*
 * Makes the clicked codec the only selected one, or deselects it if it already was: the new value
 * is read before all codecs are cleared, then applied to this codec alone.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

import com.oblezo.android.media.VideoCodec;

import java.util.List;

final class SelectCodecListener
  implements View.OnClickListener
{
  final VideoCodecAdapter owner;
  final VideoCodec codec;
  
  SelectCodecListener(VideoCodecAdapter adapter, VideoCodec videoCodec)
  {
    owner = adapter;
    codec = videoCodec;
  }
  
  public final void onClick(View view)
  {
    boolean newSelectedValue = !codec.isSelected();
    for (VideoCodec videoCodec : (List<VideoCodec>)owner.codecs) {
      videoCodec.setSelected(false);
    }
    codec.setSelected(newSelectedValue);
    owner.notifyDataSetChanged();
  }
}
