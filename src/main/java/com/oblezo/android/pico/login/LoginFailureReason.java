/*
 * Maps numeric failure codes to named reasons, with OTHER as the catch-all for any unknown code.
 */
package com.oblezo.android.pico.login;

public enum LoginFailureReason {
    OTHER(0),
    EMPTY_REQUIRED_SIP_PARAMETERS(22),
    NOT_VOICE_CUSTOMER(23),
    TOO_MANY_ACTIVE_DEVICES(28),
    ACCESS_DENIED(400),
    AUTHORIZATON_REQUIRED(401),
    ACCOUNT_LOCKED(403),
    USER_DOES_NOT_EXIST(404),
    SERVICE_IS_DISABLED(29),
    USER_IS_LOCKED(423),
    SERVICE_LOCKED(14),
    DEVICE_LOCKED(15);

    private LoginFailureReason(int code) {
        this.code = code;
    }

    private final int code;

    /**
     * A linear scan returns the first constant whose code matches, and any unmatched code falls
     * back to OTHER. For example, 423 gives USER_IS_LOCKED, while 999 gives OTHER.
     */
    public static LoginFailureReason fromCode(int code)
    {
        LoginFailureReason reason = null;
        for(LoginFailureReason fr : values())
        {
            if(fr.code == code)
            {
                reason = fr;
                break;
            }
        }
        if(reason == null){
            return OTHER;
        }
        return reason;
    }
}
