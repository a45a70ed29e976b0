/*
 * Lazily created singleton that launches SMS or e-mail apps prefilled with one localized share
 * message. The message is read from the app context once, when the instance is created. Each share
 * method builds an intent and starts it from that same context.
 */
package com.oblezo.android.pico.share;

import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;

import java.util.List;

/** Utility functions to send mail and sms. */
public final class ShareHelper {

    private static ShareHelper instance = null;

    private String shareText = AppContext.getContext().getString(StringIds.shareMessage);

    private ShareHelper() {
    }

    public final static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** Open the SMS app for the given numbers.*/
    public final void shareBySms(List<String> destinationAddresses) {
        Intent smsIntent;
        // With no list, a plain view intent on sms: opens the messaging app without recipients.
        if (destinationAddresses == null) {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
        } else {
            // Each address is followed by a semicolon, so ["123", "456"] becomes smsto:123;456;
            // and an empty list yields just smsto:.
            String smsAddressString = "smsto:";
            for (String address : destinationAddresses) {
                smsAddressString += (address + ";");
            }
            final Uri smsUri = Uri.parse(smsAddressString);
            smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        }
        smsIntent.putExtra("sms_body", shareText);
        // The new-task flag lets startActivity run from a context that is not an Activity.
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(smsIntent);
    }

    /** Open an e-mail app for the given addresses.*/
    public final void shareByEmail(List<String> addresses) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        if (addresses != null) {
            // Recipients go in as a String array, the form EXTRA_EMAIL expects; with a null list
            // the intent carries only the text.
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    addresses.toArray(new String[addresses.size()]));
        }
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(emailIntent);
    }
}
