/*
 * Timer job that runs the UDP queue's statistics sampling, which may retire idle parser threads,
 * then returns the queue's terminatorInterval.
 */
package com.oblezo.transport;

import com.oblezo.sip.session.TimerJob;

final class UdpParserTerminatorJob extends TimerJob {
  public UdpParserTerminatorJob() {
    super(false, false);
  }

  @Override
  public final long execute() {
    UdpTransport.queue.sampleStats();
    return UdpTransport.queue.terminatorInterval;
  }

  public final String toString() {
    return "UdpParserTerminatorJob: next call in:" + getDelay();
  }
}
