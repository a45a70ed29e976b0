/*
 * Parcelable creator that rebuilds MVSRTPParams from a parcel and allocates typed MVSRTPParams
 * arrays.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

final class MVSRTPParamsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new MVSRTPParams(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new MVSRTPParams[size];
    }
}
