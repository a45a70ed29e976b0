/*
 * Groups the small enums shared by the distribution entities, each a closed list of named options
 * such as a connection policy, a mobile transport or a DTMF send mode. The outer class keeps no
 * state of its own; only the nested enum types carry meaning.
 */
package com.oblezo.ws.hostlynx.services.distribution;

import java.io.Serializable;

/**
 * Contains enums used in distribution entities.
 *
 *
 *
 */
public class DistributionEnums implements Serializable
{
  public enum ApnSelectionPolicy
  {
    MOBILE_OPERATOR, ASK
  }

  public enum AutoStartupMode
  {
    ENABLED, DISABLED, USER_CONTROLLED
  }

  public enum ConnectionPolicy
  {
    WIFI_ONLY, CELLULAR_ONLY, CELLULAR_HOME_ONLY, CELLULAR_VISITING_ONLY, USER_CONTROLLED
  }

  public enum ContentPageType
  {
    HELP, ABOUT, DISCLAIMER, ADVERTISEMENT
  }

  public enum DtmfSendMode
  {
    RTP_INBAND, RTP_OUTOFBAND, SIP
  }

  public enum FeatureTransportTypes
  {
    SIP, WEBSERVICES
  }

  public enum MobileTransports
  {
    WIFI, THIRD_GENERATION, GPRS, ASK
  }

  public enum NetworkType
  {
    HOME, VISITING, FLIGHT_MODE
  }

  public enum PresenceTypes
  {
    PEER_TO_PEER, SERVER
  }

  public enum TwoStageDialingDeliveryMethod
  {
    SIP_INFO, DTMF
  }

}
