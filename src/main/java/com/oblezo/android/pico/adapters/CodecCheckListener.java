/*
 * Toggles the enabled flag of the codec in VideoCodecAdapter's list whose MIME type matches that
 * of the codec stored as the clicked check box's tag, then refreshes; only the first match
 * changes.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

import com.oblezo.android.media.VideoCodec;

import java.util.List;

final class CodecCheckListener
  implements View.OnClickListener
{
  final VideoCodecAdapter owner;
  
  CodecCheckListener(VideoCodecAdapter adapter)
  {
    owner = adapter;
  }
  
  public final void onClick(View view)
  {
    VideoCodec codec = (VideoCodec)view.getTag();
    for (VideoCodec modifiedCodec : (List<VideoCodec>)owner.codecs) {
      if (modifiedCodec.getCodecMime() == codec.getCodecMime())
      {
        modifiedCodec.setEnabled(!modifiedCodec.isEnabled());
        owner.notifyDataSetChanged();
        return;
      }
    }
  }
}
