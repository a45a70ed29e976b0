/*
 * Lists SMS conversations, one SmsRecord per row, showing the display name, a message preview, a
 * formatted date, the status text with the time of day, and a contact photo loaded by normalized
 * phone number. Tapping a row opens that conversation through OpenConversationClickListener, which
 * reads this adapter's context. setItems keeps the given list rather than a copy and redraws; a
 * null list is ignored.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.android.pico.ui.ContactCursorFactory;
import com.oblezo.log.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ConversationAdapter extends BaseAdapter {
    private List items;
    final Context context;
    private PhotoLoader imageLoader;

    public ConversationAdapter(Context ctx, List conversations) {
        items = new ArrayList();
        context = ctx;
        items = conversations;
        imageLoader = new PhotoLoader(context.getApplicationContext(),
                DrawableIds.default_contact_photo, new ContactCursorFactory());
    }

    public PhotoLoader getImageLoader() {
        return imageLoader;
    }

    public void setItems(List conversations) {
        if(conversations != null) {
            items = conversations;
            notifyDataSetChanged();
        }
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
        // Ids equal positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsRecord record = (SmsRecord)items.get(position);
        View view = null;
        // A recycled row is reused without a holder, so its views are found again on each bind.
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.conversation_list_item), null);
        } else {
            view = convertView;
        }
        TextView name = (TextView)view.findViewById(ViewIds.conversation_name);
        TextView preview = (TextView)view.findViewById(ViewIds.conversation_message);
        TextView status = (TextView)view.findViewById(ViewIds.conversation_status);
        TextView time = (TextView)view.findViewById(ViewIds.conversation_date);
        PicoUtils.fitTextView(name, record.getDisplayName(), 12);
        PicoUtils.fitTextView(preview, record.message, 12);
        // startTime is taken as epoch milliseconds, the unit Date expects, and the same Date feeds
        // both the date column and the time in the status line.
        Date date = new Date(record.startTime);
        String dateFormat = context.getString(StringIds.date_format);
        CharSequence formattedDate = GeneralUtils.formatDate(context, date, (CharSequence) dateFormat);
        time.setText(formattedDate);
        // The status line joins the status text, three spaces and the time of day; for a status
        // text X at 09:30 it reads X, three spaces, then 09:30.
        status.setText((new StringBuilder())
                .append(SmsTable.getStatusText(record.status))
                .append("   ")
                .append(GeneralUtils.formatTimeOfDay(context, date))
                .toString());
        ImageView contactImage = (ImageView)view.findViewById(ViewIds.contact_image);
        // The photo is requested by normalized phone number, the same key ContactItemAdapter uses,
        // on every bind including recycled rows.
        String id = ContactUtils.normalizeNumber(record.phoneNumber);
        imageLoader.load(contactImage, id);
        // The listener captures this row's record, and setting it on every bind keeps a recycled
        // row from opening the conversation it showed before.
        view.setOnClickListener(new OpenConversationClickListener(this, record));

        return view;
    }
}
