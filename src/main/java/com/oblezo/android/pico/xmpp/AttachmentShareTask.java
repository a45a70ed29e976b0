/*
 * Prepares image attachments off the UI thread, then updates the attaching screen. In the
 * background it does one of two things: it sends every clipped URI as an attachment to the
 * activity's contact, or it makes a resized copy of the single attachment in the activity's
 * cropUri. Nothing is done there when the activity is already cropped. Back on the UI thread, the
 * outcome picks the next step: refresh the conversation listeners, close the activity, or show the
 * resized image as a preview. All state is read from and written to the shared
 * XmppAttachingActivity fields.
 */
package com.oblezo.android.pico.xmpp;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;

import java.io.FileNotFoundException;
import java.util.List;

final class AttachmentShareTask extends AsyncTask {
    final XmppAttachingActivity activity;

    private AttachmentShareTask(XmppAttachingActivity activity) {
        this.activity = activity;
    }

    AttachmentShareTask(XmppAttachingActivity activity, byte b) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // When the activity is already cropped, cropUri keeps its earlier value, and onPostExecute
        // decides from that.
        if (!this.activity.cropped) {
            if (this.activity.clipUris != null) {
                for (Uri uri : (List<Uri>) this.activity.clipUris) {
                    Uri resizeImage = ContentSharingUtils.resizeImage(this.activity, uri, true);
                    // The message id returned here keys both the stored media info and the file
                    // share, so the send must come before either of them.
                    long messageId = XmppAdapter.getInstance().getMessageStore().sendAttachment(this.activity.contact.jid, "", this.activity.contact.group, resizeImage, this.activity.attachmentType);
                    ContentSharingUtils.storeMediaInfo(AppContext.getContext(), this.activity.attachmentType, messageId, resizeImage);
                    // The path is resolved from the resized URI, so the file that is shared is the
                    // resized copy.
                    String realPath = ContentSharingUtils.getRealPath(AppContext.getContext(), resizeImage, this.activity.attachmentType);
                    ContentSharingManager instance = ContentSharingManager.getInstance();
                    instance.shareFile(realPath, this.activity.contact.jid, this.activity.contact.group, "", messageId, this.activity.attachmentType);
                }
            } else {
                this.activity.cropUri = ContentSharingUtils.resizeImage(this.activity, this.activity.attachmentUri, true);
            }
        }
        return (Void) null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Void voidR = (Void) obj;
        super.onPostExecute(voidR);
        // A non-null clipUris means the attachments were already sent, so listeners for the
        // contact are told to refresh instead of a preview being shown.
        if (this.activity.clipUris != null) {
            XmppAdapter.getInstance().getMessageStore().notifyListeners(this.activity.contact.jid, true);
        } else if (this.activity.cropUri == null) {
            this.activity.finish();
        } else {
            ImageView imageView = (ImageView) this.activity.findViewById(ViewIds.previewImage);
            try {
                Drawable createFromStream = Drawable.createFromStream(this.activity.getContentResolver().openInputStream(this.activity.cropUri), this.activity.cropUri.toString());
                XmppAttachingActivity.bindPreviewImage(this.activity, imageView, this.activity.cropUri);
                // The image is drawn as the view's background, and the foreground drawable is
                // cleared so it does not cover it.
                imageView.setBackground(createFromStream);
                imageView.setImageDrawable(null);
            } catch (FileNotFoundException e) {
                imageView.setImageURI(this.activity.cropUri);
            }
        }
    }
}
