/*
 * Handles the SMS_RECEIVED broadcast: it decodes the PDUs in the intent into SmsMessageData, runs
 * them through SmsReader.findMatchInMessages with patterns from app resources, and writes any
 * non-empty result into the EditText given at construction.
 */
package com.oblezo.android.pico.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

final class SmsReceiver extends BroadcastReceiver {

    final EditText targetInput;

    SmsReceiver(final EditText pTargetInput) {
        targetInput = pTargetInput;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        AppLogger.debug("SmsReader", "addSmsBroadcastReceiver onReceive");
        // Patterns are read from resources on every broadcast, so the receiver always applies the
        // current values of sms_patterns and sms_code_pattern.
        final String[] senderPatterns = AppContext.getContext().getResources().getStringArray(ArrayIds.sms_patterns);
        final String messagePattern = AppContext.getContext().getResources().getString(StringIds.sms_code_pattern);

        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final List messages = new ArrayList();
            // Each PDU becomes one SmsMessageData in arrival order, and the matcher prefers
            // earlier entries. The code assumes the "pdus" extra is present whenever the bundle
            // is.
            final Object[] objPdus = (Object[])bundle.get("pdus");
            for (int i = 0; i < objPdus.length; i++) {
                final SmsMessage message = SmsMessage.createFromPdu((byte[])objPdus[i]);
                messages.add(new SmsMessageData(message));
            }

            final String patternResult = SmsReader.findMatchInMessages(senderPatterns, messagePattern, messages);
            AppLogger.debug("SmsReader", "patternResult: " + patternResult);
            if (patternResult != null && !patternResult.equals("")) {
                // setText failures are logged and swallowed, so a broadcast that arrives after the
                // view is gone does not crash the receiver.
                try {
                    targetInput.setText(patternResult);
                } catch (Exception e) {
                    AppLogger.error("SmsReader", "error: " + e);
                }
            }
        }
    }

}
