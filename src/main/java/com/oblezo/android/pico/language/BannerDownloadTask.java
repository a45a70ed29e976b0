/*
 * Fetches the banner image from the address in the BANNER_URL string resource on a background
 * thread and stores it as banner_file.png, the name BannerManager reads back.
 */
package com.oblezo.android.pico.language;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

/**
 * Runnable class to be given to Thread class to run the override function
 * Downloads the banner's drawable and saves it to the banner file's location.
 */
final class BannerDownloadTask implements Runnable {
    @Override
    public void run() {
        String bannerUrl = AppContext.getContext().getString(StringIds.BANNER_URL);
        GuiUtils.downloadDrawable(AppContext.getContext(), bannerUrl, "banner_file.png");
    }
}
