/*
 * A tutorial page that inflates its layout and wires the button in it to OpenLoginClickListener,
 * which is given this fragment. onCreate adds nothing to the superclass.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;

public class GVTTutorialFragmentComputer extends Fragment
{
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the host container adds the returned view itself.
        // Attaching it here as well would add it twice.
        final ViewGroup rootView = (ViewGroup)layoutInflater.inflate(LayoutIds.tutorialComputerFragment, viewGroup, false);
        ((Button)rootView.findViewById(ViewIds.tutorialComputerButton)).setOnClickListener(new OpenLoginClickListener(this));
        return rootView;
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
}
