package com.ixlator.android.client.device;

import android.content.Context;

/**
 * Properties of the installed client read from the package manager.
 */
public final class DeviceProperties {
    private DeviceProperties() {
    }

    /**
     * The index-th number of the app's version name "major.minor.patch" (0 major, 1 minor,
     * 2 patch); 0 when the version name has no such number.
     */
    public static int getComponent(Context context, int index) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] parts = versionName.split("\\.");
            return Integer.parseInt(parts[index].replaceAll("[^0-9].*$", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
