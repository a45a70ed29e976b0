package com.oblezo.android.pico.pelephone;

/**
 * Receives the results of {@link PelephoneLoginHandler}.
 */
public interface LoginResultListener extends PelephoneLoginListener {
}
