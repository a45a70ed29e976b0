/*
 * Carries SRTP settings across Binder by adding Parcelable to SRTPParamsAC. writeToParcel writes
 * the key char array, five flags as bytes and two ints. readFromParcel reads them back into the
 * inherited fields in that same order.
 */
package com.oblezo.android.media.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlator.android.media.auxiliary.SRTPParamsAC;

import java.util.Arrays;

public class MVSRTPParams extends SRTPParamsAC implements Parcelable
{
	public MVSRTPParams(){}

	MVSRTPParams( Parcel source )
	{
		this.readFromParcel( source );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel( Parcel source )
	{
		// readCharArray fills the existing key array rather than creating a new one, and it throws
		// when the stored length differs from the array's length. The key must therefore already
		// be allocated with the sender's length.
		source.readCharArray( this.key );
		// Each flag byte is compared with 1, so 1 reads as true and any other byte reads as false.
		this.RTPAuthentication  = source.readByte() == 1;
		this.RTPEncryption      = source.readByte() == 1;
		this.RTCPAuthentication = source.readByte() == 1;
		this.RTCPEncryption     = source.readByte() == 1;
		this.SSRTP              = source.readByte() == 1;
		this.DigestSize         = source.readInt();
		this.KeyDerivationRatePower = source.readInt();
	}

	@Override
	public String toString()
	{
		return "MVSRTPParams [key=" + Arrays.toString(key) + ", RTPAuthentication=" + RTPAuthentication + ", RTPEncryption=" + RTPEncryption + ", RTCPAuthentication=" + RTCPAuthentication
				+ ", RTCPEncryption=" + RTCPEncryption + ", DigestSize=" + DigestSize + ", KeyDerivationRatePower=" + KeyDerivationRatePower + ", SSRTP=" + SSRTP + "]";
	}

	@Override
	public void writeToParcel( Parcel p_Dest, int p_Flags )
	{
		p_Dest.writeCharArray( this.key );
		// A true flag is written as byte 1 and a false flag as byte 0. These bytes must stay in
		// the same order as the reads.
		p_Dest.writeByte( (byte)( this.RTPAuthentication ? 1 : 0 ) );
		p_Dest.writeByte( (byte)( this.RTPEncryption ? 1 : 0 ) );
		p_Dest.writeByte( (byte)( this.RTCPAuthentication ? 1 : 0 ) );
		p_Dest.writeByte( (byte)( this.RTCPEncryption ? 1 : 0 ) );
		p_Dest.writeByte( (byte)( this.SSRTP ? 1 : 0 ) );
		p_Dest.writeInt( this.DigestSize );
		p_Dest.writeInt( this.KeyDerivationRatePower );
	}

	public static final Creator CREATOR = new MVSRTPParamsCreator();
}
