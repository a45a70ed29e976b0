/*
 * Parcelable creator that rebuilds SilkCodecConfiguration from a parcel. Its newArray returns a
 * SilkCodecConfiguration array whose slots start null.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

final class SilkCodecConfigurationCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new SilkCodecConfiguration(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new SilkCodecConfiguration[size];
    }
}
