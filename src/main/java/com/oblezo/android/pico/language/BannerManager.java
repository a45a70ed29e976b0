/*
 * Decides whether a banner address is configured, starts a background download of it, and returns
 * a Drawable built from the stored banner_file.png or from the packaged default. getBannerDrawable
 * calls readBannerFile, and the failure path of readBannerFile calls loadBannerAsync. So a missing
 * file both yields the default image and starts a download for a later call. The file name here
 * must match the one BannerDownloadTask writes.
 */
package com.oblezo.android.pico.language;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.StringIds;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Class manages downloading of the banner and its availability, by using GuiUtils.downloadDrawable.
 * GuiUtils.downloadDrawable is run on a background thread and writes the banner to the app's storage area
 * with a file name given before.
 * <p>
 * To use this class in an Activity or Fragment, just call BannerManager.isBannerSet() to see
 * if there is a banner defined in the string resources. If the result is 'true', call:
 * BannerManager.loadBannerAsync(). Then just call BannerManager.getBannerDrawable() to retrieve
 * the banner's Drawable.
 * <p>
 * When the method readBannerFile() fails, it automatically calls loadBannerAsync(),
 * to initiate the banner download.
 */
public final class BannerManager {

    /**
     * check if a banner url is defined in the string resources
     *
     * @return true, if a banner url is set
     */
    public static boolean isBannerSet() {
        String url = AppContext.getContext().getString(StringIds.BANNER_URL);
        boolean result = false;
        // Both null and the empty string count as unset, so only a non-empty address returns true.
        if (url != null && !url.equals("")) {
            result = true;
        }
        return result;
    }

    /**
     * calls the asynchronous download method
     */
    public static void loadBannerAsync() {
        // Rechecked here so the failure path in readBannerFile never starts a thread when no
        // address is configured. Each call starts a new thread, so repeated failed reads start
        // repeated downloads.
        if (isBannerSet()) {
            new Thread(new BannerDownloadTask()).start();
        }
    }

    /**
     * get banner drawable, first tries to read it from file, if the file does not exist in the storage
     * the get the default drawable from resources
     *
     * @return banner drawable
     */
    public static Drawable getBannerDrawable() {
        Drawable d = readBannerFile();
        if (d == null) {
            // Reached whenever readBannerFile returned null, for example before the first download
            // has written the file.
            d = AppContext.getContext().getResources().getDrawable(DrawableIds.DEFAULT_BANNER);
        }
        return d;
    }

    /**
     * try to read the banner file from default banner file's location, if it does not exist then
     * return null and start the asynchronous downloading
     *
     * @return Drawable or null
     */
    private static Drawable readBannerFile() {
        Drawable d = null;
        try {

            // getFileStreamPath resolves the bare name inside the app's private files directory,
            // where the download is expected to land.
            String imgPath = AppContext.getContext().getFileStreamPath("banner_file.png").getPath();

            InputStream is = new BufferedInputStream(new FileInputStream(imgPath));
            Bitmap b = BitmapFactory.decodeStream(is);
            is.close();
            d = new BitmapDrawable(AppContext.getContext().getResources(), b);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BannerManager", "error reading banner file" + e);
            loadBannerAsync();
        }
        return d;
    }
}
