package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.SipSettings;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Очередь для передачи из UdpReceiverThread в UdpParserThread. В ней возможно
 * переполнение.
 */
public final class UdpQueue {

  private static final int TERMINATOR_HISTORY_SIZE = 20;

  private int maxThreads;
  private int minThreads;
  private LinkedList items;
  private int maxSize;
  private int peakSize;
  private int threadCount;
  private int waitingThreads;
  private int minWaitingSeen;
  private int pendingTerminations;
  int terminatorInterval;

  private int historyIndex;
  private int[] historyThreads = new int[TERMINATOR_HISTORY_SIZE];
  private int[] historySizes = new int[TERMINATOR_HISTORY_SIZE];

  /** @param maxSize максимальный размер очереди */
  public UdpQueue(int maxSize) {
    this.maxSize = maxSize;
    items = new LinkedList();
    maxThreads = SipSettings.getMaxSessions();
    minThreads = SipSettings.getMaxAttempts();
    terminatorInterval = SipSettings.getGracePeriod();
    JobTimer.scheduleJob(new UdpParserTerminatorJob(), terminatorInterval);
  }

  /**
   * Takes the next packet, waiting while the queue is empty.
   *
   * @return TransportInfo, or null when the calling parser thread is asked to terminate
   */
  public final synchronized TransportInfo take() {
    waitingThreads++;
    while (items.isEmpty()) {
      // Only an idle thread exits, so a queued packet is never left behind by a terminating
      // parser.
      if (pendingTerminations > 0) {
        waitingThreads--;
        minWaitingSeen = Math.min(minWaitingSeen, waitingThreads);
        threadCount--;
        pendingTerminations--;
        notify();
        if (AppLogger.isLoggable(Log.DEBUG)) {
          AppLogger.debug("UdpParserAdd",
                          "UdpQueue.get: return null (request to terminate UdpParserThread)");
        }
        return null;
      } else {
        try {
          wait();
        } catch (InterruptedException e) {
          // очевидно, мы кого-то интерраптнули
          continue;
        }
      }
    }
    waitingThreads--;
    minWaitingSeen = Math.min(minWaitingSeen, waitingThreads);
    // Items go in at the front and leave from the back, so processing is FIFO.
    return (TransportInfo) items.removeLast();
  }

  /**
   * Поместить пакет в очередь.
   *
   * @param transportInfo TransportInfo
   * @throws IOException при переполнении очереди
   */
  public final void put(TransportInfo transportInfo) throws IOException {

    synchronized (this) {
      // A thread starts only when none is waiting, so the new packet is not left without a
      // consumer.
      if (waitingThreads == 0 && threadCount < maxThreads) {
        if (AppLogger.isLoggable(Log.DEBUG)) {
          AppLogger.debug("UdpParserAdd",
                          "UdpQueue.put: there isn't a waiting UdpParserThread, so create a new one");
        }
        threadCount++;
        UdpParserThread udpParserThread = new UdpParserThread(this);
        udpParserThread.start();
      }
      int size = items.size();
      if (size < maxSize) {
        peakSize = Math.max(peakSize, size);
        items.addFirst(transportInfo);
        notify();
      } else {
        // Wakes a parser even on overflow so the backlog keeps draining.
        notify();
        throw new IOException("UDP queue overflow, max size is " + maxSize);
      }
    }
  }

  /**
   * Statistics and decision making to stop some parser threads. Call is scheduled in regular
   * intervals by JobTimer.
   */
  public final synchronized void sampleStats() {
    historyIndex = (historyIndex + 1) % TERMINATOR_HISTORY_SIZE;
    historyThreads[historyIndex] = threadCount;
    historySizes[historyIndex] = peakSize;
    peakSize = items.size();
    // minWaitingSeen is the fewest idle threads since the last sample; e.g. minimum 7 with
    // minThreads 2 gives 5 spare, halved to 2.
    int freeThreadNum = minWaitingSeen - minThreads;
    if (freeThreadNum > 1) {
      // not too abruptly, free no more than half of remaining threads
      freeThreadNum /= 2;
    }
    if (freeThreadNum > 0) {
      if (AppLogger.isLoggable(Log.DEBUG)) {
        AppLogger.debug("UdpParserAdd",
                        "UdpQueue.threadTerminator: should terminate " + freeThreadNum +
                        " UdpParserThread");
      }
      pendingTerminations = freeThreadNum;
      notify();
    }
    // Resets the idle minimum for the next interval.
    minWaitingSeen = waitingThreads;
  }

}
