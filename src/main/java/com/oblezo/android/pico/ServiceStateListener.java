/*
 * Tracks the phone's cellular service state in PhApp. On every change it logs the new state. Only
 * when the state differs from the last one seen does it store the state, then set
 * GSMServiceAvailable true for state 0 (in service) and false for any other state.
 */
package com.oblezo.android.pico;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.oblezo.log.AppLogger;

final class ServiceStateListener extends PhoneStateListener
{
  private ServiceStateListener()
  {
  }

  /**
   * The byte argument is ignored.
   */
  ServiceStateListener(byte ignored)
  {
    this();
  }

  @Override
  public final void onServiceStateChanged(ServiceState serviceState)
  {
    super.onServiceStateChanged(serviceState);
    AppLogger.debug("App", "PhoneStateListener serviceState: " + serviceState.getState());
    if (serviceState.getState() == PhApp.mLastPhoneServiceState)
    {
      AppLogger.debug("App", "last service state the same as new state");
    }
    else
    {
      PhApp.mLastPhoneServiceState = serviceState.getState();
      if (PhApp.mLastPhoneServiceState == 0)
        PhApp.GSMServiceAvailable = true;
      else
        PhApp.GSMServiceAvailable = false;
    }
  }
}
