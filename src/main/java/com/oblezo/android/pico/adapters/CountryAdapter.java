/*
 * Shows DomainInfo countries with a flag and a name per row and highlights at most one row, the
 * selected position. Rows cache their views in a CountryViewHolder stored as the view tag, and
 * flag drawables are looked up by a name built from the country code.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlator.android.cmms.DomainInfo;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.StringManager;

import java.util.List;

public final class CountryAdapter extends BaseAdapter {
    private List items;
    protected LayoutInflater inflater;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private int highlightColorRes;

    public CountryAdapter(Context context, List domainInfoList, int highlightColor) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = domainInfoList;
        highlightColorRes = highlightColor;
    }

    /**
     * Only records the index; rows change background only after the caller triggers a redraw such
     * as notifyDataSetChanged.
     */
    public void setSelectedPosition(int index)
    {
        selectedPosition = index;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DomainInfo domainInfo = (DomainInfo)items.get(position);

        boolean createView = convertView == null;
        View view;
        if(createView) {
            view = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.country_list_item), null);
            // The holder is made only for newly inflated rows; a recycled row already carries one
            // in its tag.
            CountryViewHolder holder = new CountryViewHolder(this, (byte)0);
            holder.icon = (ImageView)view.findViewById(ViewIds.country_flag);
            holder.label = (TextView)view.findViewById(ViewIds.country_name);
            view.setTag(holder);
        }
        else
            view = convertView;
        CountryViewHolder holder = (CountryViewHolder)view.getTag();
        String countryName = domainInfo.getCountryName();
        holder.label.setText(countryName);

        // The resource name is country_selection_ plus the lower-cased country code, for example
        // code DE gives country_selection_de; a result of 0 means no such drawable, so the default
        // flag is used.
        int resId = StringManager.getInstance().getDrawableId((new StringBuilder()).append
                ("country_selection_").append(domainInfo.getCountryCode().toLowerCase()).toString());
        if(resId == 0) {
            resId = DrawableIds.default_country_flag;
        }
        Drawable iconDrawable = AppContext.getContext().getResources().getDrawable(resId);
        holder.icon.setImageDrawable(iconDrawable);

        // Both branches set the background because a recycled row may still carry the highlight of
        // the position it showed before; 0 is a fully transparent color.
        if(position == selectedPosition)
            view.setBackgroundColor(context.getResources().getColor(highlightColorRes));
        else {
            view.setBackgroundColor(0);
        }
        
        return view;
    }
}
