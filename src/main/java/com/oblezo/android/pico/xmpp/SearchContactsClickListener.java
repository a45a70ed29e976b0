/*
 * Passes a button click on the contact search screen to the activity's static handleButtonClick.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

final class SearchContactsClickListener implements View.OnClickListener {
    final XmppSearchContactsListActivity activity;

    SearchContactsClickListener(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        XmppSearchContactsListActivity.handleButtonClick(this.activity);
    }
}
