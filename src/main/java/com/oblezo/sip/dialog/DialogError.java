package com.oblezo.sip.dialog;

/**
 * Failure kinds reported to DialogObserver.onDialogError.
 */
public enum DialogError {
    /**
     * auth-ralated error 401,407
     */
    AUTHORIZATION,

    /**
     * needs action on own timeout of a dialog-related transactions
     */
    RESPONSE_TIMEOUT,

    /**
     * needs action on "transaction-in-proceeding" timeout
     */
    PROCEEDING_TIMEOUT,

    /**
     * non-ok response got (code >= 300)
     */
    RECEIVE_NON_OK,

    /**
     * CANCEL-request received
     */
    CANCELED,
    
    /**
     * delegate should cleanup/delete related dialog/session
     */
    TRANSPORT_ERROR
}
