/*
 * Supplies list rows for contacts. Each position of the given list is cast to a Contact and shown
 * with its photo, its display name and a 1-based index. Photos load through one PhotoLoader made
 * in the constructor and exposed by getImageLoader, so the same loader draws every row.
 */
package com.oblezo.android.pico.voca;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.Contact;

import java.util.List;

public final class DirectCallAdapter extends BaseAdapter {

	private List items;
	private Activity activity;
	private PhotoLoader imageLoader;
	
	public DirectCallAdapter(Activity a, List items) {
		this.activity = a;
		this.items = items;
		
		// The loader is built on the application context and given the default contact photo
		// drawable. A flag resource switches photo transformation on or off.
		this.imageLoader = new PhotoLoader(a.getApplicationContext(), DrawableIds.defaultContactPhoto, new ContactCursorProvider());
		this.imageLoader.setTransformEnabled(PicoUtils.getFlagResource(StringIds.photoTransformFlag));
	}
	
	public final PhotoLoader getImageLoader() {
		return imageLoader;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        // A recycled view is reused as it is, and all three fields are rewritten below, so nothing
        // from an earlier row stays.
        if (convertView == null) {
            vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.directCallItem), null);
        }
        
        Contact contact = (Contact) items.get(position);
        
        ImageView image = (ImageView) vi.findViewById(ViewIds.contactPhoto);
        // The photo id is looked up as a "NATIVE" photo through the contact cursor provider.
        imageLoader.load(image, contact.nativePhotoId, "NATIVE");
        
        TextView contactName = (TextView)vi.findViewById(ViewIds.contactName);
        contactName.setText(contact.displayName);
               
        TextView index = (TextView)vi.findViewById(ViewIds.itemNumber);
        // The number shown is position plus one, so the first row reads 1 and the fifth reads 5.
        index.setText(String.valueOf(position+1));
      
        return vi;
	}	
}
