/*
 * Process-wide coordinator for sending and fetching message attachments. shareFile starts an
 * UploadTask. shareMessage sends images and videos to ThumbnailTask first, which later calls
 * uploadMessage; other types go straight to uploadMessage, which starts a SendMediaTask.
 * pendingIds holds the message ids with a task in flight: each task adds its id in its constructor
 * and removes it in onPostExecute, and every entry point skips an id already present. Upload
 * progress lives in the static progressByMessage map, filled by ProgressReporter and pushed to the
 * registered ShareListener objects.
 */
package com.oblezo.android.pico.contentsharing;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.infra.AppContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentSharingManager {

    /**
     * Set by ProgressReporter when a report computes 0%, and cleared at the end of every report.
     */
    static boolean progressStarted;
    /**
     * Keys are message ids cast to int; values are percentages from 0 to 100.
     */
    static Map progressByMessage = new HashMap();
    static final List listeners = new ArrayList();
    List pendingIds;
    static long lastNotifyTime = 0;
    private static ContentSharingManager instance;

    private ContentSharingManager() {
        pendingIds = new ArrayList();
    }

    public static ContentSharingManager getInstance() {
        if (instance == null) {
            instance = new ContentSharingManager();
        }
        return instance;
    }

    public static void addListener(final ShareListener listener) {
        listeners.add(listener);
    }

    public static void clearFinishedProgress() {
        boolean complete = true;

        // The map is cleared only when every entry is at least 100. One upload at 40% keeps all
        // entries, and an empty map leaves nothing to clear.
        for (Integer progress : (Collection<Integer>) progressByMessage.values()) {
            if (progress < 100) {
                complete = false;
            }
        }

        if (complete) {
            progressByMessage.clear();
        }
    }

    public static void removeListener(final ShareListener listener) {
        listeners.remove(listener);
    }

    public final void shareMessage(final OobData oobData, final long messageId, final String caption) {
        // messageId is boxed to Long here, which matches the values the tasks add to pendingIds.
        if (!pendingIds.contains(messageId)) {
            ContentType contentType = oobData.getSharingType();

            if (contentType == ContentType.IMAGE || contentType == ContentType.VIDEO || contentType == ContentType.VIDEO_RECORDING) {
                new ThumbnailTask(this, oobData, messageId, caption).execute();
            } else {
                ContentSharingManager.getInstance().uploadMessage(oobData, messageId, caption);
            }
        }
    }

    public final void shareFile(final String mediaPath, final String contentId, final boolean hasBody,
                          final String bodyText, final long messageId, final ContentType contentType) {
        shareFile(mediaPath, contentId, hasBody, bodyText, messageId, contentType, null);
    }

    public final void shareFile(final String mediaPath, final String contentId, final boolean hasBody,
                          final String bodyText, final long messageId, final ContentType contentType,
                          final String locationText) {
        if (!pendingIds.contains(messageId)) {
            new UploadTask(this, mediaPath, locationText, contentType, contentId,
                    hasBody, bodyText, messageId).execute();
        }
    }

    public final void uploadMessage(final OobData oobData, final long messageId, final String caption) {
        if (!pendingIds.contains(messageId)) {
            String outputPath = ContentSharingUtils.createOutputPath(AppContext.getContext(), oobData.getSharingType());
            new SendMediaTask(this, oobData, outputPath, messageId, caption).execute();
        }
    }
}
