/*
 * Parcelable creator that rebuilds MVRTCPStatistics from a parcel through its parcel constructor.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

final class MVRTCPStatisticsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new MVRTCPStatistics(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed MVRTCPStatistics[] rather than Object[], and its slots start null.
        return new MVRTCPStatistics[size];
    }
}
