/*
 * A tutorial page that only inflates its layout, without attaching it, and returns it as the
 * fragment's view. It holds no state and no listeners, and onCreate adds nothing to the
 * superclass.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblezo.android.pico.LayoutIds;

public class GVTTutorialFragmentPhone extends Fragment
{
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return (ViewGroup)layoutInflater.inflate(LayoutIds.tutorialPhoneFragment, viewGroup, false);
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
}
