/*
 * Immutable balance amount with its currency and an expiration kept as an unparsed string.
 */
package com.ixlator.android.cmms.api;

public final class BalanceInformation extends CmmsApiResponse {
    private final String currency;
    /**
     * A double, so an amount such as 0.1 is stored as the nearest binary value rather than
     * exactly.
     */
    private final double value;
    /**
     * No getter exists; it is readable only through toString.
     */
    private final String expiration;

    public BalanceInformation(final String currency, final double value, final String expiration) {
        this.currency = currency;
        this.value = value;
        this.expiration = expiration;
    }

    public String getCurrency() {
        return currency;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiBalanceInformation");
        sb.append("{currency='").append(currency).append('\'');
        sb.append(", value=").append(value);
        sb.append(", expiration='").append(expiration).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
