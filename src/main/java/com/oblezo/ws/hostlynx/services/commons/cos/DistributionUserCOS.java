/*
 * Declares the nested enum of three field visibility states.
 */
package com.oblezo.ws.hostlynx.services.commons.cos;

public class DistributionUserCOS
{

  public enum FieldVisibilityStatus
  {
    READ_ONLY, READ_ONLY_HIDDEN, READ_WRITE
  }
}
