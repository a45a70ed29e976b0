/*
 * Adapts a list of address-book entries for a list view and lets the user check rows to select
 * them. Only entries whose display name or phone number contains the lower-cased filter are shown.
 * applyFilter rebuilds filteredEntries from entries and notifies the view, and getCount, getItem,
 * getItemId and getView all index into filteredEntries. getSelectedPhoneNumbers walks the full
 * entries list instead. Each row's check box gets a CheckChangeListener that writes the checked
 * state back onto the entry itself, so a selection survives later filtering.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AddressBookAdapter
  extends BaseAdapter
{
  /**
   * Source list held by reference as passed in; every filter pass reads it again.
   */
  protected List entries;
  /**
   * Entries that passed the last filter, in source order; adapter positions refer to this list.
   */
  protected List filteredEntries = new ArrayList();
  protected LayoutInflater inflater;
  protected PhotoLoader imageLoader;
  /**
   * Lower-cased last filter; the empty string matches every non-null entry with a non-null name or
   * number, since contains("") is true.
   */
  protected String filter = "";
  
  public AddressBookAdapter(Context context, List aobjects, int photoDefaultResId)
  {
    inflater = LayoutInflater.from(context);
    entries = aobjects;
    imageLoader = new PhotoLoader(context.getApplicationContext(), photoDefaultResId, new ContactCursorProvider());
    
    // Filling filteredEntries here shows all matching entries from the start; without it getCount
    // would return 0 until the first filter call.
    applyFilter("");
  }
  
  public final PhotoLoader getImageLoader()
  {
    return imageLoader;
  }
  
  public final void applyFilter(String newFilter)
  {
    // Null is treated as empty, and lower-casing both sides makes the match case-insensitive, e.g.
    // filter "AN" matches a name "Mango".
    filter = (newFilter == null ? "" : newFilter).toLowerCase();
    boolean matches = false;
    filteredEntries.clear();
    Iterator iterator = entries.iterator();
    while (iterator.hasNext())
    {
      BNativeAddressBookEntry contact = (BNativeAddressBookEntry)iterator.next();
      // Reset per entry; a null entry never matches and is dropped.
      matches = false;
      if (contact != null)
      {
        if (contact.getDisplayName() != null) {
          if (contact.getDisplayName().toLowerCase().contains(filter)) {
            matches = true;
          } else if (contact.getDisplayName().toLowerCase().startsWith(filter)) {
            matches = true;
          }
        }
        // The number is checked only when the name did not already match.
        if ((!matches) && (contact.getPhoneNumber() != null)) {
          if (contact.getPhoneNumber().toLowerCase().contains(filter)) {
            matches = true;
          } else if (contact.getPhoneNumber().toLowerCase().startsWith(filter)) {
            matches = true;
          }
        }
      }
      if (matches) {
        filteredEntries.add(contact);
      }
    }
    notifyDataSetChanged();
  }
  
  /**
   * Reads the full list, not the filtered one, so selected entries hidden by the current filter
   * are still returned, in source order.
   */
  public final ArrayList getSelectedPhoneNumbers()
  {
    ArrayList<String> phoneNumbers = new ArrayList();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      BNativeAddressBookEntry contact = (BNativeAddressBookEntry)iterator.next();
      if (contact.isSelected()) {
        phoneNumbers.add(contact.getPhoneNumber());
      }
    }
    return phoneNumbers;
  }
  
  public final int getCount()
  {
    return filteredEntries.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return filteredEntries.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    // Uses the entry's hash code as the row id rather than its position.
    return ((BNativeAddressBookEntry)filteredEntries.get(position)).hashCode();
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    AddressBookViewHolder holder = null;
    // True when no recycled row was passed, so a new row must be inflated and given a holder.
    boolean isPositionAvailable = view == null;
    BNativeAddressBookEntry person = (BNativeAddressBookEntry)filteredEntries.get(position);
    if (isPositionAvailable)
    {
      // The layout id goes through toRtlLayout before inflating; the holder caches the five child
      // views so a recycled row skips the lookups.
      view = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.addressBookItem), null);
      holder = new AddressBookViewHolder(this, (byte) 0);
      holder.photoView = ((ImageView)view.findViewById(ViewIds.addressBookPhoto));
      holder.appBadge = ((ImageView)view.findViewById(ViewIds.addressBookAppBadge));
      holder.numberView = ((TextView)view.findViewById(ViewIds.addressBookNumber));
      holder.nameView = ((TextView)view.findViewById(ViewIds.addressBookName));
      holder.checkBox = ((CheckBox)view.findViewById(ViewIds.addressBookCheck));
      
      view.setTag(holder);
    }
    holder = (AddressBookViewHolder)view.getTag();
    // A new listener is set on every bind so a recycled check box writes to its current position;
    // because it is set before setChecked, that call fires it and writes the entry's own selected
    // value back.
    holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
    
    person = (BNativeAddressBookEntry)filteredEntries.get(position);
    if (person.isHasApp()) {
      holder.appBadge.setVisibility(View.VISIBLE);
    } else {
      holder.appBadge.setVisibility(View.GONE);
    }
    holder.checkBox.setChecked(person.isSelected());
    
    holder = (AddressBookViewHolder)view.getTag();
    
    holder.nameView.setText(person.getDisplayName());
    holder.numberView.setText(person.getPhoneNumber());
    // The photo is looked up by the entry's photo id, boxed as a Long.
    imageLoader.load(holder.photoView, Long.valueOf(person.getPhotoId()));
    
    return view;
  }
}
