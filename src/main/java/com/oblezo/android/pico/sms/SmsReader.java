/*
 * Pulls a value, such as a code, out of SMS text. It does this either by scanning recent inbox
 * rows on demand or by listening for incoming messages and writing the result into an EditText.
 * Both paths turn messages into SmsMessageData lists and share findMatchInMessages. The one static
 * receiver field ensures at most one SmsReceiver is registered, so each registerSmsReceiver call
 * should be paired with unregisterSmsReceiver on the same Context.
 */
package com.oblezo.android.pico.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.log.AppLogger;
import com.oblezo.permission.Permission;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsReader {

    /**
     * Set only while a receiver is registered; null means none is active, which makes register and
     * unregister idempotent.
     */
    private static BroadcastReceiver receiver;

    /**
     * Compiles the pattern on every call and returns the text of its first match anywhere in the
     * message, or null if either argument is null or nothing matches.
     */
    private static String findFirstMatch(final String message, final String patternStr) {
        String result = null;
        if (message != null && patternStr != null) {
            final Matcher matcher = Pattern.compile(patternStr).matcher(message);
            if (matcher.find()) {
                result = matcher.group();
            }
        }
        return result;
    }

    /**
     * Returns null without touching the inbox when the SMS permission is not granted; otherwise
     * the newest inbox messages are scanned in date order.
     */
    public static String extractSmsValue(String[] smsSenderPattern, String smsValuePattern) {
        String result;
        if (!PermissionManager.getInstance().isGranted(Permission.SMS)) {
            AppLogger.error("SmsReader", "sms permission is revoked client cannot init read sms");
            result = null;
        } else {
            final List messages = readRecentInboxMessages();
            result = findMatchInMessages(smsSenderPattern, smsValuePattern, messages);
        }
        return result;
    }

    /**
     * Messages are scanned in list order, so with the inbox list the newest message wins. For each
     * message, the first sender pattern that matches its body gives a fragment, and messagePattern
     * is then applied only to that fragment. The method returns from the first message that yields
     * a non-empty fragment, even when messagePattern then finds nothing, so older messages are
     * never tried once one fragment is found. Example: fragment "code 4821" with messagePattern
     * "\d+" gives "4821".
     */
    public static String findMatchInMessages(final String[] senderPatterns, final String messagePattern, final List messages) {
        for (final SmsMessageData message : (List<SmsMessageData>)messages) {
            // The first pattern found in the body selects the text the value is extracted from
            String smsSenderPattern = null;
            for (final String testSenderPattern : senderPatterns) {
                final String result = findFirstMatch(message.getBody(), testSenderPattern);
                if (result != null && !result.equals("")) {
                    smsSenderPattern = result;
                    break;
                }
            }

            // An empty match counts as no match, so a pattern that can match zero characters does
            // not stop the scan.
            if (smsSenderPattern != null && !smsSenderPattern.equals("")) {
                return findFirstMatch(smsSenderPattern, messagePattern);
            }
        }
        return null;
    }

    /**
     * Builds the candidate list from the SMS inbox provider, newest first, keeping only messages
     * inside the age window taken from the sms_max_age_minutes resource.
     */
    private static List readRecentInboxMessages() {
        final List messages = new ArrayList();
        final Uri uri = Uri.parse("content://sms/inbox");
        final Cursor cursor = AppContext.getContext()
                .getContentResolver()
                .query(uri, new String[]{"_id", "address", "date", "body"}, null, null, "date desc");

        // A null cursor (for example, when the provider is unavailable) yields an empty list
        // rather than an error.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        final SmsMessageData message = new SmsMessageData();
                        message.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        message.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        message.setDate(cursor.getString(cursor.getColumnIndex("date")));

                        // "0" keeps every message, otherwise only those newer than the given minutes
                        final String minutes = AppContext.getContext().getResources().getString(StringIds.sms_max_age_minutes);
                        if (minutes.equals("0")) {
                            messages.add(message);
                        } else {
                            // Cutoff = now minus minutes × 60000 ms; with "5", a message dated
                            // 300000 ms or less before now is kept. The date column is parsed as
                            // epoch milliseconds.
                            long currentTime = (new Date()).getTime();
                            currentTime -= Long.valueOf(minutes) * 60000;
                            if (Long.valueOf(message.getDate()) >= currentTime) {
                                messages.add(message);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.error("SmsReader", "error reading sms: " + e);
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Unregisters from the given Context and clears the field so a later registerSmsReceiver call
     * can register again.
     */
    public static void unregisterSmsReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Does nothing if a receiver already exists, so the EditText given in a second call is ignored
     * until unregisterSmsReceiver runs.
     */
    public static void registerSmsReceiver(Context context, EditText editText) {
        if (receiver == null) {
            receiver = new SmsReceiver(editText);
            context.registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

}
