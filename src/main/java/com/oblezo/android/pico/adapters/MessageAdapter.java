/*
 * Renders a conversation's messages, inflating an incoming or outgoing layout per SmsRecord and
 * tagging each row with its MessageDirection so a recycled row is reused only when its layout
 * matches. Each row shows a relative timestamp and the text, plus the send status for outgoing
 * messages or the sender name for incoming ones; a long press opens the copy and delete dialog
 * through MessageLongClickListener.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageAdapter extends BaseAdapter {
    final Context context;
    private List items;

    public MessageAdapter(Context ctx, List recordList) {
        items = new ArrayList();
        context = ctx;
        items = recordList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsRecord record = (SmsRecord)items.get(position);
        View view = null;
        if(record == null) {
            AppLogger.debug("MesListAdp", "Oops message is null");
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            if(convertView == null) {
                if(record.outgoing) {
                    // Inflating against parent with attachToRoot false gives the row the parent's
                    // layout parameters without adding it to the parent; the list adds it itself.
                    view = layoutInflater.inflate(LayoutIds.message_outgoing, parent, false);
                    view.setTag(MessageDirection.OUTGOING);
                } else {
                    view = layoutInflater.inflate(LayoutIds.message_incoming, parent, false);
                    view.setTag(MessageDirection.INCOMING);
                }
            } else {
                // Reinflate when the recycled view has the wrong direction
                MessageDirection messageDirection = (MessageDirection)convertView.getTag();
                // The two directions bind different view ids below, so a row's tag must stay in
                // step with the layout it was inflated from.
                if(record.outgoing && messageDirection == MessageDirection.INCOMING) {
                    view = layoutInflater.inflate(LayoutIds.message_outgoing, parent, false);
                    view.setTag(MessageDirection.OUTGOING);
                } else if(!record.outgoing && messageDirection == MessageDirection.OUTGOING) {
                    view = layoutInflater.inflate(LayoutIds.message_incoming, parent, false);
                    view.setTag(MessageDirection.INCOMING);
                } else
                    view = convertView;
            }

            TextView time = (TextView)view.findViewById(ViewIds.message_time);
            Date messageTime = new Date(record.startTime);
            String dateFormat = context.getString(StringIds.date_format);
            // The day difference picks the prefix: 0 gives the time alone, 1 puts the yesterday
            // string before the time, and more than 1 puts the formatted date before it, so a
            // message 3 days old reads date, comma, time. A negative value, from a start time in
            // the future, falls through to the time alone.
            long days = GeneralUtils.daysBetween(messageTime, new Date(System.currentTimeMillis()));
            String timeString = GeneralUtils.formatTimeOfDay(context, messageTime);
            if(days != 0) {
                if(days == 1) {
                    timeString = context.getString(StringIds.yesterday)
                            + ", " + timeString;
                } else if(days > 1) {
                    CharSequence date = GeneralUtils.formatDate(context, messageTime, (CharSequence) dateFormat);
                    timeString = date + ", " + timeString;
                }
            }
            time.setText(timeString);
            TextView messageText = (TextView)view.findViewById(ViewIds.message_text);
            // Outgoing rows hide the indicator and show the status text; incoming rows show the
            // sender's display name instead.
            if(record.outgoing) {
                messageText.setText(record.message);
                ((ImageView)view.findViewById(ViewIds.message_indicator)).setVisibility(View.GONE);
                ((TextView)view.findViewById(ViewIds.message_status))
                        .setText(SmsTable.getStatusText(record.status));
            } else {
                PicoUtils.fitTextView((TextView)view.findViewById(ViewIds.message_sender),
                        record.getDisplayName(), 12);
                messageText.setText(record.message);
            }
            // A fresh long-click listener per bind ties the dialog to this row's current record.
            view.setOnLongClickListener(new MessageLongClickListener(this, record));

            return view;
        }
        return view;
    }
}
