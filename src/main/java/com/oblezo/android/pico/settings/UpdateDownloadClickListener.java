/*
 * Cancels the dialog, then opens the update link with ACTION_VIEW. The link is the one
 * ApplyUpdateTask stored in UpdateManager before it showed the dialog.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.login.UpdateManager;

final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    final ApplyUpdateTask task;

    UpdateDownloadClickListener(ApplyUpdateTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        UpdateManager.getInstance();
        Uri updateUri = Uri.parse(UpdateManager.getUpdateLink());
        Intent intent = new Intent("android.intent.action.VIEW", updateUri);
        this.task.activity.getActivity().startActivity(intent);
    }
}
