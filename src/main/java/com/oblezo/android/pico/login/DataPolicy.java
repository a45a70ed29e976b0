/*
 * Network usage policies, each with a fixed integer code from 0 to 4 for storage. fromCode scans
 * values() in declaration order, so fromCode(2) returns WIFI_ONLY.
 */
package com.oblezo.android.pico.login;

public enum DataPolicy
{
  NONE(0),  AUTOMATIC(1),  WIFI_ONLY(2),  THIRD_GENARATION_ONLY(3),  BOTH_NETWORKS(4);
  
  private final int code;
  
  private DataPolicy(int code)
  {
    this.code = code;
  }
  
  // Unknown codes fall back to NONE
  public static DataPolicy fromCode(int code)
  {
    DataPolicy[] policies = values();
    int i = policies.length;
    for (int j = 0; j < i; j++)
    {
      DataPolicy policy = policies[j];
      if (policy.getCode() == code) {
        return policy;
      }
    }
    return NONE;
  }
  
  public int getCode()
  {
    return this.code;
  }
}
