/*
 * Receives the RemoteResponseType passed to CallbackRegistry.notifyDeviceInfo by its caller.
 */
package com.oblezo.android.pico.events;

import com.oblezo.android.pico.remotesip.RemoteResponseType;

public interface DeviceInfoListener {
  void onDeviceInfo(RemoteResponseType responseType);
}
