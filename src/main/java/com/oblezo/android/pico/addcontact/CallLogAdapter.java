/*
 * List adapter that renders call records as rows showing the call length, number, start date and
 * time, and an icon for the call type. Rows are reused when a convertView is passed in, so every
 * field is set again on each call.
 */
package com.oblezo.android.pico.addcontact;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.log.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Raw types: the list holds CallRecord objects, which getView casts.
 */
public final class CallLogAdapter extends ArrayAdapter {

	private final Context context;
	/**
	 * The initial empty list is always replaced by the constructor argument, the same list handed
	 * to the base adapter.
	 */
	private List items = new ArrayList();

	public CallLogAdapter(Activity context, List items) {
		super(context, LayoutIds.callLogItem, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
			rowView = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.callLogItem), null);
		}

		CallRecord callRecord = (CallRecord) items.get(position);
		TextView duration = (TextView) rowView.findViewById(ViewIds.callDuration);

		// The length is formatted as a time of day in GMT so the offset from the epoch reads as
		// elapsed time, e.g. 3,725,000 ms shows 01:02:05; calls of 24 hours or more wrap around.
		Date dateDuration = new Date(callRecord.endTime - callRecord.startTime);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		duration.setText(sdf.format(dateDuration));

		TextView numberView = (TextView) rowView.findViewById(ViewIds.callNumber);
		numberView.setText(callRecord.phoneNumber);

		TextView timesView = (TextView) rowView.findViewById(ViewIds.callTime);
		String at = context.getString(StringIds.atLabel);
		Date startDate = new Date(callRecord.startTime);
		timesView.setText(GeneralUtils.formatDate(context, startDate, (CharSequence) at) + ", " + 
		                  GeneralUtils.formatTimeOfDay(context, startDate));

		ImageView typeImage = (ImageView) rowView.findViewById(ViewIds.callTypeImage);
		int drawableId;
		switch (callRecord.callType) {
		case OUTGOING:
			drawableId = DrawableIds.callOutgoing;
			break;
		case INCOMING:
			drawableId = DrawableIds.callIncoming;
			break;
		case MISSED:
			drawableId = DrawableIds.callMissed;
			// Missed calls blank the duration; the default case reuses the missed icon but keeps
			// the duration.
			duration.setText("");
			break;
		default:
			drawableId = DrawableIds.callMissed;
			break;
		}
		Drawable drawable = context.getResources().getDrawable(drawableId);
		typeImage.setBackgroundDrawable(drawable);

		return rowView;
	}
}
