package com.oblezo.ws.hostlynx.services.distribution;

import com.oblezo.ws.hostlynx.ProvisionalEntity;

public class DebugInstruction extends ProvisionalEntity
{
  /**
   * Severity levels, ordered from most verbose to most severe as declared.
   */
  public enum DebugLevel
  {
    DL_TRACE, DL_DEBUG, DL_ACTION, DL_WARN, DL_ERROR, DL_FATAL
  }

  /**
   * What starts a debug capture: a call, or a manual request.
   */
  public enum DebugTriggerEvent
  {
    CALL, MANUAL
  }

  /**
   * Which condition triggers upload of captured debug data: elapsed time, accumulated size or an
   * event.
   */
  public enum DebugUploadTriggerType
  {
    TIME, SIZE, EVENT
  }

  /**
   * Boxed so that an entity not yet persisted can report a null id.
   */
  private Long id;
  private DebugLevel level;
  /**
   * Plain int, so an unset limit reads as 0 rather than null; the same holds for maxTimeMinutes.
   */
  private int maxSizeBytes;
  private int maxTimeMinutes;
  private boolean traceSockets;
  private DebugTriggerEvent triggerEvent;
  private DebugUploadTriggerType uploadTriggerType;
  /**
   * Destination for uploaded debug data; stored as given, with no format check.
   */
  private String uploadUrl;

  /**
   * Empty constructor .
   */
  public DebugInstruction()
  {

  }

  /**
   * Gets the id.
   *
   *
   * @return the id
   */
  @Override
  public Long getId()
  {
    return this.id;
  }

  /**
   * Gets the level.
   *
   *
   * @return the level
   */
  public DebugLevel getLevel()
  {
    return this.level;
  }

  /**
   * Gets the max size bytes.
   *
   *
   * @return the max size bytes
   */
  public int getMaxSizeBytes()
  {
    return this.maxSizeBytes;
  }

  /**
   * Gets the max time minutes.
   *
   *
   * @return the max time minutes
   */
  public int getMaxTimeMinutes()
  {
    return this.maxTimeMinutes;
  }

  /**
   * Gets the trigger event.
   *
   *
   * @return the trigger event
   */
  public DebugTriggerEvent getTriggerEvent()
  {
    return this.triggerEvent;
  }

  /**
   * Gets the upload trigger type.
   *
   *
   * @return the upload trigger type
   */
  public DebugUploadTriggerType getUploadTriggerType()
  {
    return this.uploadTriggerType;
  }

  /**
   * Gets the upload url.
   *
   *
   * @return the upload url
   */
  public String getUploadUrl()
  {
    return this.uploadUrl;
  }

  /**
   * Checks if is trace sockets.
   *
   *
   * @return true, if is trace sockets
   */
  public boolean isTraceSockets()
  {
    return this.traceSockets;
  }

  /**
   * Sets the id.
   *
   *
   * @param pId
   *          the new id
   */
  @Override
  public void setId(final Long pId)
  {
    this.id = pId;
  }

  /**
   * Sets the level.
   *
   *
   * @param pLevel
   *          the new level
   */
  public void setLevel(final DebugLevel pLevel)
  {
    this.level = pLevel;
  }

  /**
   * Sets the max size bytes.
   *
   *
   * @param pMaxSizeBytes
   *          the new max size bytes
   */
  public void setMaxSizeBytes(final int pMaxSizeBytes)
  {
    this.maxSizeBytes = pMaxSizeBytes;
  }

  /**
   * Sets the max time minutes.
   *
   *
   * @param pMaxTimeMinutes
   *          the new max time minutes
   */
  public void setMaxTimeMinutes(final int pMaxTimeMinutes)
  {
    this.maxTimeMinutes = pMaxTimeMinutes;
  }

  /**
   * Sets the trace sockets.
   *
   *
   * @param pTraceSockets
   *          the new trace sockets
   */
  public void setTraceSockets(final boolean pTraceSockets)
  {
    this.traceSockets = pTraceSockets;
  }

  /**
   * Sets the trigger event.
   *
   *
   * @param pTriggerEvent
   *          the new trigger event
   */
  public void setTriggerEvent(final DebugTriggerEvent pTriggerEvent)
  {
    this.triggerEvent = pTriggerEvent;
  }

  /**
   * Sets the upload trigger type.
   *
   *
   * @param pUploadTriggerType
   *          the new upload trigger type
   */
  public void setUploadTriggerType(final DebugUploadTriggerType pUploadTriggerType)
  {
    this.uploadTriggerType = pUploadTriggerType;
  }

  /**
   * Sets the upload url.
   *
   *
   * @param pUploadUrl
   *          the new upload url
   */
  public void setUploadUrl(final String pUploadUrl)
  {
    this.uploadUrl = pUploadUrl;
  }
}
