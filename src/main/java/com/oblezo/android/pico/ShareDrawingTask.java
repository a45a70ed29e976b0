/*
 * Saves the current drawing as an image and sends it to the chat contact named by the activity's
 * jid extra. doInBackground snapshots the view's drawing cache into a saved bitmap Uri.
 * onPostExecute dismisses the progress dialog and, if a Uri came back, sends an IMAGE attachment,
 * stores its media info, starts the file share, notifies listeners and finishes.
 */
package com.oblezo.android.pico;

import android.net.Uri;
import android.os.AsyncTask;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;

final class ShareDrawingTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written by doInBackground and read by onPostExecute. If saveBitmap returns null, nothing is
     * sent and the activity stays open.
     */
    private Uri imageUri;
    final DrawingActivity activity;

    private ShareDrawingTask(DrawingActivity activity) {
        this.activity = activity;
    }

    // Package-visible entry point used by the activity.
    ShareDrawingTask(DrawingActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        this.activity.drawingView.setDrawingCacheEnabled(true);
        this.imageUri = ContentSharingUtils.saveBitmap(this.activity, this.activity.drawingView.getDrawingCache());
        // The drawing cache is turned on only for this snapshot and destroyed right after saving.
        this.activity.drawingView.destroyDrawingCache();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        DrawingActivity.dismissProgressDialog(this.activity);
        if (this.imageUri != null) {
            String jid = this.activity.getIntent().getStringExtra(BaseToolbarActivity.jidExtra);
            Contact contact = XmppAdapter.getInstance().getPingScheduler().getContact(jid);
            // The returned id ties together the stored message, the media info and the share
            // request that follow.
            long storeMessage = XmppAdapter.getInstance().getMessageStore().sendAttachment(contact.jid, "", contact.group, this.imageUri, ContentType.IMAGE);
            ContentSharingUtils.storeMediaInfo(this.activity, ContentType.IMAGE, storeMessage, this.imageUri);
            ContentSharingManager.getInstance().shareFile(ContentSharingUtils.getRealPath(this.activity, this.imageUri, ContentType.IMAGE), contact.jid, contact.group, "", storeMessage, ContentType.IMAGE);
            XmppAdapter.getInstance().getMessageStore().notifyListeners(contact.jid, true);
            this.activity.finish();
        }
    }
}
