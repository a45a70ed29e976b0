/*
 * Static helpers that read facts about the running device and app: version parts from the package
 * manager, screen density, the kernel version from /proc/version, carrier and network type, and
 * whether an su binary is present. The methods share no state and do not depend on each other,
 * except that getOsVersion falls back from readKernelVersion to a system property. Most of them
 * catch their own failures and return a fallback (0, "?", null, or a fixed message) instead of
 * throwing. Methods that take an Activity use it for system services or the window manager.
 */
package com.oblezo.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.oblezo.log.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceInfo
{
    // either returns the major minor revision or development increment for this application

    public static int getVersionComponent(Context context, int index)
    {
        int majorMinor = 0;
        PackageManager packageManager = context.getPackageManager();
        String name = context.getPackageName();
        PackageInfo packageInfo;

        try
        {
            packageInfo = packageManager.getPackageInfo(name, 0);
            // split takes a regex, hence the escaped dot; "2.5.17" gives {"2","5","17"}, so index
            // 1 yields 5. An index past the last part or a non-numeric part throws, because only
            // NameNotFoundException is caught.
            String[] majMinDev = packageInfo.versionName.split("\\.");
            majorMinor = Integer.parseInt(majMinDev[index]);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppLogger.errorWithThrowable("Device", "cannot get package info", e);
        }

        return majorMinor;
    }

    public static DisplayDensity getDisplayDensity(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // Cases match densityDpi exactly, so any value without a case, such as 300, keeps
        // DENSITY_DEFAULT.
        DisplayDensity retVal = DisplayDensity.DENSITY_DEFAULT;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                retVal = DisplayDensity.LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                retVal = DisplayDensity.MDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                retVal = DisplayDensity.HDPI;
                break;
            case DisplayMetrics.DENSITY_TV:
                retVal = DisplayDensity.DENSITY_TV;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                retVal = DisplayDensity.XHDPI;
                break;
            case 280:
                retVal = DisplayDensity.DENSITY_280_XHDPI;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                retVal = DisplayDensity.XXHDPI;
                break;
            case 360:
                retVal = DisplayDensity.DENSITY_360_XXHDPI;
                break;
            case 400:
                retVal = DisplayDensity.DENSITY_400_XXHDPI;
                break;
            case 420:
                retVal = DisplayDensity.DENSITY_420_XXHDPI;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                retVal = DisplayDensity.XXXHDPI;
                break;
            case 560:
                retVal = DisplayDensity.DENSITY_560_XXXHDPI;
                break;
        }

        return retVal;
    }

    public static String getVersionName(Context context)
    {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        String name = context.getPackageName();

        try
        {
            packageInfo = packageManager.getPackageInfo(name, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppLogger.errorWithThrowable("Device", "cannot get package info", e);
            return "?";
        }

        return packageInfo.versionName;
    }

    public static boolean isLegacySdk()
    {
        boolean legacy = false;

        try
        {
            // True only for API levels up to and including DONUT.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT)
                legacy = true;
        }
        catch (NumberFormatException e)
        {
            AppLogger.errorWithThrowable("Device", "Oopsie...", e);
        }

        return legacy;
    }

    public static String getOsVersion()
    {
        // Falls back to the os.version property whenever /proc/version cannot be read or does not
        // match the expected format.
        String result = readKernelVersion();

        if (result == null)
            result = System.getProperty("os.version");

        return result;
    }

    private static String readKernelVersion()
    {
        String kernelVersion = null;
        BufferedReader isBufferedReader = null;

        try
        {
            // Only the first line of the file is read; 256 is just the reader's buffer size.
            isBufferedReader = new BufferedReader(new FileReader("/proc/version"), 256);
            try
            {
                kernelVersion = isBufferedReader.readLine();
            }
            finally
            {
                // The nested finally closes the file even if readLine throws; that IOException
                // then reaches the outer catch and yields null.
                isBufferedReader.close();
            }

            final Pattern PROC_VERSION_REGEX =
                    Pattern.compile("\\w+\\s+" /* ignore: Linux */
                            + "\\w+\\s+" /* ignore: version */
                            + "([^\\s]+)\\s+" /* group 1: kernel release */
                            + "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" /* group 2: (user@host) */
                            + "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" /* ignore: (gcc ..) */
                            + "([^\\s]+)\\s+" /* group 3: build number */
                            + "(?:PREEMPT\\s+)?" /* ignore: PREEMPT (optional) */
                            + "(.+)" /* group 4: build date */);

            Matcher matcher = PROC_VERSION_REGEX.matcher(kernelVersion);
            // matches() requires the whole line to fit the pattern; any other layout is logged and
            // gives null.
            if (!matcher.matches())
            {
                AppLogger.error("Device", "Regex did not match on /proc/version: " + kernelVersion);
                kernelVersion = null;
            }
            else if (matcher.groupCount() < 4)
            {
                AppLogger.error("Device", "Regex match on /proc/version only returned " + matcher.groupCount()
                        + " groups. Expected at least 4.");
                kernelVersion = null;
            }
            else
            {
                // For "Linux version 3.4.0 (user@host) (gcc version 4.6 (GCC)) #1 SMP ..." this
                // yields "3.4.0 - user@host - #1"; group 4 must match but is not used.
                kernelVersion = new StringBuilder(matcher.group(1)).append(" - ")
                        .append(matcher.group(2)).append(" - ").append(matcher.group(3)).toString();
            }
        }
        catch (IOException ex)
        {
            AppLogger.errorWithThrowable("Device",
                    "IO Exception when getting kernel version for Device Info screen", ex);
            kernelVersion = null;
        }

        return kernelVersion;
    }

    public static String getCarrierName(Activity activity)
    {
        String carrier = "";

        try
        {
            TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing telephony service, replaces the name with "No
            // carrier found".
            carrier = manager.getNetworkOperatorName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            carrier = "No carrier found";
        }

        return carrier;
    }

    public static String getNetworkTypeName(Activity activity)
    {
        String connection = "No network connection found";
        try
        {
            ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null, and the resulting
            // exception leaves the default message in place.
            connection = manager.getActiveNetworkInfo().getTypeName();
        }
        catch (Exception e)
        {
        }

        return connection;
    }

    public static boolean isDeviceRooted()
    {
        // A device counts as rooted only if a file named su exists in one of these fixed
        // directories; the file is not run and its permissions are not checked. The first hit is
        // logged and ends the search.
        final String[] locations =
        {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/"};

        for (String location : locations)
        {
            try
            {
                File file = new File(location + "su");

                if (file.exists())
                {
                    AppLogger.debug("Device", "Root was found here: " + location);
                    return true;
                }
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }
}
