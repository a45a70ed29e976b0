/*
 * Opens SmsConversationActivity for the tapped conversation, passing the record's phone number
 * under the extra key SMS and starting it from ConversationAdapter's context. Each row gets its
 * own listener, so each carries its own record.
 */
package com.oblezo.android.pico.adapters;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.SmsConversationActivity;
import com.oblezo.android.pico.sync.SmsRecord;

final class OpenConversationClickListener implements View.OnClickListener {
    final ConversationAdapter adapter;
    final SmsRecord record;

    OpenConversationClickListener(ConversationAdapter conversationAdapter,
            SmsRecord smsRecord) {
        adapter = conversationAdapter;
        record = smsRecord;
    }

    @Override
    public final void onClick(View v) {
        adapter.context.startActivity((new Intent(adapter.context,
                SmsConversationActivity.class))
                .putExtra("SMS", record.phoneNumber));
    }
}
