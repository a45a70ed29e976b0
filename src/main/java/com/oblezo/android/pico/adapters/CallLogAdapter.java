/*
 * Builds the rows of a call log list from a list of CallRecord objects. Each row shows the number,
 * a display name with a call count chosen by the filter mode, the date and time, a phone type
 * label and a contact photo. The text color and type icon follow the record's call type. Tapping
 * the contact area of a row dials that row's number through CallLogClickListener, which reads this
 * adapter's context, so that context must be a BaseToolbarActivity. Calling setFilterMode changes
 * only how later rows compute their count.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.language.LayoutLoader;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallType;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.ui.ContactCursorFactory;
import com.oblezo.log.GeneralUtils;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the call log to show events
 */
public final class CallLogAdapter extends BaseAdapter {
    // cache of entries
    private List entries = new ArrayList();

    /**
     * Package-visible so CallLogClickListener can cast it to BaseToolbarActivity when dialing;
     * passing any other Context type makes a click fail with ClassCastException.
     */
    final Context context;
    // the filter mode
    private int filterMode = 0;
    // the image loader
    private PhotoLoader imageLoader;

    /**
     * @param _context
     *        The context
     * @param _entries
     *        The entries for events
     */
    public CallLogAdapter(Context _context, List _entries) {
        this.context = _context;
        // The caller's list is kept by reference rather than copied, so getCount and getView
        // always read its current contents.
        this.entries = _entries;

        // create the image loader
        imageLoader = new PhotoLoader(_context.getApplicationContext(), DrawableIds.defaultContactPhoto, new ContactCursorFactory());
        // Photo transformation is switched on or off by a flag resource once, when the adapter is
        // built.
        imageLoader.setTransformEnabled(PicoUtils.getFlagResource(StringIds.transformPhotos));
    }
    
    /**
     * Sets the text colors
     * 
     * @param textView1
     *        The name text view
     * @param textView2
     *        The time text view
     * @param textView3
     *        The type text view
     * @param resId
     *        The color string
     */
    private void setTextColors(TextView textView1, TextView textView2, TextView textView3, int resId) {
        // The color resource is a string parsed at each bind; Color.parseColor throws
        // IllegalArgumentException if the string is not a color it recognizes.
        textView1.setTextColor(Color.parseColor(context.getString(resId)));
        textView2.setTextColor(Color.parseColor(context.getString(resId)));
        textView3.setTextColor(Color.parseColor(context.getString(resId)));
    }

    /**
     * Gets the image loader
     * 
     * @return The image loader
     */
    public final PhotoLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Sets the filter mode
     * 
     * @param mode
     *        The mode
     */
    public final void setFilterMode(int mode) {
        // Mode 0 counts all calls for the number, 1 incoming, 2 outgoing and 3 missed; any other
        // value leaves the count at 0, so no count suffix is shown.
        this.filterMode = mode;
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every entry must be a CallRecord, or this cast throws ClassCastException.
        CallRecord entry = (CallRecord) entries.get(position);

        // A new layout is inflated only when no recycled row is passed in; otherwise all views
        // below are rebound in place.
        if (convertView == null) {
            // handle rtl layouts
            convertView = LayoutLoader.inflateLayout(BaseToolbarActivity.toRtlLayout(LayoutIds.callLogItem));
        }

        // get the items in the view
        TextView tvName = (TextView) convertView.findViewById(ViewIds.callLogName);
        ImageView typeImage = (ImageView) convertView.findViewById(ViewIds.callLogTypeImage);
        TextView tvNumber = (TextView) convertView.findViewById(ViewIds.callLogNumber);
        TextView tvTime = (TextView) convertView.findViewById(ViewIds.callLogTime);
        LinearLayout linContact = (LinearLayout) convertView.findViewById(ViewIds.callLogContact);
        TextView tvLabel = (TextView) convertView.findViewById(ViewIds.callLogLabel);
        ImageView imgPicture = (ImageView) convertView.findViewById(ViewIds.callLogPicture);
        // Resetting to the default photo first means a recycled row does not keep the previous
        // row's photo while the new one is requested.
        imgPicture.setImageResource(DrawableIds.defaultContactPhoto);

        // A new listener is made on each bind so the click always dials the record now shown in
        // this row.
        CallLogClickListener listener = new CallLogClickListener(this, entry);

        // load the contact photo
        imageLoader.load(imgPicture, ContactUtils.normalizeNumber(entry.phoneNumber));

        // An equal name and number means no contact name was found, so only then is the number
        // checked against the voicemail number.
        if (entry.getDisplayName().equals(entry.phoneNumber)) {
            // check for voicemail
            String voicemail = context.getString(StringIds.voicemailLabel);
            CmsSettings.getInstance();
            String checkVm = CmsSettings.getVoicemailNumber();
            // The voicemail number from the CMS settings wins; the string resource is used only
            // when that value is null.
            if (checkVm == null) {
                checkVm = context.getString(StringIds.voicemailNumber);
            }

            // An empty voicemail label never renames a record. setContactName changes the shared
            // record itself, so the new name remains on later binds.
            if (entry.phoneNumber.equals(checkVm) && !voicemail.equals("")) {
                entry.setContactName(voicemail);
            }
        }

        // set text label
        tvLabel.setText(PhoneSyncTable.getInstance().getPhoneTypeLabel(entry.phoneNumber));
        linContact.setOnClickListener(listener);
        // The view named for the name receives the raw number; the display name goes to tvNumber
        // further down.
        tvName.setText(entry.phoneNumber);

        // parse time
        String tokenHeader = context.getString(StringIds.dateFormatToken);
        Date date = new Date(entry.startTime);
        // The date is formatted with the format token resource and joined to the time of day by a
        // comma and space.
        tvTime.setText(GeneralUtils.formatDate(context, date, tokenHeader) + ", " + GeneralUtils.formatTimeOfDay(context, date));

        long nrOfCalls = 0;
        // The name is cut to 15 characters before the count is added, so the count suffix is never
        // truncated.
        String displayName = GuiUtils.truncateText(entry.getDisplayName(), 15);

        // get correct # of calls based on filter
        switch (filterMode) {
            // all
            case 0:
                // Only the "all" mode queries CallsTable for every call to this number; the other
                // modes count on the record itself by call type string.
                nrOfCalls = CallsTable.getInstance().countByNumber(entry.phoneNumber);
                break;
            // in
            case 1:
                nrOfCalls = entry.countCalls(CallType.INCOMING.toString());
                break;
            // out
            case 2:
                nrOfCalls = entry.countCalls(CallType.OUTGOING.toString());
                break;
            // missed
            case 3:
                nrOfCalls = entry.countCalls(CallType.MISSED.toString());
                break;
            default:
                break;
        }

        // A count of 0 or 1 adds nothing. A count of 3 turns the name "Anna" into "Anna (3)".
        if (nrOfCalls > 1) {
            displayName += " (" + String.valueOf(nrOfCalls) + ")";
        }

        // set text
        tvNumber.setText(displayName);

        // set image
        int bgDrawable;
        // Any call type other than the three named falls back to the missed-call icon and colors.
        switch (entry.callType) {
            case INCOMING:
                bgDrawable = DrawableIds.callIncoming;
                setTextColors(tvName, tvTime, tvLabel, ColorIds.incomingCallText);
                break;
            case OUTGOING:
                bgDrawable = DrawableIds.callOutgoing;
                setTextColors(tvName, tvTime, tvLabel, ColorIds.outgoingCallText);
                break;
            case MISSED:
                bgDrawable = DrawableIds.callMissed;
                setTextColors(tvName, tvTime, tvLabel, ColorIds.missedCallText);
                break;
            default:
                bgDrawable = DrawableIds.callMissed;
                setTextColors(tvName, tvTime, tvLabel, ColorIds.missedCallText);
                break;
        }

        // The type icon is applied as the view's background rather than as its image content.
        typeImage.setBackgroundDrawable(context.getResources().getDrawable(bgDrawable));

        return convertView;
    }
}
