/*
 * Carries OPUS encoder settings across Binder. A copy constructor takes the nine fields from any
 * OPUSParamsAC. writeToParcel writes them as seven ints plus two flag bytes, and readFromParcel
 * restores them in the same order.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlator.android.media.auxiliary.OPUSParamsAC;

public class OpusCodecConfiguration extends OPUSParamsAC implements Parcelable
{
	public OpusCodecConfiguration()
	{
	}

	/**
	 * Fills every field from the parcel while the object is constructed.
	 */
	private OpusCodecConfiguration( Parcel p_Source )
	{
		this.readFromParcel( p_Source );
	}

	/**
	 * Copies all nine fields one by one. A null params throws NullPointerException at the first
	 * field read.
	 */
	public OpusCodecConfiguration( OPUSParamsAC params )
	{
		this.application = params.application;
		this.bitRate = params.bitRate;
		this.maxBandWidth = params.maxBandWidth;
		this.cbr = params.cbr;
		this.complexity = params.complexity;
		this.inbandFEC = params.inbandFEC;
		this.forcedChannels = params.forcedChannels;
		this.maxPtime = params.maxPtime;
		this.minPtime = params.minPtime;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel( Parcel source )
	{
		this.application     = source.readInt();
		this.bitRate         = source.readInt();
		this.maxBandWidth    = source.readInt();
		// The cbr and inbandFEC flags are single bytes placed between the ints. A byte of 1 means
		// true, and any other value means false.
		this.cbr             = source.readByte() == 1;
		this.complexity      = source.readInt();
		this.inbandFEC       = source.readByte() == 1;
		this.forcedChannels  = source.readInt();
		this.maxPtime        = source.readInt();
		this.minPtime        = source.readInt();
	}

	@Override
	public String toString()
	{
		return "OpusCodecConfiguration [application=" + application + ", bitRate=" + bitRate + ", maxBandWidth=" + maxBandWidth
				+ ", cbr=" + cbr + ", complexity=" + complexity + ", inbandFEC=" + inbandFEC + ", forcedChannels=" + forcedChannels
				+ ", maxPtime=" + maxPtime + ", minPtime=" + minPtime + "]";
	}

	@Override
	public void writeToParcel( Parcel p_Dest, int p_Flags )
	{
		// Fields are written in this order: application, bitRate, maxBandWidth, cbr, complexity,
		// inbandFEC, forcedChannels, maxPtime, minPtime. readFromParcel must follow the same
		// order, or later values land in the wrong fields.
		p_Dest.writeInt( this.application );
		p_Dest.writeInt( this.bitRate );
		p_Dest.writeInt( this.maxBandWidth );
		// A true cbr is written as byte 1 and false as byte 0. inbandFEC is encoded the same way
		// two writes later.
		p_Dest.writeByte( (byte) ( this.cbr ? 1 : 0 ) );
		p_Dest.writeInt( this.complexity );
		p_Dest.writeByte( (byte) ( this.inbandFEC ? 1 : 0 ) );
		p_Dest.writeInt( this.forcedChannels );
		p_Dest.writeInt( this.maxPtime );
		p_Dest.writeInt( this.minPtime );
	}

	/**
	 * The framework reads this field to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new OpusCodecConfigurationCreator();
}
