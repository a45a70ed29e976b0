/*
 * Starts an image capture from the camera button, opening XmppAttachingActivity in capture mode
 * for the current conversation jid. It launches only when storage permission is present, the
 * camera-capture flag resource is on, and camera permission is held. If any of the three fails,
 * the click does nothing and shows nothing to the user.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.permission.Permission;

class CameraClickListener implements View.OnClickListener {
    final XMPPConversationActivity activity;

    CameraClickListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ContentSharingUtils.hasStoragePermission()) {
            if (PicoUtils.getFlagResource(StringIds.cameraCaptureEnabled) && PermissionManager.getInstance().hasPermission(Permission.CAMERA)) {
                Intent i = new Intent(activity, XmppAttachingActivity.class);
                i.putExtra(BaseToolbarActivity.jidExtra, activity.conversation.jid);
                // CAPTURE=true is what separates this launch from the menu's image item, which
                // sends the same type without this extra.
                i.putExtra("CAPTURE", true);
                i.putExtra("ATTACHMENT_TYPE", ContentType.IMAGE.toString());
                activity.startActivity(i);
            }
        }

    }
}
