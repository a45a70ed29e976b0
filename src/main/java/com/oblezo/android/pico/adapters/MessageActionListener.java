/*
 * Runs the option chosen in a message's long-press dialog: index 0 copies the message text to the
 * clipboard, index 1 deletes the message's row by its _id and notifies SmsTable listeners, and any
 * other index does nothing. The dialog is cancelled in every case.
 */
package com.oblezo.android.pico.adapters;

import android.content.DialogInterface;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsTable;

final class MessageActionListener implements DialogInterface.OnClickListener {
    final MessageAdapter adapter;
    final SmsRecord record;

    MessageActionListener(MessageAdapter messageAdapter,
            SmsRecord smsRecord) {
        adapter = messageAdapter;
        record = smsRecord;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indices follow the option order built in MessageLongClickListener: copy first, delete
        // second.
        switch(which) {
        case 0:
            PicoUtils.copyToClipboard(record.message);
            break;

        case 1:
            SmsTable smsTable = SmsTable.getInstance();
            SmsRecord smsRecord = record;
            StringBuilder buffer = new StringBuilder();
            SmsTable.appendCondition(buffer, false, "_id", true, String.valueOf(smsRecord.rowId));
            smsTable.deleteRows(buffer);
            SmsTable.notifyListeners();
            break;

        default:
            break;
        }
        dialog.cancel();
    }
}
