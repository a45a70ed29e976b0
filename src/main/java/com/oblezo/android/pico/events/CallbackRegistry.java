/*
 * Holds process-wide static listener lists, one per event kind, and fans each event out by calling
 * every listener in its list in order, synchronously on the caller's thread. Registration comes in
 * three forms: set methods clear the list and store one listener, add methods append (recent and
 * status listeners with a size cap), and remove methods drop one matching entry. Notify methods do
 * nothing when a list is empty. The lists are shared by every caller for the life of the class, so
 * a listener stays reachable until it is removed.
 */
package com.oblezo.android.pico.events;

import com.oblezo.android.pico.remotesip.RemoteResponseType;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.header.SipResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CallbackRegistry {
  private static List destroyListeners = new ArrayList();
  private static List recentItems = new ArrayList();
  private static List stringListeners = new ArrayList();
  private static List errorListeners = new ArrayList();
  private static List statusListeners = new ArrayList();
  private static List pendingListeners = new ArrayList();
  private static List readyListeners = new ArrayList();
  private static List packetListeners = new ArrayList();
  private static List startListeners = new ArrayList();
  private static List resetListeners = new ArrayList();
  private static List visibilityListeners = new ArrayList();
  private static final List updateListeners = new ArrayList();
  private static List resultListeners = new ArrayList();
  private static List markerListeners = new ArrayList();
  private static List silentListeners = new ArrayList();
  private static List deviceInfoListeners = new ArrayList();
  private static List timeoutListeners = new ArrayList();
  private static List connectionListeners = new ArrayList();

  public CallbackRegistry() {
  }

  public static void notifyUpdate() {
    Iterator iterator = updateListeners.iterator();

    while(iterator.hasNext()) {
      UpdateListener listener = (UpdateListener)iterator.next();
      listener.onUpdate();
    }

  }

  /**
   * The indexed loop rereads size on each pass, so a listener removed during a callback shifts
   * later entries down one place and the next listener is passed over.
   */
  public static void notifyDeviceInfo(RemoteResponseType responseType) {
    if(deviceInfoListeners != null) {
      for(int index = 0; index < deviceInfoListeners.size(); ++index) {
        ((DeviceInfoListener)deviceInfoListeners.get(index)).onDeviceInfo(responseType);
      }
    }

  }

  /**
   * Replaces any earlier listener, so the list holds exactly this one afterwards; a null argument
   * is stored as well, and notifyReady would then throw NullPointerException.
   */
  public static void setReadyListener(ReadyListener listener) {
    readyListeners.clear();
    readyListeners.add(listener);
  }

  /**
   * Appends with no duplicate check: a listener added twice is called twice per event and stays
   * registered until it is removed twice.
   */
  public static void addConnectionListener(ConnectionListener listener) {
    connectionListeners.add(listener);
  }

  public static void setMarkerListener(MarkerListener listener) {
    markerListeners.clear();
    markerListeners.add(listener);
  }

  public static void setResetListener(ResetListener listener) {
    resetListeners.clear();
    resetListeners.add(listener);
  }

  public static void setMessageListener(MessageListener listener) {
    stringListeners.clear();
    stringListeners.add(listener);
  }

  /**
   * Drops the oldest entry once more than ten are held, so the list tops out at eleven: with
   * eleven present, index 0 goes and the new one makes eleven again.
   */
  public static void addRecentListener(RecentListener listener) {
    if(recentItems.size() > 10) {
      recentItems.remove(0);
    }

    recentItems.add(listener);
  }

  /**
   * Removes the first equal entry only; an absent listener leaves the list as it was.
   */
  public static void removeDestroyListener(DestroyListener listener) {
    destroyListeners.remove(listener);
  }

  public static void addTimeoutListener(TimeoutListener listener) {
    timeoutListeners.add(listener);
  }

  public static void addStartListener(StartListener listener) {
    startListeners.add(listener);
  }

  public static void setSilentListener(SilentListener listener) {
    silentListeners.clear();
    silentListeners.add(listener);
  }

  public static void setVisibilityListener(VisibilityListener listener) {
    visibilityListeners.clear();
    visibilityListeners.add(listener);
  }

  public static void setDeviceInfoListener(DeviceInfoListener listener) {
    deviceInfoListeners.clear();
    deviceInfoListeners.add(listener);
  }

  public static void setPacketListener(PacketListener listener) {
    packetListeners.clear();
    packetListeners.add(listener);
  }

  public static void setResultListener(ResultListener listener) {
    resultListeners.clear();
    resultListeners.add(listener);
  }

  /**
   * setResultListener keeps at most one entry, so this calls one listener or none.
   */
  public static void notifyResult(RequestResult result) {
    Iterator iterator = resultListeners.iterator();

    while(iterator.hasNext()) {
      ResultListener listener = (ResultListener)iterator.next();
      listener.onResult(result);
    }

  }

  /**
   * Hands the same DialogState to the one listener set through setPacketListener.
   */
  public static void notifyPacket(DialogState state) {
    if(packetListeners != null) {
      for(int index = 0; index < packetListeners.size(); ++index) {
        ((PacketListener)packetListeners.get(index)).onPacket(state);
      }
    }

  }

  /**
   * Trims before appending, so at most two StatusListeners are kept: with two present, the older
   * one at index 0 is dropped and the new one becomes second.
   */
  public static void addStatusListener(StatusListener listener) {
    if(statusListeners.size() > 1) {
      statusListeners.remove(0);
    }

    statusListeners.add(listener);
  }

  /**
   * Passes the SipResponse and code through unchanged to each of up to two listeners, oldest
   * first.
   */
  public static void notifyStatus(SipResponse response, int code) {
    if(statusListeners != null) {
      for(int index = 0; index < statusListeners.size(); ++index) {
        ((StatusListener)statusListeners.get(index)).onStatus(response, code);
      }
    }

  }

  /**
   * Delivers the string to the listener kept by setMessageListener, which lives in the
   * stringListeners list.
   */
  public static void notifyMessage(String message) {
    if(stringListeners != null) {
      for(int index = 0; index < stringListeners.size(); ++index) {
        ((MessageListener)stringListeners.get(index)).onMessage(message);
      }
    }

  }

  public static void notifyVisibility(boolean visible) {
    Iterator iterator = visibilityListeners.iterator();

    while(iterator.hasNext()) {
      VisibilityListener listener = (VisibilityListener)iterator.next();
      listener.onVisibilityChanged(visible);
    }

  }

  /**
   * Calls every TimeoutListener in the order added, duplicates included; adding or removing a
   * timeout listener inside onTimeout can make the iterator throw ConcurrentModificationException.
   */
  public static void notifyTimeout() {
    Iterator iterator = timeoutListeners.iterator();

    while(iterator.hasNext()) {
      TimeoutListener listener = (TimeoutListener)iterator.next();
      listener.onTimeout();
    }

  }

  public static void removeReadyListener(ReadyListener listener) {
    readyListeners.remove(listener);
  }

  public static void removeConnectionListener(ConnectionListener listener) {
    connectionListeners.remove(listener);
  }

  public static void removeMarkerListener(MarkerListener listener) {
    markerListeners.remove(listener);
  }

  public static void removeResetListener(ResetListener listener) {
    resetListeners.remove(listener);
  }

  public static void removeMessageListener(MessageListener listener) {
    stringListeners.remove(listener);
  }

  public static void removeRecentListener(RecentListener listener) {
    recentItems.remove(listener);
  }

  /**
   * Replaces any earlier DestroyListener; removeDestroyListener called with a different object
   * leaves this one in place.
   */
  public static void setDestroyListener(DestroyListener listener) {
    destroyListeners.clear();
    destroyListeners.add(listener);
  }

  public static void removeTimeoutListener(TimeoutListener listener) {
    timeoutListeners.remove(listener);
  }

  public static void removeStartListener(StartListener listener) {
    startListeners.remove(listener);
  }

  public static void removeSilentListener(SilentListener listener) {
    silentListeners.remove(listener);
  }

  public static void removeVisibilityListener(VisibilityListener listener) {
    visibilityListeners.remove(listener);
  }

  public static void removeDeviceInfoListener(DeviceInfoListener listener) {
    deviceInfoListeners.remove(listener);
  }

  public static void removePacketListener(PacketListener listener) {
    packetListeners.remove(listener);
  }

  public static void removeResultListener(ResultListener listener) {
    resultListeners.remove(listener);
  }

  public static void removeStatusListener(StatusListener listener) {
    statusListeners.remove(listener);
  }

  /**
   * Passes the same connected flag to every added listener in order; changing this list inside a
   * callback can make the iterator throw, as in notifyTimeout.
   */
  public static void notifyConnectionChanged(boolean connected) {
    Iterator iterator = connectionListeners.iterator();

    while(iterator.hasNext()) {
      ConnectionListener listener = (ConnectionListener)iterator.next();
      listener.onConnectionChanged(connected);
    }

  }

  /**
   * Calls at most the one listener kept by setDestroyListener.
   */
  public static void notifyDestroy() {
    if(destroyListeners != null) {
      for(int index = 0; index < destroyListeners.size(); ++index) {
        ((DestroyListener)destroyListeners.get(index)).onDestroy();
      }
    }

  }

  /**
   * Calls recent listeners oldest first, at most eleven because of the cap in addRecentListener.
   */
  public static void notifyRecent() {
    if(recentItems != null) {
      for(int index = 0; index < recentItems.size(); ++index) {
        ((RecentListener)recentItems.get(index)).onRecent();
      }
    }

  }

  public static void notifyReady() {
    if(readyListeners != null) {
      for(int index = 0; index < readyListeners.size(); ++index) {
        ((ReadyListener)readyListeners.get(index)).onReady();
      }
    }

  }

  /**
   * Runs the single listener kept by setResetListener, if there is one.
   */
  public static void notifyReset() {
    Iterator iterator = resetListeners.iterator();

    while(iterator.hasNext()) {
      ResetListener listener = (ResetListener)iterator.next();
      listener.onReset();
    }

  }

  /**
   * The calls changed (merged, split, transferred): every call screen added by addStartListener
   * shows its call list again.
   */
  public static void notifyStart() {
    if(startListeners != null) {
      for(int index = 0; index < startListeners.size(); ++index) {
        ((StartListener)startListeners.get(index)).onStart();
      }
    }

  }

  /**
   * A transfer of a call moved on (accepted, in progress, failed): the call list is shown again.
   */
  public static void notifyTransferStatus() {
    notifyStart();
  }
}
