/*
 * Sends a verification code to a phone number, either through CMMS when the smsViaCmms flag is set
 * or through PicoUtils otherwise. It then writes success or fail into the SmsTable row matched by
 * phone number and row id, and notifies the table's listeners. Any Throwable is caught and logged,
 * so the method never throws.
 */
package com.oblezo.android.pico.paltel;

import android.content.ContentValues;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.android.pico.sync.SmsStatus;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

public final class SmsSender {
    private static final String TAG = "CmmsCmsWrapper";

    /**
     * Returns the send result only. If the table update fails after a successful send, true is
     * still returned.
     */
    public static boolean sendSms(String destination, String vertificationCode, long smsId) {
        boolean smsStatus = false;

        try {
            if (PicoUtils.getFlagResource(StringIds.smsViaCmms)) {
                try {
                    String userName = CmsSettings.getInstance().getUserDisplayName();
                    // The user name falls back from the CMS display name, to the SIP username, to
                    // an empty string when neither exists.
                    if (userName == null || userName.equals("")) {
                        final SipParams sipParams = LoginManager.getSipParams();
                        if (sipParams != null) {
                            userName = sipParams.getUsername();
                        } else {
                            userName = "";
                        }
                    }
                    // The CMMS path sends the code through changePassword; a JsonManagerException
                    // there counts as a failed send, and the row is still marked.
                    smsStatus = CmmsApi.changePassword(userName, destination, vertificationCode);
                } catch (JsonManagerException e) {
                    AppLogger.errorWithThrowable(TAG, "Could not send the SMS!", e);
                    smsStatus = false;
                }
            } else {
                smsStatus = PicoUtils.sendSms(destination, vertificationCode);
            }

            // mark the SMS status
            final SmsStatus status = smsStatus ? SmsStatus.success : SmsStatus.fail;

            // update the SMS status in the DB
            final SmsTable table = SmsTable.getInstance();

            // filter by phone number and SMS id
            final StringBuilder where = new StringBuilder();

            // Together the two conditions limit the update to the row for this destination and
            // smsId.
            SmsTable.appendCondition(where, false, "PHONE_NUMBER", true, destination);
            SmsTable.appendCondition(where, true, "_id", true, String.valueOf(smsId));

            ContentValues contactRow = new ContentValues();
            contactRow.put("STATUS", status.toString());
            table.updateRows(contactRow, where);

            // Listeners are notified after the update, so they see the new status.
            SmsTable.notifyListeners();
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "Could not send the SMS!", t);
        }
        return smsStatus;
    }
}
