/*
 * Shows label-and-icon rows for SimpleListManager, reading each row's label and icon resource from
 * a CountryAdapter entry in the shared item list. A row is inflated from the given layout when no
 * recycled view is passed, and a null entry leaves the view unbound.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.support.CountryAdapter;

import java.util.ArrayList;

final class LabelledIconAdapter
  extends ArrayAdapter
{
  final SimpleListManager owner;
  /**
   * The same ArrayList SimpleListManager appends to, so its additions appear here.
   */
  private ArrayList items;
  private Context context;
  private int layoutResId;
  
  public LabelledIconAdapter(SimpleListManager listManager, Context context, int layoutResId, ArrayList arraylist)
  {
    super(context, layoutResId, arraylist);
    owner = listManager;
    
    this.context = context;
    items = arraylist;
    this.layoutResId = layoutResId;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    
    if (view == null)
    {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      view = inflater.inflate(layoutResId, null);
    }
    CountryAdapter entry = (CountryAdapter)items.get(position);
    if (entry != null)
    {

      TextView labelView = (TextView)view.findViewById(ViewIds.itemLabel);
      ImageView flagView = (ImageView)view.findViewById(ViewIds.itemIcon);
      labelView.setText(entry.getLabel());
      // The icon is set as the view's background, not its image, with the drawable loaded through
      // the application context.
      flagView.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(entry.getIconResId()));
    }
    return view;
  }
}
