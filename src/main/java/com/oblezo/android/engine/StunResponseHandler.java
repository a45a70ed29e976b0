/*
 * Maps the outcome of a STUN request to a RequestResult, reported through CallbackRegistry, and a
 * boolean return. TCP and TLS transports ignore the error code: they always report SUCCESS and
 * return true.
 */
package com.oblezo.android.engine;

import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.RequestResult;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.PortMatcher;
import com.oblezo.sip.TransportType;

final class StunResponseHandler implements PortMatcher
{
    @Override
    public final boolean canAccept(int transportType, int errorCode)
    {
        AppLogger.debug("PhoneCommands", "Stun response = " + errorCode);

        boolean success = false;
        // Apply stun response codes
        RequestResult res = RequestResult.SUCCESS;

        if (transportType == TransportType.TCP || transportType == TransportType.TLS)
        {
            CallbackRegistry.notifyResult(res);
            success = true;
        }
        else
        {
            // For other transports, 0 and any code outside -1 to -3 count as success. -1 is a
            // response timeout, -2 a bad response and -3 a failure to send.
            switch (errorCode)
            {
                case 0:
                    success = true;
                    res = RequestResult.SUCCESS;
                    break;

                case -1:
                    res = RequestResult.RESPONSE_TIMEOUT;
                    break;

                case -2:
                    res = RequestResult.BAD_RESPONSE;
                    break;

                case -3:
                    res = RequestResult.CANNOT_SEND_REQUEST;
                    break;

                default:
                    success = true;
                    res = RequestResult.SUCCESS;
                    break;
            }

            // Only failures are reported here
            if (res != RequestResult.SUCCESS)
            {
                CallbackRegistry.notifyResult(res);
            }
        }

        return success;
    }
}
