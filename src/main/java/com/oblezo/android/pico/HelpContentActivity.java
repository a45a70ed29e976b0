package com.oblezo.android.pico;

import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

/**
 * Activity for the help content web page
 */
public class HelpContentActivity extends BaseWebViewActivity {

    public HelpContentActivity() {
        // Uses the help page type and its content array.
        super(DistributionEnums.ContentPageType.HELP, ArrayIds.HELP_CONTENT_ARRAY);
    }

}
