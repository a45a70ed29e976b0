/*
 * Value holder pairing a numeric identity id with a phone number; equality and hashing depend on
 * the id alone.
 */
package com.ixlator.android.cmms.api;

public final class AdditionalIdentity extends CmmsApiResponse {
    private final long identityId;
    private final String phoneNumber;

    public AdditionalIdentity(final long identityId, final String phoneNumber) {
        this.identityId = identityId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AdditionalIdentity that = (AdditionalIdentity) o;

        // phoneNumber is not compared, so two objects with the same id and different numbers are
        // equal.
        return identityId == that.identityId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, e.g. id 2^32 + 5 gives 1 ^ 5 = 4.
        return (int) (identityId ^ (identityId >>> 32));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiAdditionalIdentity");
        sb.append("{id=").append(identityId);
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
