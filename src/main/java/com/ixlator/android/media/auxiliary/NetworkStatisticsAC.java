/*
 * Holds one snapshot of network counters as eight int fields that start at zero: jitter, round
 * trip, cumulative and fractional loss, and sent and received packet and octet counts. The fields
 * are public, so callers can use the getters and setters or reach the fields directly, and neither
 * path validates or converts values.
 */
package com.ixlator.android.media.auxiliary;

public class NetworkStatisticsAC {

	public int jitter;
	public int roundTrip;
	public int CumLost;
	public int FractionLost;
	public int ReceivePacketCount;
	public int ReceiveOctetCount;
	public int TransmitPacketCount;
	public int TransmitOctetCount;
	
	
	/**
	 * Zeroing every counter matches Java's default for int fields, so a new instance reads all
	 * zeros before any setter runs.
	 */
	public NetworkStatisticsAC(){
		this.jitter=0;
		this.roundTrip=0;
		this.CumLost=0;
		this.FractionLost=0;
		this.ReceivePacketCount=0;
		this.ReceiveOctetCount=0;
		this.TransmitPacketCount=0;
		this.TransmitOctetCount=0;

	}
	public int getCumLost() {
		return CumLost;
	}
	public int getFractionLost() {
		return FractionLost;
	}
	public int getJitter() {
		return jitter;
	}
	public int getReceiveOctetCount() {
		return ReceiveOctetCount;
	}
	public int getReceivePacketCount() {
		return ReceivePacketCount;
	}
	public int getRoundTrip() {
		return roundTrip;
	}
	public int getTransmitOctetCount() {
		return TransmitOctetCount;
	}
	public int getTransmitPacketCount() {
		return TransmitPacketCount;
	}
	/**
	 * Setters store the value as given, with no range check; negative or overflowed counts pass
	 * through unchanged.
	 */
	public void setCumLost(int cumLost) {
		CumLost = cumLost;
	}
	public void setFractionLost(int fractionLost) {
		FractionLost = fractionLost;
	}
	public void setJitter(int jitter) {
		this.jitter = jitter;
	}
	public void setReceiveOctetCount(int receiveOctetCount) {
		ReceiveOctetCount = receiveOctetCount;
	}
	public void setReceivePacketCount(int receivePacketCount) {
		ReceivePacketCount = receivePacketCount;
	}
	public void setRoundTrip(int roundTrip) {
		this.roundTrip = roundTrip;
	}
	public void setTransmitOctetCount(int transmitOctetCount) {
		TransmitOctetCount = transmitOctetCount;
	}
	public void setTransmitPacketCount(int transmitPacketCount) {
		TransmitPacketCount = transmitPacketCount;
	}
	
	
}
