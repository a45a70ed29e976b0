/*
 * Supplies list rows for a list of Contact objects, each showing the display name and an avatar
 * loaded through a PhotoLoader. A resource flag, read once in the constructor, chooses whether
 * avatars come from native contact photos or from stored XMPP avatars. The same flag decides which
 * id and type getView passes to the loader. Rows get click and long-click listeners built around
 * this adapter and the contact, except the row for one reserved JID.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.avatar.AvatarCursorLoader;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.social.ContactCursorSource;
import com.oblezo.android.pico.social.SocialManager;

import java.util.List;

public final class ConversationAdapter extends BaseAdapter
{
    final Context context;

    /**
     * Raw list that getView casts to Contact element by element, so every element must be a
     * Contact.
     */
    private List items;
    private boolean nativeMode;
    private PhotoLoader imageLoader;

    public ConversationAdapter(Context context, List items)
    {
        this.context = context;
        this.items = items;
        nativeMode =
                PicoUtils.getFlagResource(StringIds.nativeContacts);
        // The loader source matches nativeMode: ContactCursorSource for native photo ids,
        // AvatarCursorLoader for contact row ids.
        imageLoader = new PhotoLoader(context.getApplicationContext(), DrawableIds.defaultAvatar,
                nativeMode ? new ContactCursorSource() : new AvatarCursorLoader());
        imageLoader.setTransformEnabled(PicoUtils.getFlagResource(StringIds.avatarTransform));
    }

    public final PhotoLoader getImageLoader()
    {
        return imageLoader;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Rows are not told apart by id; every row reports 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Contact info = (Contact) items.get(position);

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only rows that are not being recycled are inflated, with the layout id passed
            // through toRtlLayout first.
            view = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.participantItem), null);
        }

        TextView name = (TextView) view.findViewById(ViewIds.contactName);
        name.setText(info.getDisplayName());

        ImageView avatar = (ImageView) view.findViewById(ViewIds.contactAvatar);
        long avatarId;
        String type;
        if (nativeMode) {
            // avatarId is the native photo id
            avatarId = info.getNativePhotoId();

            // may be either NATIVE or network type
            type = SocialManager.getInstance().isSocialAccount(info)
                    ? SocialManager.getInstance().getNetworkType(info) : "NATIVE";
        } else {
            // avatarId is the contact record id
            avatarId = info.rowId;
            type = "XMPP";
        }

        imageLoader.load(avatar, avatarId, type);

        // Listeners are cleared explicitly because a recycled row may still hold the listeners of
        // the contact it showed before.
        if (info.jid.equals(context.getString(StringIds.noActionJid))) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        } else {

            // click action for conversation
            view.setOnClickListener(new ConversationOptionsClickListener(this, info));
            view.setOnLongClickListener(new ConversationOptionsLongClickListener(this, info));
        }

        return view;
    }
}
