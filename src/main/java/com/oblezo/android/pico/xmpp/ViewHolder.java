/*
 * Caches the views of one message row, many of them as pairs of incoming and outgoing variants.
 * The outgoing flag picks which variant each paired getter returns, so it must be set for the
 * message shown before those getters are used. The unpaired public fields serve both directions.
 */
package com.oblezo.android.pico.xmpp;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder
{
    final MessageAdapter owner;

    TextView titleIn;
    TextView subtitleIn;
    TextView titleOut;
    TextView subtitleOut;

    LinearLayout bubbleIn;
    LinearLayout bubbleOut;
    TextView timeIn;
    TextView timeOut;
    ProgressBar progressIn;
    ProgressBar progressOut;
    TextView statusIn;
    TextView statusOut;
    public ImageView avatar;
    public TextView time;
    public LinearLayout container;
    public LinearLayout footer;
    public TextView sender;
    LinearLayout footerBox;
    public LinearLayout quoteBox;
    public LinearLayout mediaBox;

    public LinearLayout fileBox;
    public LinearLayout locationBox;

    public ImageView thumbnail;
    ImageView thumbnailIn;
    ImageView thumbnailOut;

    /**
     * A separate field from progressIn and progressOut, which are the pair that getProgress
     * chooses between.
     */
    public ProgressBar progress;

    /**
     * Decides every paired getter; with its default of false they return the incoming views.
     */
    public boolean outgoing;

    RelativeLayout root;
    LinearLayout contentIn;
    LinearLayout contentOut;
    LinearLayout actionsIn;
    LinearLayout actionsOut;
    ImageView iconIn;
    ImageView iconOut;

    ViewHolder(MessageAdapter owner)
    {
        this.owner = owner;
    }

    public final LinearLayout getBubble()
    {
        // With outgoing true this returns bubbleOut, otherwise bubbleIn; each getter below follows
        // the same pattern.
        return outgoing ? bubbleOut : bubbleIn;
    }

    public final TextView getTime()
    {
        return outgoing ? timeOut : timeIn;
    }

    public final ProgressBar getProgress()
    {
        return outgoing ? progressOut : progressIn;
    }

    public final TextView getStatus()
    {
        return outgoing ? statusOut : statusIn;
    }

    public final ImageView getThumbnail()
    {
        return outgoing ? thumbnailOut : thumbnailIn;
    }

    public final LinearLayout getContent()
    {
        return outgoing ? contentOut : contentIn;
    }

    public final LinearLayout getActions()
    {
        return outgoing ? actionsOut : actionsIn;
    }

    public final ImageView getIcon()
    {
        return outgoing ? iconOut : iconIn;
    }

    public final TextView getTitle()
    {
        return outgoing ? titleOut : titleIn;
    }

    public final TextView getSubtitle()
    {
        return outgoing ? subtitleOut : subtitleIn;
    }
}
