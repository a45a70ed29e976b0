/*
 * Background task that uploads a local file for an outgoing message through
 * ContentSharingClient.uploadContent, filling a fresh OobData with what the upload returns.
 * Afterwards, a separate UploadFinishTask thread sends the chat message if the upload succeeded.
 * The message id stays in the manager's pendingIds from construction until onPostExecute, so
 * shareFile ignores repeat requests for it in the meantime.
 */
package com.oblezo.android.pico.contentsharing;

import android.os.AsyncTask;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.log.AppLogger;

import java.io.File;

final class UploadTask extends AsyncTask {
    final ContentSharingManager manager;
    private String path;
    private String detail;
    private ContentType type;
    String bodyText;
    long messageId;
    /**
     * Holds the fifth constructor argument, which shareFile fills with the content id;
     * UploadFinishTask passes it on to sendChatWithData.
     */
    String caption;
    OobData message;
    boolean hasAttachment;
    /**
     * Stays -1 if the upload throws, so UploadFinishTask sends nothing.
     */
    int responseCode = -1;
    private String extra;

    public UploadTask(final ContentSharingManager contentSharingManager,
                      final String mediaPath, final String locationDescriptor,
                      final ContentType messageType, final String newCaption,
                      final boolean hasBody, final String textBody,
                      final long newMessageId) {
        super();
        manager = contentSharingManager;
        path = mediaPath;
        detail = locationDescriptor;
        type = messageType;
        extra = null;
        caption = newCaption;
        hasAttachment = hasBody;
        bodyText = textBody;
        messageId = newMessageId;

        if (!manager.pendingIds.contains(messageId)) {
            manager.pendingIds.add(messageId);
        }
    }

    private Void upload() {
        try {
            message = new OobData();
            String outExtension = "";

            // Every listed type passes a null extension; only a type outside the list keeps the
            // empty string.
            switch (type) {
                case IMAGE:
                    outExtension = null;
                    break;
                case AUDIO_RECORDING:
                    outExtension = null;
                    break;
                case AUDIO:
                    outExtension = null;
                    break;
                case VIDEO_RECORDING:
                    outExtension = null;
                    break;
                case VIDEO:
                    outExtension = null;
                    break;
                case LOCATION:
                    outExtension = null;
                    break;
                case OTHER:
                    outExtension = null;
                    break;
                default:
                    break;
            }

            responseCode = ContentSharingClient.getInstance().uploadContent(
                    path,
                    outExtension,
                    message,
                    type == ContentType.AUDIO || type == ContentType.VIDEO || type == ContentType.VIDEO_RECORDING
                            ? new ProgressReporter(manager, messageId) : null);

            // For a location, the uploaded file is deleted afterwards and the message gets the
            // location text as its description instead of a sharing type.
            if (type == ContentType.LOCATION) {
                new File(path).delete();
                message.setDescription(detail);
            } else {
                message.setSharingType(type);
            }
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
        // Started on a new thread, so sendChatWithData runs off the UI thread. pendingIds is
        // cleared right after, without waiting for that thread.
        new Thread(new UploadFinishTask(this)).start();
        manager.pendingIds.remove(messageId);
    }
}
