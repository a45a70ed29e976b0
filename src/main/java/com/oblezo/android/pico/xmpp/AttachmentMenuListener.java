/*
 * Turns a tap in the attachment popup menu into the matching screen launch for the open
 * conversation. Image, audio, video and video-recording items all open XmppAttachingActivity with
 * the conversation jid and an ATTACHMENT_TYPE string. Location opens MapsActivity for a result,
 * and drawing opens DrawingActivity with only the jid. Any other item id returns false.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawingActivity;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.location.MapsActivity;
import com.oblezo.permission.Permission;

class AttachmentMenuListener implements PopupMenu.OnMenuItemClickListener {
    final XMPPConversationActivity activity;

    AttachmentMenuListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // True reports the tap as handled to PopupMenu; only the final else branch clears it, for
        // ids this listener does not know.
        boolean result = true;
        if (item.getItemId() == ViewIds.attachImageItem) { //share photo
            Intent i = new Intent(activity, XmppAttachingActivity.class);
            i.putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid);
            // The type travels as the text from ContentType.toString(), so the receiving activity
            // must read the same string under the same key.
            i.putExtra("ATTACHMENT_TYPE", ContentType.IMAGE.toString());
            activity.startActivity(i);
        } else if (item.getItemId() == ViewIds.attachLocationItem) {
            Intent mapsIntent = new Intent(activity, MapsActivity.class);
            mapsIntent.putExtra(
                    "path",
                    ContentSharingUtils.getOutputPath(activity, ContentType.IMAGE));
            // The map screen gets a file path from getOutputPath for IMAGE content. Because it
            // starts for a result, its outcome returns to the conversation activity's
            // onActivityResult with request code 1117.
            activity.startActivityForResult(mapsIntent, 1117);
        } else if (item.getItemId() == ViewIds.attachAudioItem) { //share voice recording
            Intent i = new Intent(activity, XmppAttachingActivity.class);
            i.putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid);
            i.putExtra("ATTACHMENT_TYPE", ContentType.AUDIO.toString());
            activity.startActivity(i);
        } else if (item.getItemId() == ViewIds.attachVideoItem) {
            // Without camera permission nothing opens, yet result stays true, so the tap still
            // counts as handled.
            if (PermissionManager.getInstance().hasPermission(Permission.CAMERA)) {
                Intent i = new Intent(activity, XmppAttachingActivity.class);
                i.putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid);
                i.putExtra("ATTACHMENT_TYPE", ContentType.VIDEO.toString());
                activity.startActivity(i);
            }
        } else if (item.getItemId() == ViewIds.attachDrawingItem) {
            // Unlike the other attachment screens, the drawing screen gets no ATTACHMENT_TYPE
            // extra.
            activity.startActivity(new Intent(activity, DrawingActivity.class).putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid));
        } else if (item.getItemId() == ViewIds.attachVideoRecordingItem) {
            Intent i = new Intent(activity, XmppAttachingActivity.class);
            i.putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid);
            i.putExtra("ATTACHMENT_TYPE", ContentType.VIDEO_RECORDING.toString());
            activity.startActivity(i);
        } else {
            result = false;
        }

        return result;
    }
}
