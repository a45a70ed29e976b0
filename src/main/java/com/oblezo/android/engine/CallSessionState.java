/*
 * Holds the mutable flags and values for one call's SIP session. TransferEventListener creates an
 * instance for a new transfer call and stores it on that session under SESSION_KEY. Each field
 * changes only through its own setter or markEnded.
 */
package com.oblezo.android.engine;

/* Per-call state attached to a SIP session. */
public final class CallSessionState
{
    private boolean held;
    private boolean ended;
    private boolean muted;
    private String targetNumber;
    private boolean transferring = false;
    private String originalUri;
    private String referUri;
    /**
     * Starts at Priority.DEFAULT until setPriority changes it.
     */
    private int priority = Priority.DEFAULT;
    /**
     * Holds RetryState codes. TransferEventListener sets RetryState.ACTIVE when a transfer call is
     * placed or progresses, and RetryState.FAILED when the transfer fails.
     */
    private int retryCount;
    /**
     * Fixed at construction. TransferEventListener passes the new call's From header value, or its
     * INVITE Call-ID when that is missing.
     */
    private final String sessionKey;
    
    public CallSessionState(String sessionKey)
    {
        this.sessionKey = sessionKey;
    }
            
    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setOriginalUri(String originalUri)
    {
        this.originalUri = originalUri;
    }

    public void setHeld(boolean held)
    {
        this.held = held;
    }
    
    /**
     * Sets referUri to null; no method in this class gives it any other value.
     */
    public void clearReferUri()
    {
        this.referUri = null;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }
    public void setTargetNumber(String targetNumber)
    {
        this.targetNumber = targetNumber;
    }
    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setTransferring(boolean transferring)
    {
        this.transferring = transferring;
    }

    public boolean isHeld()
    {
        return held;
    }

    public boolean isEnded()
    {
        return ended;
    }

    /**
     * One-way: nothing in this class sets ended back to false.
     */
    public void markEnded()
    {
        this.ended = true;
    }
    
    public boolean isMuted()
    {
        return muted;
    }

    public boolean isTransferring()
    {
        return transferring;
    }

    public String getSessionKey()
    {
        return sessionKey;
    }

}
