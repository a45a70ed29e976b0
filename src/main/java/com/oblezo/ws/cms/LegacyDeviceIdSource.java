/*
 * Empty class that DeviceIdUtils instantiates when the platform is below API level 9.
 */
package com.oblezo.ws.cms;

public final class LegacyDeviceIdSource
{

}
