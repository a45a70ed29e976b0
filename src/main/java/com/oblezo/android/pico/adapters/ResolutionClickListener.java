/*
 * Applies a clicked resolution radio button to every codec whose MIME type matches the button's
 * tag. The button id is mapped back to a CODEC_RESOLUTION by ordinal, so it must stay equal to the
 * ordinal VideoCodecAdapter assigns.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

import com.oblezo.android.media.VideoCodec;

import java.util.List;

final class ResolutionClickListener
  implements View.OnClickListener
{
  final VideoCodecAdapter owner;
  
  ResolutionClickListener(VideoCodecAdapter adapter)
  {
    owner = adapter;
  }
  
  public final void onClick(View view)
  {
    VideoCodec.CODEC_MIME codecMime = (VideoCodec.CODEC_MIME)view.getTag();
    for (VideoCodec codec : (List<VideoCodec>)owner.codecs)
    {
      if (codec.getCodecMime() == codecMime) {
        codec.setCodecResolution(VideoCodec.CODEC_RESOLUTION.values()[view.getId()]);
      }
      owner.notifyDataSetChanged();
    }
  }
}
