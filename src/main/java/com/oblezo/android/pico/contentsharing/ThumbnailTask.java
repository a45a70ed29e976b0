/*
 * Background task that gets a thumbnail for an image or video message before its content is
 * fetched. It reuses a thumbnail already stored in AttachedMessageTable; otherwise it asks
 * ContentSharingClient for one. On the UI thread, a found thumbnail is saved and triggers
 * uploadMessage to fetch the full content. With no thumbnail, the message is deleted and the store
 * refreshed.
 */
package com.oblezo.android.pico.contentsharing;

import android.net.Uri;
import android.os.AsyncTask;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.log.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ThumbnailTask extends AsyncTask {

    final ContentSharingManager manager;
    private long messageId;
    private ContentBytes thumbnail;
    private int responseCode = -1;
    private OobData message;
    private String caption;

    public ThumbnailTask(final ContentSharingManager contentSharingManager,
                         final OobData oobData, final long newMessageId, final String newCaption) {
        super();
        manager = contentSharingManager;
        messageId = newMessageId;
        message = oobData;
        thumbnail = new ContentBytes();
        caption = newCaption;

        if (!manager.pendingIds.contains(messageId)) {
            manager.pendingIds.add(messageId);
        }
    }

    private Void generateThumbnail() {
        try {
            // A stored thumbnail skips the client call entirely.
            thumbnail.bytes = AttachedMessageTable.getInstance().getThumbnail(messageId);

            if (thumbnail.bytes != null) {
                responseCode = 200;
            } else {
                responseCode = ContentSharingClient.getInstance().getThumbnail(message.getAccessToken(), message.getContentId(), thumbnail);
            }
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("CSHandler", "CSHandler error", e);
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return generateThumbnail();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Void v = (Void) o;
        // The id must leave pendingIds before the uploadMessage call below, which skips any id
        // still pending.
        manager.pendingIds.remove(messageId);
        super.onPostExecute(v);

        if (thumbnail.bytes != null) {
            Uri uri;

            // Only VIDEO, not VIDEO_RECORDING, takes this round trip. The fetched bytes are
            // written to a temporary image file, registered as image media, read back as thumbnail
            // bytes, and then the file is deleted.
            if (message.getSharingType() == ContentType.VIDEO) {
                String thumbnailPath = ContentSharingUtils.createOutputPath(AppContext.getContext(), ContentType.IMAGE);
                File file = new File(thumbnailPath);

                try {
                    FileOutputStream outputStream = new FileOutputStream(thumbnailPath);
                    outputStream.write(thumbnail.bytes);
                    outputStream.close();
                } catch (FileNotFoundException e) {

                } catch (IOException i) {

                }

                uri = ContentSharingUtils.toMediaUri(AppContext.getContext(), file, ContentType.IMAGE);
                ContentSharingUtils.storeMediaInfo(AppContext.getContext(), ContentType.IMAGE, messageId, uri);
                thumbnail.bytes = ContentSharingUtils.getThumbnailBytes(AppContext.getContext(), uri);
                file.delete();
            }

            // For the other types, the bytes from the table or the client are stored as they are.
            AttachedMessageTable.getInstance().setThumbnail(messageId, thumbnail.bytes);
            XmppAdapter.getInstance().getMessageStore().refresh(caption);
            ContentSharingManager.getInstance().uploadMessage(message, messageId, caption);
        } else {
            AppLogger.debug("aaa", "no thumbnail. removing message");
            // thumbnail.bytes stays null when the table has none and the client call leaves it
            // unset or throws.
            MessagesTable.getInstance().deleteById(messageId);
            XmppAdapter.getInstance().getMessageStore().refresh(caption);
        }
    }
}
