/*
 * Renders call-list rows from CallListItem objects as either a header row or a call row with its
 * own label, colors and icon. Each bind first resets the background and text colors to the normal
 * palette. The item's state then picks its own label resource or the missed-call label with
 * highlight colors, so a recycled view never keeps an earlier row's styling. The header and
 * subtitle texts and the header icon are public fields the caller sets, and updateItems swaps in a
 * new list and refreshes.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

import java.util.List;

final class CallListAdapter
  extends ArrayAdapter
{
  private final Context context;
  private final int itemLayoutId;
  /**
   * Replaced by updateItems; getCount and getView read this field, not the list handed to the
   * superclass.
   */
  private List items;
  public String headerText = "";
  public String subtitleText = "";
  /**
   * Header icon resource; the value -1 skips setting the icon.
   */
  public int iconResId;
  
  public CallListAdapter(Context context, int itemLayoutId, List items, int iconResId)
  {
    super(context, itemLayoutId, items);
    this.context = context;
    this.items = items;
    this.itemLayoutId = itemLayoutId;
    this.iconResId = iconResId;
  }
  
  public final void updateItems(List items)
  {
    // A null list keeps the current items but still triggers a refresh.
    if (items != null) {
      this.items = items;
    }
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return items.size();
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    CallListItem item = (CallListItem)items.get(position);
    View itemView = null;
    
    // A null item is only logged, and the method then returns null instead of a view.
    if (item == null) {
      AppLogger.debug("CallListAdapter", "Oops contact is null");
    } else {
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        itemView = inflater.inflate(itemLayoutId, null);
      }
      else
      {
        itemView = convertView;
      }
      if (itemView != null)
      {
        // Starts transparent on every bind, and the normal colors below are set each time too, so
        // highlight colors from a missed call do not stay on a recycled view.
        int backgroundColor = Color.TRANSPARENT;
        

        TextView nameText = (TextView)itemView.findViewById(ViewIds.callName);
        TextView subtext = (TextView)itemView.findViewById(ViewIds.callSubtext);
        TextView rightSubtext = (TextView)itemView.findViewById(ViewIds.callRightSubtext);
        TextView subLabel = (TextView)itemView.findViewById(ViewIds.callSubLabel);
        
        Resources resources = AppContext.getContext().getResources();
        
        itemView.setBackgroundColor(backgroundColor);
        nameText.setTextColor(resources.getColor(ColorIds.callNameText));
        subtext.setTextColor(resources.getColor(ColorIds.callSubtext));
        rightSubtext.setTextColor(resources.getColor(ColorIds.callRightSubtext));
        subLabel.setTextColor(resources.getColor(ColorIds.callSubLabel));
        
        ImageView avatar = (ImageView)itemView.findViewById(ViewIds.callIcon);
        
        // Header rows clear the right text and show headerText; when iconResId is -1 the avatar
        // keeps whatever state the recycled view had.
        if (item.isHeader)
        {
          rightSubtext.setText("");
          subtext.setText(headerText);
          if (iconResId != -1)
          {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageResource(iconResId);
          }
        }
        else
        {
          // With the flag on, subtitleText is shown first and is overwritten below for answered,
          // outgoing or incoming calls.
          if (PicoUtils.getFlagResource(StringIds.showCallSubtitle)) {
            subtext.setText(subtitleText);
          }
          // These three states show the item's own label resource; every other state takes the
          // missed-call branch.
          if ((item.state == CallItemState.ANSWERED) || 
            (item.state == CallItemState.OUTGOING) || 
            (item.state == CallItemState.INCOMING))
          {
            rightSubtext.setText("");
            subtext.setText(context.getString(item.labelResId));
          }
          else
          {
            // With the subtitle flag the missed label goes to the right text so the subtitle
            // stays; without it the label replaces the subtext.
            if (PicoUtils.getFlagResource(StringIds.showCallSubtitle))
            {
              rightSubtext.setText(context.getString(StringIds.missedCallLabel));
            }
            else
            {
              rightSubtext.setText("");
              subtext.setText(context.getString(StringIds.missedCallLabel));
            }
            backgroundColor = resources.getColor(ColorIds.callHighlightBackground);
            
            itemView.setBackgroundColor(backgroundColor);
            nameText.setTextColor(resources.getColor(ColorIds.callHighlightText));
            subtext.setTextColor(resources.getColor(ColorIds.callHighlightText));
            rightSubtext.setTextColor(resources.getColor(ColorIds.callHighlightText));
            subLabel.setTextColor(resources.getColor(ColorIds.callHighlightText));
          }
          avatar.setVisibility(View.GONE);
        }
        nameText.setText(item.primaryText);
        
        TextView phoneNumberText = (TextView)itemView.findViewById(ViewIds.callSubLabel);
        // A second text that differs from the first goes to the sub-label under a visible name,
        // e.g. primary "Home" and secondary "555 0100" shows both.
        if ((item.secondaryText != null) && (!item.secondaryText.equals(item.primaryText)))
        {
          nameText.setVisibility(View.VISIBLE);
          phoneNumberText.setText(item.secondaryText);
        }
        else
        {
          // The other branch makes the name visible again for recycled
          // views.
          nameText.setVisibility(View.INVISIBLE);
          // In this branch the sub-label shows the primary text, or the voicemail name when the
          // primary text equals the voicemail number.
          String vmainName = context.getString(StringIds.voicemailName);
          
          CmsSettings.getInstance();
          // The voicemail number from CmsSettings is used first; the string resource is the
          // fallback when it is null.
          String vmainNumber = CmsSettings.getVoicemailNumber();
          if (vmainNumber == null) {
            vmainNumber = context.getString(StringIds.voicemailNumber);
          }
          // An empty voicemail name resource turns the substitution off.
          if ((item.primaryText.equals(vmainNumber)) && 
            (!vmainName.equals(""))) {
            phoneNumberText.setText(vmainName);
          } else {
            phoneNumberText.setText(item.primaryText);
          }
        }
      }
    }
    return itemView;
  }
}
