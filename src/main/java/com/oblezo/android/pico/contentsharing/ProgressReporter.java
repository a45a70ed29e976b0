/*
 * Turns byte progress for one message into a percentage and stores it in the manager's shared map.
 * It then pushes a copy of that map to every ShareListener, at most once every 500 ms, except that
 * a report reaching 100% always goes out.
 */
package com.oblezo.android.pico.contentsharing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProgressReporter implements ProgressListener {

    final ContentSharingManager manager;
    final long messageId;

    ProgressReporter(ContentSharingManager contentSharingManager, long messageId) {
        this.manager = contentSharingManager;
        this.messageId = messageId;
    }

    @Override
    public final void onProgress(long step, long totalSteps) {
        // Uses float division, then truncation: 512 of 2048 bytes gives 25, and only step equal to
        // totalSteps gives exactly 100.
        int progress = (int) (((float) step / totalSteps) * 100);
        boolean completed = progress == 100;

        if (progress == 0) {
            manager.progressStarted = true;
        }

        manager.progressByMessage.put(new Integer((int) messageId), new Integer(progress));
        boolean periodPassed = true;
        long nowNotify = System.currentTimeMillis();

        // A report within 500 ms of the last sent one is skipped unless it is complete.
        // lastNotifyTime is static, so all uploads share this limit.
        if (manager.lastNotifyTime != 0 && (nowNotify - manager.lastNotifyTime) < 500) {
            periodPassed = false;
        } else {
            manager.lastNotifyTime = nowNotify;
        }

        if (completed || periodPassed) {

            // listeners get a copy of the current progress map
            Set keySet = manager.progressByMessage.keySet();
            Map copy = new HashMap();
            for (Object key : keySet) {
                int keyInt = ((Integer) key).intValue();
                copy.put(new Integer(keyInt), manager.progressByMessage.get(new Integer(keyInt)));
            }

            for (ShareListener listener : (List<ShareListener>) manager.listeners) {
                listener.onShareResult(copy, manager.progressStarted);
            }
        }

        // Listeners see started as true only on a report that computed 0% and was actually sent.
        manager.progressStarted = false;
    }

}
