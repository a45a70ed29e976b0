/*
 * Background task that fetches an attachment for a message through ContentSharingClient.getContent
 * into a local path, then records the result in the message tables on the UI thread. A location
 * message receives its bytes in a ContentBytes object and stores them as the thumbnail, together
 * with the coordinates. Other types are registered as a media Uri. The message id stays in the
 * manager's pendingIds from construction until onPostExecute, so repeat requests for that id are
 * ignored in the meantime.
 */
package com.oblezo.android.pico.contentsharing;

import android.net.Uri;
import android.os.AsyncTask;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.xmpp.XMPPConversationActivity;
import com.oblezo.log.AppLogger;

final class SendMediaTask extends AsyncTask {

    final ContentSharingManager manager;
    private OobData message;
    private long messageId;
    private String path;
    private String caption;
    private ContentBytes locator;
    /**
     * Stays -1 if getContent throws, which onPostExecute treats as failure.
     */
    private int responseCode = -1;

    public SendMediaTask(final ContentSharingManager contentSharingManager,
                         final OobData oobData, final String outputPath, final long newMessageId,
                         final String newCaption) {
        super();
        manager = contentSharingManager;
        message = oobData;
        messageId = newMessageId;
        path = outputPath;
        caption = newCaption;

        if (!manager.pendingIds.contains(messageId)) {
            manager.pendingIds.add(messageId);
        }
    }

    private Void upload() {
        try {
            if (message.getSharingType() == ContentType.LOCATION) {
                locator = new ContentBytes();
            }

            // Only audio and video fetches report progress; images and locations pass a null
            // listener.
            responseCode = ContentSharingClient.getInstance().getContent(
                    message.getAccessToken(),
                    message.getContentId(),
                    path,
                    message.getSharingType() == ContentType.AUDIO || message.getSharingType() == ContentType.VIDEO || message.getSharingType() == ContentType.VIDEO_RECORDING ?
                            new ProgressReporter(manager, messageId) : null,
                    locator);
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("CSHandler", "CSHandler error", e);
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return upload();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        // Removed first, so a later request for this id can start even if a step below throws.
        manager.pendingIds.remove(messageId);

        if (responseCode == 200) {
            Uri uri;
            byte[] data;

            if (message.getSharingType() == ContentType.LOCATION) {
                AttachedMessageTable.getInstance().setThumbnail(messageId, locator.bytes);
                double[] locationCoords = message.getLatLng();
                // getLatLng is read as latitude at index 0 and longitude at index 1.
                ContentSharingUtils.storeLocation(messageId, locationCoords[0], locationCoords[1]);
            } else {
                uri = ContentSharingUtils.toMediaUri(AppContext.getContext(), path, message.getSharingType());
                AttachedMessageTable.getInstance().setUri(messageId, uri);
                ContentSharingUtils.storeMediaInfo(AppContext.getContext(), message.getSharingType(), messageId, uri);
                data = AttachedMessageTable.getInstance().getThumbnail(messageId);

                if (data == null || data.length == 0) {
                    ContentSharingUtils.getThumbnailBytes(uri, 64);
                }
            }

            XMPPConversationActivity.busy = true;
            XmppAdapter.getInstance().getMessageStore().refresh(caption);
        } else {
            // On failure only a location message is deleted; messages of other types stay in the
            // table with no Uri.
            if (message.getSharingType() == ContentType.LOCATION) {
                MessagesTable.getInstance().deleteById(messageId);
            }
        }
    }
}
