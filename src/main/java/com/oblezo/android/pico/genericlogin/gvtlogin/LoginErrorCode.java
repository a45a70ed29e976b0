/*
 * Gives names to the numeric codes a login failure can carry. OTHER covers 0 and every code
 * without its own constant.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

public enum LoginErrorCode
{
    OTHER(0), 
    FAIL_TO_VALIDATE(41), 
    ERROR_ON_PORTAL_GVT(42), 
    BUSINESS_ERROR_ON_SYSTEM_GVT(43), 
    FATAL_ERROR_ON_SYSTEM_GVT(44), 
    NOT_ASSOCIATED_PHONE_NUM(45), 
    CONCURRENT_ERROR_ON_PORTAL_GVT(46), 
    USER_IS_LOCKED(423), 
    USER_DOES_NOT_EXIST(404), 
    AUTHORIZATON_REQUIRED(401);
    
    private final int code;
    
    private LoginErrorCode(final int code) {
        this.code = code;
    }
    
    /**
     * Linear search over values(). For example, fromCode(45) gives NOT_ASSOCIATED_PHONE_NUM, while
     * fromCode(500) and negative codes give OTHER.
     */
    public static LoginErrorCode fromCode(final int n) {
        final LoginErrorCode[] values = values();
        for (int length = values.length, i = 0; i < length; ++i) {
            final LoginErrorCode loginErrorCode = values[i];
            if (loginErrorCode.code == n) {
                return loginErrorCode;
            }
        }
        return LoginErrorCode.OTHER;
    }
}
