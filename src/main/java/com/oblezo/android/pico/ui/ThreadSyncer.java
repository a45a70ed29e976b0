package com.oblezo.android.pico.ui;

import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.log.AppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Reentrant lock: one permit, with a hold count per thread id. Locking and unlocking are skipped
 * while the first sync is in progress.
 */
public final class ThreadSyncer {
  private Map threadCounts;
  private Semaphore lock;

  public ThreadSyncer() {
    this.threadCounts= new HashMap();
    this.lock= new Semaphore(1, true);
  }

  public final void lock() {
    if(!BaseSyncContacts.firstSyncInProgress) {
      try {
        long threadId= Thread.currentThread().getId();
        // Only a thread's first entry takes the permit; nested entries just increase its count.
        if(!this.threadCounts.keySet().contains(Long.valueOf(threadId))) {
          try {
            this.lock.acquire();
          }
          catch (InterruptedException e) {
            AppLogger.errorWithThrowable("ThreadsSyncer", "Error", e);
          }

          this.threadCounts.put(Long.valueOf(threadId), Integer.valueOf(1));
        }
        else {
          int count= ((Integer)this.threadCounts.get(Long.valueOf(threadId))).intValue();
          this.threadCounts.put(Long.valueOf(threadId), Integer.valueOf(count + 1));
        }
      }
      catch (Throwable ignored) {
        ;
      }
    }

  }

  public final void unlock() {
    if(!BaseSyncContacts.firstSyncInProgress) {
      try {
        long threadId= Thread.currentThread().getId();
        // Unlocking from a thread that holds no count throws, and the throwable is ignored.
        int count= ((Integer)this.threadCounts.get(Long.valueOf(threadId))).intValue();
        if(count == 1) {
          this.threadCounts.remove(Long.valueOf(threadId));
          this.lock.release();
        }
        else {
          this.threadCounts.put(Long.valueOf(threadId), Integer.valueOf(count - 1));
        }
      }
      catch (Throwable ignored) {
        ;
      }
    }

  }
}
