/*
 * Turns a parcel back into an OpusCodecConfiguration by making an empty instance that reads its
 * own fields, and supplies typed arrays when the framework unpacks several of them.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds OpusCodecConfiguration from a parcel for binder transport.
 */
final class OpusCodecConfigurationCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        OpusCodecConfiguration configuration = new OpusCodecConfiguration();
        configuration.readFromParcel(parcel);
        return configuration;
    }

    @Override
    public Object[] newArray(int size) {
        // The array's slots are all null; the framework fills them.
        return new OpusCodecConfiguration[size];
    }
}
