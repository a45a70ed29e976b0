/*
 * Parcelable form of the SILK encoder settings. writeToParcel writes the FEC flag as a byte, then
 * the internal sampling rate and the maximum average bitrate. readFromParcel reads the same three
 * values back in that order.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlator.android.media.auxiliary.SILKParamsAC;

public class SilkCodecConfiguration extends SILKParamsAC implements Parcelable
{
	public SilkCodecConfiguration(){}

	SilkCodecConfiguration( Parcel p_Source )
	{
		this.readFromParcel( p_Source );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel( Parcel p_Source )
	{
		// A stored byte of 1 turns FEC on, and 0 or any other byte turns it off.
		this.ForwardErrorCorrectionEnable = p_Source.readByte() == 1;
		this.EncoderInternalSamplingRate  = p_Source.readInt();
		this.MaxAverageBitrate            = p_Source.readInt();
	}

	@Override
	public String toString()
	{
		return "SilkCodecConfiguration [ForwardErrorCorrectionEnable=" + ForwardErrorCorrectionEnable + ", EncoderInternalSamplingRate=" + EncoderInternalSamplingRate + ", MaxAverageBitrate="
				+ MaxAverageBitrate + "]";
	}

	@Override
	public void writeToParcel( Parcel p_Dest, int p_Flags )
	{
		// Writing these three values in any other order would break readFromParcel.
		p_Dest.writeByte( (byte)(this.ForwardErrorCorrectionEnable ? 1 : 0) );
		p_Dest.writeInt( this.EncoderInternalSamplingRate );
		p_Dest.writeInt( this.MaxAverageBitrate );
	}

	/**
	 * The public static field the framework uses to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new SilkCodecConfigurationCreator();
}
