/*
 * Runs on its own thread after an UploadTask ends. Only when the upload returned 200 and produced
 * an access token does it store that token and send the chat message carrying the attachment data.
 */
package com.oblezo.android.pico.contentsharing;

import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.XmppAdapter;

final class UploadFinishTask implements Runnable {

    final UploadTask task;

    UploadFinishTask(final UploadTask uploadTask) {
        task = uploadTask;
    }

    @Override
    public final void run() {
        if (task.responseCode == 200 && task.message.getAccessToken() != null) {
            // The message id doubles as the outgoing timestamp.
            task.message.timestamp = task.messageId;
            AttachedMessageTable.getInstance().setAccessToken(task.messageId, task.message.getAccessToken());
            XmppAdapter.getInstance().sendChatWithData(task.caption, task.bodyText, task.hasAttachment, task.message);
        }
    }
}
