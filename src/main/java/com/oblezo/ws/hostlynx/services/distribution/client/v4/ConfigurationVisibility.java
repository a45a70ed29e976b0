/*
 * Gives v4 a ConfigurationVisibility type with one no-argument constructor that implicitly runs
 * the base one.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BConfigurationVisibility;

/**
 * The visibility of the account fields; all of it is in the base class.
 */
public class ConfigurationVisibility extends BConfigurationVisibility {
    public ConfigurationVisibility() {
    }
}
