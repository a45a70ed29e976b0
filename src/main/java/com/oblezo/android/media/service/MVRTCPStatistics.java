/*
 * Makes RTCPStatistics parcelable so its counters can cross Binder. writeToParcel writes nine ints
 * from the inherited fields, and readFromParcel reads them back into those fields in the same
 * order.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblezo.android.media.RTCPStatistics;

public class MVRTCPStatistics extends RTCPStatistics implements Parcelable
{
	public MVRTCPStatistics()
	{
	}

	/**
	 * Builds an instance from a Parcel by filling every field at once.
	 */
	MVRTCPStatistics( Parcel source )
	{
		readFromParcel( source );
	}

	public void readFromParcel( Parcel source )
	{
		// This order must match writeToParcel exactly. For example, reading jitterSamples before
		// extendedMax would swap the two values.
		this.fractionLost      = source.readInt();
		this.cumulativeLost    = source.readInt();
		this.extendedMax       = source.readInt();
		this.jitterSamples     = source.readInt();
		this.rttMs             = source.readInt();
		this.bytesSent         = source.readInt();
		this.packetsSent       = source.readInt();
		this.bytesReceived     = source.readInt();
		this.packetsReceived   = source.readInt();
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( this.fractionLost );
		dest.writeInt( this.cumulativeLost );
		dest.writeInt( this.extendedMax );
		dest.writeInt( this.jitterSamples );
		dest.writeInt( this.rttMs );
		dest.writeInt( this.bytesSent );
		dest.writeInt( this.packetsSent );
		dest.writeInt( this.bytesReceived );
		dest.writeInt( this.packetsReceived );
	}

	/**
	 * Android looks up this public static field to recreate instances from a Parcel.
	 */
	public static final Creator CREATOR = new MVRTCPStatisticsCreator();
}
