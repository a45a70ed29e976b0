/*
 * Draws a sectioned list of social contacts on top of SectionedAdapter, whose visibleItems list
 * holds contacts and null entries that stand for section headers. Every row view contains both a
 * header layout and a contact layout. getView shows one and hides the other depending on whether
 * the entry is null. Contact rows get their name through bindTitle, an avatar through the shared
 * image loader, and an ItemClickListener that reports the position. Header rows are disabled and
 * lose their listeners.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.social.SocialContact;
import com.oblezo.android.pico.social.SocialCursorProvider;

import java.util.List;

public final class IndexedContactAdapter
  extends SectionedAdapter
{
  public IndexedContactAdapter(Context context, List items, int photoDefaultResId, ListView view)
  {
    // Photos for this list come through a SocialCursorProvider.
    super(context, items, photoDefaultResId, new SocialCursorProvider(), view);
  }
  
  @Override
  public final String getTitle(Object obj)
  {
    return ((SocialContact)obj).getDisplayName();
  }
  
  @Override
  public final String getSubtitle(Object obj)
  {
    return "";
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    // The superclass result is not used; this method builds and returns its own row.
    super.getView(position, view, parent);
    
    if (view == null)
    {
      view = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.indexedContactItem), null);
      ContactViewHolder holder = new ContactViewHolder(this, (byte) 0);
      holder.avatarView = ((ImageView)view.findViewById(ViewIds.contactAvatar));
      holder.badgeView = ((ImageView)view.findViewById(ViewIds.contactBadge));
      // The badge is shown once when the row is built and not changed per
      // position.
      holder.badgeView.setVisibility(View.VISIBLE);
      holder.nameView = ((TextView)view.findViewById(ViewIds.contactName));
      holder.initialView = ((TextView)view.findViewById(ViewIds.sectionInitial));
      holder.itemLayout = ((LinearLayout)view.findViewById(ViewIds.contactItemLayout));
      holder.headerLayout = ((LinearLayout)view.findViewById(ViewIds.sectionHeaderLayout));
      holder.footerLayout = ((LinearLayout)view.findViewById(ViewIds.contactFooterLayout));
      view.setTag(holder);
    }
    ContactViewHolder holder = (ContactViewHolder)view.getTag();
    
    // A null entry marks a section header; its letter comes from the next contact.
    boolean isHeaderRow = visibleItems.get(position) == null;
    
    // Header rows are disabled and contact rows enabled, which also resets a recycled row of the
    // other kind.
    view.setEnabled(!isHeaderRow);
    
    if (isHeaderRow)
    {
      holder.itemLayout.setVisibility(View.GONE);
      holder.headerLayout.setVisibility(View.VISIBLE);
      // Listeners are cleared because a recycled contact row may still carry an ItemClickListener.
      view.setOnCreateContextMenuListener(null);
      view.setOnClickListener(null);
      
      // Reads position + 1, so a header must never be the last entry; an empty display name gives
      // an empty header.
      SocialContact target = (SocialContact)visibleItems.get(position + 1);
      String name = target.getDisplayName();
      // Takes at most the first character, upper-cased, e.g. "smith" gives "S".
      String headerLabel = name.substring(0, Math.min(1, name.length())).toUpperCase();
      holder.initialView.setText(headerLabel);
      
      // Headers hide the footer, contact rows show it.
      holder.footerLayout.setVisibility(View.GONE);
    }
    else
    {
      // All three layouts are set explicitly since the view may be a recycled header row.
      holder.footerLayout.setVisibility(View.VISIBLE);
      holder.itemLayout.setVisibility(View.VISIBLE);
      holder.headerLayout.setVisibility(View.GONE);
      
      SocialContact contact = (SocialContact)visibleItems.get(position);
      String displayName = contact.getDisplayName();
      bindTitle(displayName, holder.nameView);
      long avatarBinding = contact.rowId;
      
      // The image loader is keyed by the contact's rowId value.
      imageLoader.load(holder.avatarView, Long.valueOf(avatarBinding));
      
      view.setOnCreateContextMenuListener(null);
      // The listener captures this row's position and reports it to changeListener on click.
      view.setOnClickListener(new ItemClickListener(this, position));
    }
    return view;
  }
}
