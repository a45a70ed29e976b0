/*
 * Shows a swipeable tutorial unless a stored customer id has its activation flag set, in which
 * case it forwards straight to the login screen and closes itself. The adapter supplies the pages,
 * and a page listener updates the indicator image as the user swipes.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

public class GVTTutorialActivity extends FragmentActivity
{
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Both checks must pass to skip the tutorial; if no customer id is stored, the tutorial is
        // shown.
        if (Prefs.getString(PrefKey.UPC_CUSTOMER_ID) != null) {
            if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, Prefs.getString(PrefKey.UPC_CUSTOMER_ID))) {
                final Intent intent = new Intent(AppContext.getContext(), GVTLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                // Finishing and returning keeps the tutorial off the back stack and skips
                // inflating its layout.
                this.finish();
                return;
            }
        }
        this.setContentView(LayoutIds.tutorialActivity);
        this.viewPager = (ViewPager)this.findViewById(ViewIds.tutorialPager);
        this.pagerAdapter = new TutorialPagerAdapter(this, this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TutorialPageListener(this, (ImageView)this.findViewById(ViewIds.tutorialIndicator)));
    }
}
