/*
 * Button handler that shows the facebookSyncToast text and asks SocialManager to fetch contacts.
 * No logout call happens in this code.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.ui.GuiUtils;

final class FacebookLogoutClickListener implements View.OnClickListener {
    final FacebookActivity activity;

    FacebookLogoutClickListener(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GuiUtils.showToast(this.activity, this.activity.getString(StringIds.facebookSyncToast));
        SocialManager.getInstance().fetchContacts();
    }
}
