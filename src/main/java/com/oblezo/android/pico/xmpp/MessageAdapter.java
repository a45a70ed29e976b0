/*
 * Feeds a chat list view. buildRows turns messages into rows, adding date header rows and grouping
 * consecutive incoming messages from one sender into runs marked start, middle and end;
 * layoutGroup gives every bubble in a run of two or more one shared width. getView binds each row
 * to a recycled view, choosing bubble shape, padding, attachment widgets, status icon, avatar and
 * handlers from the row type. Selection state in selectionActive and selectedItems is written by
 * the long-click listener and read by applyBackground. setItems, setActiveMessage and
 * setTransferProgress replace row data and redraw.
 */
package com.oblezo.android.pico.xmpp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.avatar.AvatarCursorLoader;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.ContentImageLoader;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;
import com.oblezo.android.pico.contentsharing.VideoCodecTask;
import com.oblezo.android.pico.social.ContactCursorSource;
import com.oblezo.log.GeneralUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageAdapter extends BaseAdapter {

    /**
     * Used for inflating, string lookups and starting intents; LinkClickSpan reads it directly to
     * open links or dial.
     */
    final Activity activity;
    /**
     * True while a long-press selection is running; MessageLongClickListener starts a new
     * selection only when it is false, and clearSelection resets it.
     */
    boolean selectionActive;
    /**
     * Messages currently selected, shared with the listeners; getView marks a row selected by
     * contains on its message, so ChatMessage equality decides the match.
     */
    List<ChatMessage> selectedItems = new ArrayList<ChatMessage>();

    /**
     * Notified by MessageLongClickListener when a selection starts.
     */
    SelectionCallback callback;
    /**
     * SelectionItem rows in display order, each a date header or one message, rebuilt by
     * buildRows.
     */
    private List items;
    private ContentImageLoader mediaLoader;

    /**
     * Integer resources; createPaint treats them as dip when measuring, and getView passes them
     * straight to TextView.setTextSize.
     */
    private int bodyTextSize;
    private int headerTextSize;
    /**
     * Body-size paint used only to measure text, never to draw.
     */
    private Paint measurePaint;
    /**
     * Pixel width of eight capital A letters at header size, added as a fixed allowance to every
     * message width in layoutGroup.
     */
    int sampleWidth;

    /**
     * Appended to each body before it is measured.
     */
    private String trailingLabel;
    private String timeLabel;
    /**
     * Pixel width of timeLabel at body size; subtracted when a run's width is capped at the
     * display width.
     */
    private int timeLabelWidth;

    /**
     * Display width in pixels, refreshed on each buildRows call and used as the cap for run
     * widths.
     */
    private int displayWidth;

    private PhotoLoader avatarLoader;

    /**
     * Transfer percentages keyed by attachment record id; while null, no row shows a transfer bar.
     */
    private Map transferProgress;

    private Pattern urlPattern;

    public MessageAdapter(Activity activity, List messages, SelectionCallback callback) {
        this.activity = activity;
        this.callback = callback;

        urlPattern = Pattern.compile("\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");

        bodyTextSize = PicoUtils.getIntResource(StringIds.on);
        headerTextSize = PicoUtils.getIntResource(StringIds.oC);

        measurePaint = createPaint(bodyTextSize);

        Paint sharedPaint = createPaint(headerTextSize);
        Rect rc = new Rect();
        sharedPaint.getTextBounds("AAAAAAAA",0,8,rc);

        // The bounds' left offset plus their width is the distance from the drawing origin to the
        // right edge of the text; measureTextWidth uses the same sum.
        sampleWidth =  rc.left;
        sampleWidth += rc.width();

        // buildRows sets displayWidth, so it has to run before the image loader below is created
        // with that width.
        this.items = buildRows(messages);

        mediaLoader = new ContentImageLoader(activity, displayWidth);

        trailingLabel = AppContext.getContext().getString(StringIds.oq);
        timeLabel = AppContext.getContext().getString(StringIds.or);

        Rect calculation = new Rect();
        measurePaint.getTextBounds(timeLabel, 0, timeLabel.length(), calculation);

        timeLabelWidth = calculation.left;
        timeLabelWidth += calculation.width();

        // A boolean resource picks which cursor source the photo loader reads from.
        avatarLoader = new PhotoLoader(activity.getApplicationContext(), DrawableIds.X,
                  PicoUtils.getFlagResource(StringIds.bd) ?
                          new ContactCursorSource() : new AvatarCursorLoader());
        
        avatarLoader.setTransformEnabled(PicoUtils.getFlagResource(StringIds.dp));
    }
    
    /**
     * Builds a left-aligned default-typeface paint whose size is fontSize converted from dip to
     * pixels for this display and truncated to int, e.g. 16 at a density of 2 gives 32.
     */
    private Paint createPaint(int fontSize) {
        Paint p = new Paint();
        p.setTextAlign(Paint.Align.LEFT);
        p.setTypeface(Typeface.DEFAULT);
        
        p.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSize, activity.getResources().getDisplayMetrics()));
        
        return p;
    }
    
    /**
     * Formats a millisecond timestamp in the default time zone as 'Month D, YYYY' with a US
     * English month name and no zero padding; buildRows compares these strings to spot a new date.
     */
    private static String formatDate(long time) {
        Date d = new Date(time);

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " +
               cal.get(Calendar.DAY_OF_MONTH) + ", " +
               cal.get(Calendar.YEAR);
    }

    /**
     * Sender name for a message: the contact name outside group chats; in group chats a ROOM_ADMIN
     * sender maps to a string resource and anyone else is resolved from the contact id with its
     * resource part stripped.
     */
    private static String roleLabel(ChatMessage chat) {
        String displayName = chat.contactName;

        if (chat.groupChat) {
          if (displayName.equals("ROOM_ADMIN")) {
            displayName = AppContext.getContext().getString(StringIds.jA);
          }
          else {
              String jid = XmppAdapter.getInstance().stripResource(chat.contact);
              displayName = XmppAdapter.getInstance().resolveDisplayName(jid);
          }
        }

        return displayName;
    }

    /**
     * Sets the whole text on view and attaches a LinkClickSpan to each word that is a full URL or
     * looks like a number; the movement method that makes spans tappable is set only once a
     * candidate is found.
     */
    private void linkifyText(TextView view, String dirtyText) {
        String[] words = dirtyText.split(" ");

        view.setClickable(true);
        SpannableString cleanText = new SpannableString(dirtyText);

        // words are separated by single spaces, so each word starts right after the previous one
        int nextOffset = 0;

        for (String word : words) {
            int wordOffset = nextOffset;
            // Consecutive spaces split into empty words of length zero, which still advance the
            // offset by one, so offsets stay aligned: in "a  b" the word b starts at 0 + 2 + 1 =
            // 3.
            nextOffset += word.length() + 1;

            boolean candidate = false;

            // Full URLs qualify at any length. Other words need at least four characters and must
            // be all digits, start with + and exceed eight characters, or start with * and exceed
            // four, e.g. "+12345678" (9) qualifies and "*123" (4) does not.
            if (isFullUrl(word)) {
                candidate = true;
            }
            else if (word.length() >= 4) {
                if (word.matches("[0-9]+")) {
                    candidate = true;
                }
                else if (word.startsWith("+")) {
                    if (word.length() > 8)
                        candidate = true;
                }
                else if (word.startsWith("*")) {
                    if (word.length() > 4)
                        candidate = true;
                }
            }

            if (!candidate) continue;

            int start = wordOffset;
            int end = start + word.length();

            view .setMovementMethod(LinkMovementMethod.getInstance());

            cleanText.setSpan(new LinkClickSpan(this, word), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(cleanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Paints a row as selected or not. Outgoing rows change the container background; incoming
     * rows change footerBox, with the drawable picked by bubble shape from RowTypeSwitch so start,
     * middle, end and lone bubbles keep their outline. Header and admin rows map to 0, match no
     * case and change only mediaBox. Called from getView on every bind and from
     * MessageLongClickListener when a selection begins.
     */
    final void applyBackground(SelectionItem item, ViewHolder holder, boolean selected) {
        if (selected) {
            // set background color
            holder.mediaBox.setBackgroundColor(Color.parseColor(activity.getString(ColorIds.l)));

            if (holder.outgoing)
                holder.container.setBackgroundResource(DrawableIds.v);
            else switch (RowTypeSwitch.ordinals[item.position-1]) {
                case 1:
                    holder.footerBox.setBackgroundResource(DrawableIds.t);
                    break;

                case 2:
                    holder.footerBox.setBackgroundResource(DrawableIds.q);
                    break;

                case 3:
                    holder.footerBox.setBackgroundResource(DrawableIds.o);
                    break;

                case 4:
                    holder.footerBox.setBackgroundResource(DrawableIds.r);
                    break;
            }
        } else {
            // setBackground exists only from API 16, so older systems clear the background with
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                holder.mediaBox.setBackgroundDrawable(null);
            else
                holder.mediaBox.setBackground(null);

            if (holder.outgoing)
                holder.container.setBackgroundResource(DrawableIds.u);
            else switch (RowTypeSwitch.ordinals[item.position-1]) {
                case 1:
                    holder.footerBox.setBackgroundResource(DrawableIds.s);
                    break;

                case 2:
                    holder.footerBox.setBackgroundResource(DrawableIds.p);
                    break;

                case 3:
                    holder.footerBox.setBackgroundResource(DrawableIds.n);
                    break;

                case 4:
                    holder.footerBox.setBackgroundResource(DrawableIds.m);
                    break;
            }
        }
    }
    
    /**
     * Closes the run of incoming rows in original, given prev, the type of the last row added. A
     * run still at GROUP_START held one message, so its row becomes SINGLE. A run ending in
     * GROUP_MIDDLE has its last row turned into GROUP_END and every member's kind set to one pixel
     * width. Any other prev changes no row. original is always cleared, so the next run starts
     * empty.
     */
    private void layoutGroup(List rows, int prev, List original, int maxWidth) {
        if (rows.isEmpty()) {}
        else if (prev == 0) {}
        else if (prev == RowType.GROUP_START) {
            ((SelectionItem)rows.get(rows.size()-1)).position = RowType.SINGLE;
        }
        else if (prev == RowType.GROUP_MIDDLE) {
            ((SelectionItem)rows.get(rows.size()-1)).position = RowType.GROUP_END;
        
            // Run width starts at the sender label width in group chats and rises to the widest
            // sampleWidth plus body width, e.g. sampleWidth 40 with bodies of 120 and 200 gives
            // 240. Above maxWidth it becomes maxWidth - 10 - timeLabelWidth, e.g. 720 - 10 - 60 =
            // 650.
            if (!original.isEmpty()) {
                int maxRequired = 0;

                if (((SelectionItem)original.get(0)).message.groupChat) {
                    maxRequired = measureTextWidth(roleLabel(((SelectionItem)original.get(0)).message));
                }

                for (int i = 0; i < original.size(); i++) {
                    int required = sampleWidth;

                    required += measureTextWidth(((SelectionItem)original.get(i)).message.body);

                    if (required > maxRequired)
                        maxRequired = required;
                }

                if (maxRequired > maxWidth)
                    maxRequired = (maxWidth - 10 - timeLabelWidth);

                Iterator it = original.iterator();

                while (it.hasNext()) {
                    SelectionItem entry = (SelectionItem)it.next();

                    entry.kind = maxRequired;
                }
            }
        }                

        original.clear();
    }
    
    /**
     * Pixel width of value plus trailingLabel at body size, measured to the right edge of its
     * bounds.
     */
    private int measureTextWidth(String value) {
        value += trailingLabel;

        Rect bounds = new Rect();
        measurePaint.getTextBounds(value, 0, value.length(), bounds);

        int width = bounds.left;
        width += bounds.width();

        return width;
    }

    /**
     * Walks messages in list order, tracking the previous row type and the sender of the open
     * incoming run. A header row comes before the first message and before each message whose
     * formatted date differs from the last header. The current day's header uses the today label,
     * and once lastDate holds that label no more headers are added. layoutGroup closes the open
     * run before each header, before each row that cannot extend it, and once after the loop.
     */
    private List buildRows (List values) {
        List rows = new ArrayList();

        String currentDate = formatDate(System.currentTimeMillis());
        String todayDate = activity.getString(StringIds.lD);
        int prev = 0;

        displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        List group = new ArrayList();

        String lastDate = null;
        String lastContact = null;
        
        // E.g. incoming A, A, A then B on one date gives header, A START, A MIDDLE, A MIDDLE; B
        // starts a run, so layoutGroup turns the third A into GROUP_END and sizes all three, and
        // after the loop B, still GROUP_START, becomes SINGLE.
        for (int i = 0; i < values.size(); i++) {                        
            ChatMessage chat = (ChatMessage)values.get(i);
            String temp = formatDate(chat.createTime);

            int previousType;
            String previousContact;
            
            if (!temp.equals(lastDate) && ((lastDate == null) || (lastDate != todayDate))) {
                previousType = RowType.HEADER;

                lastDate = temp;

                if (lastDate.equals(currentDate))
                    lastDate = todayDate;
                
                layoutGroup(rows, prev, group, displayWidth);
                        
                rows.add(new SelectionItem(this, previousType, lastDate));

                // A new header ends any run, so the next incoming message starts a fresh one even
                // when its sender matches.
                previousContact = null;
            }
            else {
                previousType = prev;
                previousContact = lastContact;
            }

            int displayType;
            
            // Outgoing and attached messages always stand alone and end the open run; clearing
            // lastContact makes the next incoming message start a new one.
            if (chat.outgoing || chat.attached) {
                displayType = RowType.SINGLE;
                
                layoutGroup(rows, previousType, group, displayWidth);
                
                lastContact = null;
            }
            else {
                // Room notices get their own row type and also end the open run.
                if (chat.groupChat && chat.contactName.equals("ROOM_ADMIN") ) {
                    displayType = RowType.ADMIN;
                    layoutGroup(rows, previousType, group, displayWidth);

                    lastContact = null;
                }
                else {
                    lastContact = chat.contact;

                    // A message extends the run only when its contact equals the previous row's
                    // contact, so chat.contact must not be null here.
                    if (lastContact.equals(previousContact)) displayType = RowType.GROUP_MIDDLE;
                    else {
                        displayType = RowType.GROUP_START;

                        layoutGroup(rows, previousType, group, displayWidth);
                    }
                }
            }                

            SelectionItem item = new SelectionItem(this, displayType, chat);
            
            prev = displayType;

            // Lone incoming and admin rows are collected too, but the next layoutGroup call only
            // clears them because their type never triggers sizing.
            if (!chat.outgoing) {
                group.add(item);
            }

            rows.add(item);
        }
        
        layoutGroup(rows, prev, group, displayWidth);
        
        return rows;
    }
    
    /**
     * True only when the first match covers the whole string; equal lengths also force the match
     * to start at index 0, so text before a scheme makes the word fail.
     */
    final boolean isFullUrl(String url) {
        boolean result = false;

        Matcher matcher = urlPattern.matcher(url);

        if (matcher.find()) {
            String found = matcher.group();

            if ((found != null) && (found.length() == url.length())) {
                result = true;
            }
        }

        return result;
    }

    public final List getSelectedItems() {
        return selectedItems;
    }

    /**
     * Record id and playing state set by setActiveMessage; getView uses them to pick the thumbnail
     * drawable of the matching audio row, and activeId is -1 until the first call.
     */
    private int activeId = -1;
    private boolean activePlaying;

    public final void setActiveMessage(int id, boolean value) {
        activeId = id;
        activePlaying = value;
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the current rows but still refreshes the view.
     */
    public final void setItems(List values) {
        if (null != values) {
            items =  buildRows(values);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the given map itself; rows read it on every getView call.
     */
    public final void setTransferProgress(Map values) {
        transferProgress = values;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so rows already painted as selected stay that way until the next
     * redraw.
     */
    public final void clearSelection() {
        selectionActive = false;
        selectedItems.clear();
    }

    public final ContentImageLoader getMediaLoader() {
        return mediaLoader;
    }

    public final PhotoLoader getAvatarLoader() {
        return avatarLoader;
    }

    /**
     * Frees both loaders and sets mediaLoader to null, after which getMediaLoader returns null;
     * this belongs at the end of the adapter's use.
     */
    public final void release() {
        avatarLoader.destroy();

        mediaLoader.shutdown();
        mediaLoader = null;
    }

    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // Row position doubles as the id, so ids shift whenever setItems rebuilds the rows.
        return position;
    }
    
    /**
     * Binds one row. Views are recycled with their ViewHolder in the tag, so the steps below reset
     * the visibilities, widths, images and listeners an earlier row may have left.
     */
    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        SelectionItem item = (SelectionItem)items.get(position);
        ChatMessage m = item.message;
        
        ViewHolder holder = null;
        
        // First use of this view: inflate the row layout and cache every child lookup in a new
        // holder kept as the view's tag.
        if (contentView == null) {
            holder = new ViewHolder(this);
            
            LayoutInflater inflater = LayoutInflater.from(activity);
            
            contentView = inflater.inflate(LayoutIds.br, parent, false);
            
            holder.progressIn = (ProgressBar) contentView.findViewById(ViewIds.gg);
            holder.progressOut = (ProgressBar) contentView.findViewById(ViewIds.gh);

            holder.statusIn = (TextView) contentView.findViewById(ViewIds.at);
            holder.statusOut = (TextView) contentView.findViewById(ViewIds.au);

            holder.thumbnailIn = (ImageView) contentView.findViewById(ViewIds.aw);
            holder.thumbnailOut = (ImageView) contentView.findViewById(ViewIds.ax);

            holder.contentIn = (LinearLayout) contentView.findViewById(ViewIds.ek);
            holder.contentOut = (LinearLayout) contentView.findViewById(ViewIds.el);
            
            holder.actionsOut = (LinearLayout) contentView.findViewById(ViewIds.fF);
            holder.actionsIn = (LinearLayout) contentView.findViewById(ViewIds.dU);
            
            holder.iconIn = (ImageView) contentView.findViewById(ViewIds.ao);
            holder.iconOut = (ImageView) contentView.findViewById(ViewIds.ap);
            
            holder.titleIn = (TextView) contentView.findViewById(ViewIds.cr);
            holder.subtitleIn = (TextView) contentView.findViewById(ViewIds.co);

            holder.titleOut = (TextView) contentView.findViewById(ViewIds.cs);
            holder.subtitleOut = (TextView) contentView.findViewById(ViewIds.cp);
            
            holder.sender = (TextView) contentView.findViewById(ViewIds.fC);            
            holder.time = (TextView)contentView.findViewById(ViewIds.cn);
            holder.avatar = (ImageView)contentView.findViewById(ViewIds.gs);
            
            holder.container = (LinearLayout)contentView.findViewById(ViewIds.eq);
            holder.quoteBox = (LinearLayout)contentView.findViewById(ViewIds.ep);
            holder.mediaBox = (LinearLayout)contentView.findViewById(ViewIds.eo);            
            holder.footerBox = (LinearLayout)contentView.findViewById(ViewIds.em);
            
            holder.fileBox = (LinearLayout)contentView.findViewById(ViewIds.en);
            
            holder.locationBox = (LinearLayout)contentView.findViewById(ViewIds.dW);
            holder.thumbnail = (ImageView)contentView.findViewById(ViewIds.dX);

            holder.progress = (ProgressBar)contentView.findViewById(ViewIds.js);
            
            holder.root = (RelativeLayout)contentView.findViewById(ViewIds.gv);
            holder.bubbleOut = (LinearLayout) contentView.findViewById(ViewIds.jr);
            holder.timeOut = (TextView) contentView.findViewById(ViewIds.jv);
            holder.bubbleIn = (LinearLayout) contentView.findViewById(ViewIds.jq);
            holder.timeIn = (TextView) contentView.findViewById(ViewIds.ju);
            holder.footer = (LinearLayout)contentView.findViewById(ViewIds.dV);
            
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder)contentView.getTag();
        }
        
        // Header rows carry no message, so they count as incoming here.
        holder.outgoing = item.message != null ? item.message.outgoing : false;
        ChatMessage cm = item.message;

        // Header and admin rows show only quoteBox; testing them first keeps cm, null for headers,
        // from being read.
        if ((item.position == RowType.HEADER) || (item.position == RowType.ADMIN)) {

            holder.locationBox.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.quoteBox.setVisibility(View.VISIBLE);

            holder.mediaBox.setPadding(0, 10, 0, 10);
            
        } else if (cm.outgoing) {

            holder.iconIn.setVisibility(View.GONE);
            holder.locationBox.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.quoteBox.setVisibility(View.GONE);
            
            if (!cm.attached) {
                holder.iconOut.setVisibility(View.GONE);
            } else {
                holder.iconOut.setVisibility(View.VISIBLE);
            }

            holder.mediaBox.setPadding(0, 10, 0, 10);
            
        } else {
            holder.locationBox.setVisibility(View.VISIBLE);
            
            holder.iconOut.setVisibility(View.GONE);
            
            if (!cm.attached) {
                holder.iconIn.setVisibility(View.GONE);
            } else {
                holder.iconIn.setVisibility(View.VISIBLE);
            }

            holder.container.setVisibility(View.GONE);
            holder.quoteBox.setVisibility(View.GONE);

            // Incoming bubble padding follows shape: a run's start gets top padding, its end
            // bottom padding, a lone bubble both and a middle bubble none.
            switch (RowTypeSwitch.ordinals[item.position-1]) {
                case 1:
                    holder.footerBox.setBackgroundResource(DrawableIds.s);
                    holder.mediaBox.setPadding(0, 10, 0, 0);
                    break;

                case 2:
                    holder.footerBox.setBackgroundResource(DrawableIds.p);
                    holder.mediaBox.setPadding(0, 0, 0, 0);
                    break;

                case 3:
                    holder.footerBox.setBackgroundResource(DrawableIds.n);
                    holder.mediaBox.setPadding(0, 0, 0, 10);
                    break;

                case 4:
                    holder.footerBox.setBackgroundResource(DrawableIds.m);
                    holder.mediaBox.setPadding(0, 10, 0, 10);
                    break;
            }
        }
        
        if (item.position == RowType.HEADER) {
            holder.sender.setText(item.jid);

            // Header and admin rows drop listeners a recycled view may still hold, so tapping them
            // does nothing.
            contentView.setOnLongClickListener(null);
            contentView.setOnClickListener(null);
        }
        else if (item.position == RowType.ADMIN) {
            holder.sender.setText(item.message.body);

            contentView.setOnLongClickListener(null);
            contentView.setOnClickListener(null);
        }
        else {
            ChatMessage message = item.message;

            holder.container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.getSubtitle().setVisibility(View.VISIBLE);

            // Lone messages size to their content, while rows in a run take item.kind, the width
            // layoutGroup shared across the run.
            if (item.position == RowType.SINGLE) {
                holder.footerBox.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

                if (message.outgoing)
                    holder.getActions().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                else {
                    holder.titleIn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.getActions().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }

                if (message.attached) {
                    ContentType type = message.resolveContact().getSharingType();

                    if ((type == ContentType.AUDIO_RECORDING) || (type == ContentType.AUDIO)) {
                        if (message.outgoing)
                            holder.getSubtitle().setVisibility(View.GONE);

                        holder.getActions().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        holder.container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    else {
                        holder.getActions().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        holder.container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
            }
            else {
                holder.footerBox.getLayoutParams().width = item.kind;
            }

            holder.footerBox.requestLayout();

            holder.getTitle().setTextSize(headerTextSize);
            holder.getTitle().setText(GeneralUtils.formatTimeOfDay(activity, new Date(message.createTime)));
        
            holder.getSubtitle().setTextSize(bodyTextSize);
            
            holder.root.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);

            if (m.attached) {
                holder.getSubtitle().setVisibility(View.GONE);

                holder.footer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

                ChatMessage msg = item.message;

                // Attachment details come from the attached-message table by record id; the audio
                // and video branches below read its extraInfo.
                SharedContentRecord record = AttachedMessageTable.getInstance().fetchById(msg.recordId);

                ContentType type = msg.resolveContact().getSharingType();

                if ((type == ContentType.AUDIO_RECORDING) || (type == ContentType.AUDIO) || (type == ContentType.VIDEO)) {
                    // A video still pending in VideoCodecTask shows the spinner and a status
                    // string in place of its duration.
                    if ((type == ContentType.VIDEO) && (VideoCodecTask.isMessagePending(msg.recordId))) {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.getTime().setText(activity.getString(StringIds.eg));
                    }
                    else if ((type == ContentType.VIDEO) ) {
                        try {
                            // extraInfo is split on '@' and its third field read as milliseconds,
                            // e.g. 65000 gives formatDuration(65); a missing record, too few
                            // fields or a non-number is caught and logged, leaving the text
                            // unchanged.
                            String temp = record.extraInfo.split("@")[2];

                            int millis = Integer.parseInt(temp);

                            temp = ContentSharingUtils.formatDuration((millis / 1000));

                            holder.getTime().setText(temp);
                        }
                        catch (Throwable e) {
                            Log.e("aaa", "no info");
                        }
                    }
                    // Video and audio show the transfer bar while the map holds their record id
                    // with a value other than 100; at 100 or with no entry the bar hides.
                    if (((type == ContentType.VIDEO) || (type == ContentType.AUDIO )) &&
                         (transferProgress != null) && transferProgress.containsKey(msg.recordId)) {
                        holder.getProgress().setMax(100);

                        int progress = ((Integer)transferProgress.get(msg.recordId)).intValue();

                        if (progress != 100) {
                            holder.getProgress().setVisibility(View.VISIBLE);
                            holder.getProgress().setProgress( progress);
                        }
                        else {
                            holder.getProgress().setVisibility(View.GONE);
                        }
                    }
                    else {
                        holder.getProgress().setVisibility(View.GONE);
                    }

                    // Audio rows swap the bubble for the content strip; the thumbnail shows one
                    // drawable when this record is the active one and playing, another otherwise,
                    // and taps on it go to a SelectionClickListener.
                    if ((type == ContentType.AUDIO_RECORDING) || (type == ContentType.AUDIO)) {
                        holder.getBubble().setVisibility(View.GONE);
                        holder.getIcon().setVisibility(View.GONE);
                        holder.getContent().setVisibility(View.VISIBLE);

                        if ((msg.recordId) == activeId && (activePlaying))
                            holder.getThumbnail().setImageResource(DrawableIds.g);
                        else
                            holder.getThumbnail().setImageResource(DrawableIds.h);

                        holder.getThumbnail().setOnClickListener(new SelectionClickListener(this, msg));

                        String temp = "";

                        // Here extraInfo is the whole duration in milliseconds, e.g. 125000 gives
                        // formatDuration(125); when null the status text is set empty.
                        if (record.extraInfo == null) {}
                        else {
                            temp = ContentSharingUtils.formatDuration((Integer.parseInt(record.extraInfo) / 1000));
                        }

                        holder.getStatus().setText(temp);
                    }
                    else {
                        holder.getBubble().setVisibility(View.VISIBLE);

                        mediaLoader.load(holder.getIcon(), record);

                        holder.getContent().setVisibility(View.GONE);

                        holder.root.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    // Attachments other than audio and video show root and load the record's image
                    // through mediaLoader.
                    holder.getBubble().setVisibility(View.GONE);

                    holder.root.setVisibility(View.VISIBLE);

                    holder.getProgress().setVisibility(View.GONE);
                    holder.getContent().setVisibility(View.GONE);
                    mediaLoader.load(holder.getIcon(), record);
                }
            }
            else {
                // Text messages hide the attachment widgets and drop any icon image a recycled
                // view still holds.
                holder.footer.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

                holder.getSubtitle().setVisibility(View.VISIBLE);

                holder.getBubble().setVisibility(View.GONE);
                holder.getProgress().setVisibility(View.GONE);
                holder.getContent().setVisibility(View.GONE);

                holder.getIcon().setImageDrawable(null);
            }

            ChatMessage message1 = item.message;
            String theMessage = message1.body;

            // Attachments show no body text; linkifyText still runs so the recycled subtitle loses
            // its old text and spans.
            if (message1.attached)
                theMessage = "";

            linkifyText(holder.getSubtitle(), theMessage);

            if (m.outgoing) {
                // Outgoing rows show a status drawable chosen by received, 0 through 3; any other
                // value leaves the image the view already had.
                switch (message1.received) {
                    case 0:
                        holder.avatar.setImageResource(DrawableIds.as);
                        break;

                    case 1:
                        holder.avatar.setImageResource(DrawableIds.at);
                        break;

                    case 2:
                        holder.avatar.setImageResource(DrawableIds.au);
                        break;

                    case 3:
                        holder.avatar.setImageResource(DrawableIds.ar);
                        break;
                }
            }
            else {
                // Incoming rows load the sender's native contact photo into thumbnail by photo id.
                long photoId = ContactsTable.getInstance().getNativePhotoId(m.contact);

                avatarLoader.load(holder.thumbnail, photoId, "NATIVE");

                // In group chats the sender name goes into the time view at bodyTextSize + 3, only
                // on a lone row or the first row of a run, and only when the boolean resource
                // allows it.
                if (item.message.groupChat && ((item.position == RowType.SINGLE) || (item.position == RowType.GROUP_START)) && PicoUtils.getFlagResource(StringIds.kt)) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setTextSize(bodyTextSize + 3);
                    holder.time.setText(roleLabel(message1));
                }
                else {
                    holder.time.setVisibility(View.GONE);
                }
            }
            
            contentView.setOnLongClickListener(new MessageLongClickListener(this, item, holder));
            // linkifyText makes the subtitle clickable, so it needs its own long-press and click
            // handlers besides the row's.
            holder.getSubtitle().setOnLongClickListener(new MessageLongClickListener(this, item, holder));
            
            ContentClickListener oncl = new ContentClickListener(this, item, holder, message1);
            holder.getSubtitle().setOnClickListener(oncl);
            contentView.setOnClickListener(oncl);
        }
        
        boolean selected = false;
        
        // Selection is decided again on every bind from selectedItems, so recycled views highlight
        // only selected messages.
        if (item.message != null)
            selected = selectedItems.contains(item.message);
        
        applyBackground(item, holder, selected);
        
        // With the boolean resource set, incoming rows show fileBox on lone rows and the first row
        // of a run, and hide it but keep its space on middle and end rows; without the resource
        // fileBox is removed.
        if (PicoUtils.getFlagResource(StringIds.kq)) {

            if (!holder.outgoing)
                switch (RowTypeSwitch.ordinals[item.position-1]) {
                    case 1:
                        holder.fileBox.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        holder.fileBox.setVisibility(View.INVISIBLE);
                        break;

                    case 3:
                        holder.fileBox.setVisibility(View.INVISIBLE);
                        break;

                    case 4:
                        holder.fileBox.setVisibility(View.VISIBLE);
                        break;
                }
        }
        else holder.fileBox.setVisibility(View.GONE);
        
        return contentView;
    }

    /**
     * What a row shows: a date header, a room notice, or a message standing alone or at the
     * start, middle or end of a run from one sender.
     */
    static final class RowType {
        static final int HEADER = 1;
        static final int ADMIN = 2;
        static final int SINGLE = 3;
        static final int GROUP_START = 4;
        static final int GROUP_MIDDLE = 5;
        static final int GROUP_END = 6;
    }

    /**
     * Indexed by row type - 1: the bubble shape of an incoming message, 1 for the start of a run,
     * 2 for its middle, 3 for its end and 4 for a lone message; 0 for rows without a bubble.
     */
    static final class RowTypeSwitch {
        /**
         * E.g. GROUP_END is 6, so ordinals[5] gives 3, and SINGLE is 3, so ordinals[2] gives 4.
         */
        static final int[] ordinals = { 0, 0, 4, 1, 2, 3 };
    }
}
