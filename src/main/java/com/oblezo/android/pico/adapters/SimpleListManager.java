/*
 * Binds a ListView found in an Activity to a LabelledIconAdapter over a list this class owns.
 * addItem appends a CountryAdapter entry and sets the adapter again so the view redraws.
 */
package com.oblezo.android.pico.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.oblezo.android.pico.support.CountryAdapter;

import java.util.ArrayList;

public final class SimpleListManager
{
  public ListView listView = null;
  private ArrayList items = null;
  private LabelledIconAdapter adapter;
  private Context context = null;
  
  public SimpleListManager(Context context, int listViewId, int itemLayoutId)
  {
    // The context is cast to Activity, so any other Context throws ClassCastException here.
    listView = ((ListView)((Activity)context).findViewById(listViewId));
    items = new ArrayList();
    this.context = context;
    adapter = new LabelledIconAdapter(this, context, itemLayoutId, items);
    listView.setAdapter(adapter);
  }
  
  public final void addItem(String label, String alternateLabel, int iconResId)
  {
    items.add(new CountryAdapter(label, alternateLabel, iconResId));
    listView.setAdapter(adapter);
  }
}
