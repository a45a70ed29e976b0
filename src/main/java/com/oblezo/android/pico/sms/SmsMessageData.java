/*
 * Holds one SMS as three strings (sender address, body and date) so that inbox rows and freshly
 * received messages can go through the same matching code.
 */
package com.oblezo.android.pico.sms;

import android.telephony.SmsMessage;

public final class SmsMessageData {

    private String date;
    private String body;
    private String address;

    public SmsMessageData() {}

    public SmsMessageData(SmsMessage message) {
        address = message.getDisplayOriginatingAddress();
        // A received message carries no timestamp here, so its date is set to an empty string; the
        // matching code reads only the body.
        date = "";
        body = message.getDisplayMessageBody();
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

}
