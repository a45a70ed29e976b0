/*
 * Plain holder for one RTCP report: loss, jitter, round-trip time and byte and packet counters in
 * public int fields. toString prints them all on one line, and describeContents always returns 0.
 */
package com.oblezo.android.media;

public class RTCPStatistics {
	public int bytesReceived;
	public int bytesSent;
	public int cumulativeLost;
	public int extendedMax;
	public int fractionLost;
	public int jitterSamples;
	public int packetsReceived;
	public int packetsSent;
	public int rttMs;

	public int describeContents() {
		return 0;
	}

	public String toString()
	{
		String s = "RTCPStatistics"
				+ " fractionLost=" + fractionLost
				+ " cumulativeLost=" + cumulativeLost
				+ " extendedMax=" + extendedMax
				+ " jitterSamples=" + jitterSamples
				+ " rttMs=" + rttMs
				+ " bytesSent=" + bytesSent
				+ " packetsSent=" + packetsSent
				+ " bytesReceived=" + bytesReceived
				+ " packetsReceived=" + packetsReceived;
		return s;
	}
}
