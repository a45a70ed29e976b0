/*
 * Gives v6 its own SignupResultWrapper type with only a no-argument constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BSignupResultWrapper;

/**
 * The v6 form of BSignupResultWrapper; all of it is in the base class.
 */
public class SignupResultWrapper extends BSignupResultWrapper {
    public SignupResultWrapper() {
        super();
    }
}
