/*
 * On a long press, shows a dialog offering copy and delete for the row's SmsRecord and hands the
 * choice to MessageActionListener.
 */
package com.oblezo.android.pico.adapters;

import android.app.AlertDialog;
import android.view.View;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.SmsRecord;

final class MessageLongClickListener implements View.OnLongClickListener {
    final MessageAdapter adapter;
    final SmsRecord record;

    MessageLongClickListener(MessageAdapter messageAdapter,
            SmsRecord smsRecord) {
        adapter = messageAdapter;
        record = smsRecord;
    }

    @Override
    public final boolean onLongClick(View v) {
        // This option order fixes the indices MessageActionListener switches on: 0 copies, 1
        // deletes.
        CharSequence options[] = new CharSequence[] {
            adapter.context.getString(StringIds.copy_message),
            adapter.context.getString(StringIds.delete_message)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setItems(options, new MessageActionListener(adapter, record));
        builder.create().show();

        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
