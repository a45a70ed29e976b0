/*
 * Maps each DataPolicy, by ordinal, to a fixed case number for switches over a policy: AUTOMATIC
 * gives 1, BOTH_NETWORKS 2, WIFI_ONLY 3 and THIRD_GENARATION_ONLY 4. The ordinals are read at run
 * time, so the case numbers stay the same if the enum's constants are reordered.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.login.DataPolicy;

final class NetworkModeSwitchMap
{
  static final int[] $SwitchMap$com$oblezo$android$pico$login$DataPolicy = new int[DataPolicy.values().length];

  /**
   * Each entry catches NoSuchFieldError on its own, so a missing constant leaves only its slot at
   * 0.
   */
  static
  {
    try
    {
      $SwitchMap$com$oblezo$android$pico$login$DataPolicy[DataPolicy.AUTOMATIC.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$oblezo$android$pico$login$DataPolicy[DataPolicy.BOTH_NETWORKS.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$oblezo$android$pico$login$DataPolicy[DataPolicy.WIFI_ONLY.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$oblezo$android$pico$login$DataPolicy[DataPolicy.THIRD_GENARATION_ONLY.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
