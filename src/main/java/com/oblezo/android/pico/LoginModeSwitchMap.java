/*
 * Turns a country check result into the case number that PelephoneClickListener switches on:
 * IN_COUNTRY gives 1, OUT_OF_COUNTRY gives 2 and LOCATION_DISABLED gives 3.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.login.CountryCheckResult;

// Maps the 1-based CountryCheckResult constants to switch case numbers.
final class LoginModeSwitchMap
{
  static final int[] switchMap = new int[CountryCheckResult.values().length];

  /**
   * Each store has its own try, so a missing constant leaves only its own slot at 0. The switch
   * then sends that slot to its default case.
   */
  static
  {
    try
    {
      switchMap[CountryCheckResult.IN_COUNTRY - 1] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      switchMap[CountryCheckResult.OUT_OF_COUNTRY - 1] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      switchMap[CountryCheckResult.LOCATION_DISABLED - 1] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
