package com.oblezo.android.pico.login;

/**
 * Data usage policy with the integer code it is stored as.
 */
public enum DataPolicy
{
  NONE(0),  AUTOMATIC(1),  WIFI_ONLY(2),  THIRD_GENARATION_ONLY(3),  BOTH_NETWORKS(4);
  
  private final int code;
  
  private DataPolicy(int paramInt1)
  {
    this.code = paramInt1;
  }
  
  // Unknown codes fall back to NONE
  public static DataPolicy fromCode(int paramInt)
  {
    DataPolicy[] arrayOfDataPolicy = values();
    int i = arrayOfDataPolicy.length;
    for (int j = 0; j < i; j++)
    {
      DataPolicy localDataPolicy = arrayOfDataPolicy[j];
      if (localDataPolicy.getCode() == paramInt) {
        return localDataPolicy;
      }
    }
    return NONE;
  }
  
  public int getCode()
  {
    return this.code;
  }
}
