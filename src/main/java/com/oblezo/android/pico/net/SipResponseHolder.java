/*
 * Holds a call's reason code and optional SIP response for the Wi-Fi check.
 */
package com.oblezo.android.pico.net;

import com.oblezo.sip.header.SipResponse;
import com.oblezo.log.AppLogger;

final class SipResponseHolder {
    int responseCode;
    SipResponse sipResponse;

    public SipResponseHolder(int resCode, SipResponse response) {
        responseCode = resCode;
        sipResponse = response;
    }

    /**
     * Returns false when the reason code is 2 or 6, when there is no SIP response, or when the SIP
     * status is 504; every other case counts as valid.
     */
    public final boolean isValidResponse() {
        boolean ret = (responseCode == 2) ||
            (responseCode == 6) ||
            ((sipResponse == null) || sipResponse.getStatusCode() == 504);
        if (ret) {
            if (sipResponse != null) {
                AppLogger.debug("WifiManagmentManager", "server timeout. " + responseCode);
            } else {
                AppLogger.debug("WifiManagmentManager", "no sipresponse. " + responseCode);
            }
        }
        return !ret;
    }
}
