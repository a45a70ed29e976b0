/*
 * Supplies list rows for phone entries. Each position of the given list is cast to a PhoneSyncRow
 * and shown as two texts, its type label and its number. A row reuses the recycled view when one
 * is passed in. Otherwise it inflates the layout chosen through toRtlLayout.
 */
package com.oblezo.android.pico.voca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.PhoneSyncRow;

import java.util.List;

public final class ContactsResultAdapter extends BaseAdapter {

	private List items;
	private Context context;
	
	public ContactsResultAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position, which is what the
		// click listeners here use.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        if (convertView==null){
            vi = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.contactsResultItem), null);
        }
        
        PhoneSyncRow row = (PhoneSyncRow) items.get(position);
        
        TextView name = (TextView)vi.findViewById(ViewIds.itemTitle);
        name.setText(row.getTypeLabel());
               
        TextView index = (TextView)vi.findViewById(ViewIds.itemNumber);
        index.setText(row.getPhoneNumber());
      
        return vi;
	}

}
