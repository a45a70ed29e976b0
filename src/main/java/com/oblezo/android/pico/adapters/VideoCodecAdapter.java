/*
 * Lists video codecs with controls to enable each one, reorder it and pick its resolution. All of
 * these work on the codecs list, which the listener classes change directly before calling
 * notifyDataSetChanged. Clicking a row makes it the single selected codec, and only the selected
 * row shows its move buttons and resolution radio group. The positions given to the move listeners
 * are fixed each time getView binds a row, so each change triggers a full redraw to keep them
 * current.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblezo.android.media.VideoCodec;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoCodecAdapter
  extends BaseAdapter
{
  private Context context;
  /**
   * Package-private so the listener classes can read and reorder it; setCodecs replaces it.
   */
  List codecs;
  private int layoutId;
  
  public VideoCodecAdapter(List codecs, Context context, int layoutId)
  {
    this.codecs = codecs;
    this.context = context;
    this.layoutId = layoutId;
  }
  
  public final void setCodecs(List codecs)
  {
    this.codecs = codecs;
    notifyDataSetChanged();
  }
  
  public final int getCount()
  {
    return codecs.size();
  }
  
  public final Object getItem(int position)
  {
    // Returns the position itself rather than the codec; the codec is read from codecs.
    return Integer.valueOf(position);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(final int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      // Inflating against the parent with attachToRoot false keeps the layout's parameters without
      // adding the view.
      view = inflater.inflate(layoutId, parent, false);
    }
    VideoCodec codec = (VideoCodec)codecs.get(position);
    
    TextView titleView = (TextView)view.findViewById(ViewIds.codecMime);
    titleView.setText(codec.getCodecMime().toString());
    
    TextView descView = (TextView)view.findViewById(ViewIds.codecResolution);
    descView.setText(codec.getCodecResolution().name());
    
    CheckBox codecEnabledCheckBox = (CheckBox)view.findViewById(ViewIds.codecEnabled);
    codecEnabledCheckBox.setChecked(codec.isEnabled());
    // The codec is kept as the check box tag so CodecCheckListener can match it by MIME type.
    codecEnabledCheckBox.setTag(codec);
    codecEnabledCheckBox.setOnClickListener(new CodecCheckListener(this));
    
    Button moveCodecUpButton = (Button)view.findViewById(ViewIds.codecMoveUp);
    moveCodecUpButton.setOnClickListener(new MoveUpListener(this, position));
    
    Button moveCodecDownButton = (Button)view.findViewById(ViewIds.codecMoveDown);
    moveCodecDownButton.setOnClickListener(new MoveDownListener(this, position));
    // The first row cannot move up, and the last row cannot move down when it is not also the
    // first; middle rows enable both.
    if (position == 0)
    {
      moveCodecUpButton.setEnabled(false);
      moveCodecDownButton.setEnabled(true);
    }
    else if (position == codecs.size() - 1)
    {
      moveCodecUpButton.setEnabled(true);
      moveCodecDownButton.setEnabled(false);
    }
    else
    {
      moveCodecDownButton.setEnabled(true);
      moveCodecUpButton.setEnabled(true);
    }
    RadioGroup radioGroup = (RadioGroup)view.findViewById(ViewIds.codecResolutionGroup);
    radioGroup.setTag(codec.getCodecMime());
    // The group is rebuilt on each bind since a recycled row may still hold another codec's
    // buttons.
    radioGroup.removeAllViews();
    
    ArrayList<VideoCodec.CODEC_RESOLUTION> availableResolutions = (ArrayList<VideoCodec.CODEC_RESOLUTION>)codec.getAvailableResolutions();
    Iterator resolutionIterator = availableResolutions.iterator();
    while (resolutionIterator.hasNext())
    {
      VideoCodec.CODEC_RESOLUTION resolution = (VideoCodec.CODEC_RESOLUTION)resolutionIterator.next();
      
      RadioButton radioButton = new RadioButton(context);
      radioButton.setTag(codec.getCodecMime());
      // The id is the resolution's ordinal, which ResolutionClickListener turns back into the
      // enum, e.g. the third constant gets id 2.
      radioButton.setId(resolution.ordinal());
      radioButton.setTextColor(context.getResources().getColor(ColorIds.codecResolutionText));
      radioButton.setText(resolution.name().toString());
      if (codec.getCodecResolution() == resolution) {
        radioButton.setChecked(true);
      } else {
        radioButton.setChecked(false);
      }
      radioButton.setOnClickListener(new ResolutionClickListener(this));
      radioGroup.addView(radioButton);
    }
    // Unselected rows hide the resolution group and both move buttons.
    if (codec.isSelected())
    {
      radioGroup.setVisibility(View.VISIBLE);
      moveCodecDownButton.setVisibility(View.VISIBLE);
      moveCodecUpButton.setVisibility(View.VISIBLE);
    }
    else
    {
      radioGroup.setVisibility(View.GONE);
      moveCodecDownButton.setVisibility(View.GONE);
      moveCodecUpButton.setVisibility(View.GONE);
    }
    view.setOnClickListener(new SelectCodecListener(this, codec));
    return view;
  }
}
