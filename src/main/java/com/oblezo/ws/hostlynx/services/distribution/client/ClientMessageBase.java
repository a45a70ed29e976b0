/*
 * Carries one client message: a message type chosen from three commands, plus an untyped list of
 * parameters. Both fields start null and are read and written only through the plain accessors, so
 * a caller must set the type before reading it.
 */
package com.oblezo.ws.hostlynx.services.distribution.client;

import java.io.Serializable;
import java.util.List;

public class ClientMessageBase implements Serializable
{
  public enum ClientMessageBaseTypes
  {
    RELOAD_CONFIGURATION, SIGN_OFF, RESET_AND_LOGIN
  }

  /** messageType. */
  private ClientMessageBaseTypes messageType;
  /** parameters. */
  private List parameters;

  public ClientMessageBaseTypes getMessageType()
  {
    return this.messageType;
  }

  public List getParameters()
  {
    return this.parameters;
  }

  public void setMessageType(final ClientMessageBaseTypes pMessageType)
  {
    this.messageType = pMessageType;
  }

  public void setParameters(final List pParameters)
  {
    this.parameters = pParameters;
  }
}
