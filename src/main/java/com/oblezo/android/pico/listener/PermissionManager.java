/*
 * Wraps runtime permission handling for the app. Grant checks are delegated to the library
 * PermissionManager, and request() asks Android only for the permissions that are still missing.
 * The listeners list is state shared with the code that receives the answers. request() fills it
 * so its order matches the permission names sent, with the caller's listener last. Each new
 * request clears the list, so only one request can be pending at a time.
 */
package com.oblezo.android.pico.listener;

import android.app.Activity;

import com.oblezo.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of runtime permissions: whether one is granted (through the filter that PhApp
 * installs in com.oblezo.permission.PermissionManager), and asking for those that are not.
 * BaseActivity hands the answers to the listeners held here, one per asked permission.
 */
public final class PermissionManager {
    /** The request code of the runtime permission requests, as BaseActivity reads it. */
    public static final int REQUEST_CODE = 123;
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static PermissionManager instance;
    /**
     * Refilled on every request that has something to ask; getListeners returns this same list
     * object.
     */
    private final List<BoolListener> listeners = new ArrayList<BoolListener>();

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public static boolean isContactsPermissionGranted() {
        return getInstance().isGranted(Permission.CONTACTS);
    }

    public boolean isGranted(Permission permission) {
        return com.oblezo.permission.PermissionManager.getInstance().isGranted(permission);
    }

    public boolean hasPermission(Permission permission) {
        return isGranted(permission);
    }

    public boolean checkPermission(Permission permission) {
        return isGranted(permission);
    }

    /**
     * One listener per permission of the pending request, in request order.
     */
    public List<BoolListener> getListeners() {
        return listeners;
    }

    /**
     * Asks for those of the permissions that are not granted yet. The listener hears the answer to
     * the last of them, earlier answers go to listeners that ignore them; with nothing to ask it
     * hears onEnabled(true) at once.
     */
    public void request(Activity activity, BoolListener listener, Permission... permissions) {
        // Duplicates in the arguments are not merged, so a missing permission passed twice is
        // asked for twice.
        List<String> names = new ArrayList<String>();
        for (Permission permission : permissions) {
            if (!isGranted(permission)) {
                names.add(permission.getPermissionName());
            }
        }
        // With no arguments, or with all of them granted, the listener is called synchronously and
        // the listener list is left unchanged.
        if (names.isEmpty()) {
            listener.onEnabled(true);
            return;
        }
        listeners.clear();
        // Starting at 1 gives n names n - 1 no-op listeners plus the caller's. For three missing
        // permissions, indexes 0 and 1 hold NoOpBoolListener and index 2 holds the caller's
        // listener.
        for (int i = 1; i < names.size(); i++) {
            listeners.add(new NoOpBoolListener(this));
        }
        listeners.add(listener);
        // Activity.requestPermissions needs API level 23 or later, and the answer arrives later
        // through the activity's result callback.
        activity.requestPermissions(names.toArray(new String[names.size()]), REQUEST_CODE);
    }
}
