/*
 * Rebuilds a CallDetails through its Parcel constructor and makes typed CallDetails arrays. It
 * serves as CallDetails.CREATOR.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import android.os.Parcel;
import android.os.Parcelable;

final class CallDetailsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CallDetails(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CallDetails[size];
    }
}
