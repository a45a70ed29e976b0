/*
 * Keeps the app-update link in preferences and raises update notifications. getUpdateLink returns
 * the stored link, or PicoUtils' market URL when the stored value is null or empty. notifyUpdate
 * posts a notification through ActivityTracker only for non-critical updates; critical ones are
 * only logged. getInstance lazily creates a single instance, although every other member is
 * static.
 */
package com.oblezo.android.pico.login;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class UpdateManager
{
  private static UpdateManager instance = null;
  private static ArrayList listeners = new ArrayList();
  
  private UpdateManager() {}
  
  public static String getUpdateLink()
  {
    String str = Prefs.getString(PrefKey.UPDATE_VERSION_LINK);
    if ((str == null) || (str.equals(""))) {
      return PicoUtils.getMarketUrl();
    }
    return str;
  }
  
  public static void setUpdateLink(String link)
  {
    Prefs.setString(PrefKey.UPDATE_VERSION_LINK, link);
  }
  
  public static void notifyUpdate(String message, boolean critical)
  {
    String str = getUpdateLink();
    if (critical)
    {
      AppLogger.debug("UpdateManager", 
        "Critical updates are not displayed in notification center, callback will need to handle the critical update");
    }
    else
    {
      ActivityTracker.getInstance();
      ActivityTracker.showUpdateNotification(message, str);
    }
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      iterator.next();
    }
  }
  
  /**
   * Synchronized on the class, so concurrent first calls cannot create two instances.
   */
  public static synchronized UpdateManager getInstance()
  {
    if (instance == null) {
      instance = new UpdateManager();
    }
    return instance;
  }
}
