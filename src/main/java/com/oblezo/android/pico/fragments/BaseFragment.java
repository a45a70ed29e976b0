/*
 * Shared base for the app's fragments: it builds tab header views, inflates layouts and applies
 * LayoutLoader attributes to them, and offers an add-contact chooser. onCreate creates the Handler
 * and marks the instance as retained and as having an options menu. Subclasses supply setup, data
 * loading, menu handling and key handling.
 */
package com.oblezo.android.pico.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.LayoutLoader;
import com.oblezo.android.pico.addcontact.AddContactActivity;
import com.oblezo.log.AppLogger;

public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreate, so it is null until then; it is kept with the retained fragment when
     * the activity is recreated.
     */
    public Handler handler;

    /**
     * title and icon are resource ids; the view is inflated against parent to get layout params
     * but is not attached, so the caller must add it.
     */
    public static View createTabView(TabLayout parent, int title, int icon) {
        View menuView = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.tab_item, parent, false);
        TextView tabTextView = (TextView) menuView.findViewById(ViewIds.tab_title);
        tabTextView.setText(AppContext.getContext().getResources().getString(title));

        if (PicoUtils.getFlagResource(StringIds.hide_tab_titles)) {
            tabTextView.setVisibility(View.GONE);
        }

        ImageView tabImageView = (ImageView) menuView.findViewById(ViewIds.tab_icon);
        tabImageView.setImageResource(icon);

        return menuView;

    }

    public abstract void setupViews();

    public abstract void loadData();

    public abstract Menu inflateMenu(Menu menu);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates with a null parent, so layout params from the XML root are not resolved against
     * container. The view returned by the superclass is discarded, and LayoutLoader then applies
     * its attributes keyed by rView.
     */
    public final View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int rView) {
        View result;

        result = inflater.inflate(rView, null);
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutLoader.applyXmlAttributes(result, rView);

        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("BaseFragment", "fragment attached: " + this.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Keeps this instance when the activity is recreated, so fields such as handler survive
        // configuration changes.
        setRetainInstance(true);
        // Makes the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    public abstract boolean onMenuItemSelected(MenuItem item);

    public abstract boolean handleKey(int keyCode, KeyEvent event);

    public final void showAddContactDialog(String phoneNo) {
        final CharSequence[] items = {getString(StringIds.add_contact_choice_first), getString(StringIds.add_contact_choice_second), getString(StringIds.add_contact_choice_third)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(StringIds.add_contact_title));
        builder.setIcon(BaseToolbarActivity.getPlayIcon());
        // The intent, carrying CAMARA set to true and the number, is handed to IsAddClickListener,
        // which receives the tap on one of the three choices.
        Intent intentTmp = new Intent(getActivity(), AddContactActivity.class);
        intentTmp.putExtra("CAMARA", true);
        intentTmp.putExtra("NUMBER", phoneNo);

        builder.setItems(items, new IsAddClickListener(this, intentTmp));
        builder.create().show();
    }
    
    public void logBundle(Bundle bundle) {
        // Logs the TEST entry only when a bundle is given.
        if (bundle != null) {
            AppLogger.debug("BaseFragment", "Test : " + bundle.getString("TEST"));
        }
    }
}
