/*
 * Shows the selected-count bar only while at least one contact is selected, and writes the count
 * followed by the selectedLabel string.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import com.oblezo.android.pico.StringIds;

final class ContactCountCallback implements CountListener {
    final ContactsLoadTask task;

    ContactCountCallback(ContactsLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onCountChanged(int count) {
        if (count == 0) {
            this.task.activity.countLayout.setVisibility(View.GONE);
        } else {
            this.task.activity.countLayout.setVisibility(View.VISIBLE);
        }
        // For example, count 3 gives "3 " followed by the label; a count of 0 still updates the
        // now hidden text.
        this.task.activity.countView.setText(count + " " + this.task.activity.getString(StringIds.selectedLabel));
    }
}
