package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the start screen: a ViewPager of tab fragments joined to a TabLayout whose tabs get custom
 * views by item type.
 */
public class PicoStartTabFragment extends BaseFragment {

    ViewPager viewPager;
    StartTabPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Read by the pager adapter through its host reference; indexOfTab and onCreateView both
     * assume it lists tabs in pager order.
     */
    ArrayList tabItems;
    int selectedTab = -1;

    private HashMap fragmentCache = new HashMap();

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @return Return the View for the fragment's UI.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int viewId = LayoutIds.picoStartTabFragment;
        View view = inflater.inflate(viewId, null);

        tabLayout = (TabLayout) view.findViewById(ViewIds.tabLayout);
        if (!PicoUtils.getFlagResource(StringIds.startTabStyleFlag)) {
            tabLayout.newTab();
        }
        viewPager = (ViewPager) view.findViewById(ViewIds.viewPager);

        // The adapter holds this fragment as host and reads tabItems from it, so tabItems must be
        // filled before tabs are built.
        pagerAdapter = new StartTabPagerAdapter(this, getActivity().getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new StartTabPageChangeListener(this));
        // The adapter is attached before the TabLayout is linked, so the tab count read in the
        // loop below matches the pages.
        viewPager.setAdapter(pagerAdapter);

        tabLayout.getTabMode();

        tabLayout.removeAllTabs();

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // Reference to the current tab
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Get the custom tab view
            StartTabPagerAdapter adapter = this.pagerAdapter;
            TabLayout layout = this.tabLayout;
            // Tab i is matched to tabItems[i]; a type outside the switch leaves tabView null and
            // the tab gets a null custom view.
            StartTabItem startTabItem = (StartTabItem) adapter.host.tabItems.get(i);
            View tabView = null;

            switch (startTabItem.type) {

                case DIALPAD:
                    tabView = DialPadFragment.createTabView(layout);
                    break;

                case RECENT_CALLS:
                    tabView = RecentCallsFragment.createTabView(layout);
                    break;

                case CONTACT_LIST:
                    tabView = ContactListFragment.createTabView(layout);
                    break;

                case XMPP_RECENTS:
                    tabView = XMPPRecentChatsFragment.createTabView(layout);
                    break;

                case SETTINGS:
                    tabView = SettingsFragment.createTabView(layout);
                    break;

                case SMS:
                    tabView = SmsFragment.createTabView(layout);
                    break;

                case WEBVIEW:
                    tabView = WebViewFragment.createTabView(layout);
                    break;
            }

            // Set the custom view for the tab
            tab.setCustomView(tabView);
        }

        // Offscreen limit equals the tab count, so every tab fragment stays alive and getFragment
        // can return it later.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        StartTabType startTab = AppSettings.getStartTab();
        // The first entry of the start-tabs array must name a StartTabType constant, or valueOf
        // throws IllegalArgumentException.
        StartTabType defaultStartTab = StartTabType.valueOf(getResources().getStringArray(ArrayIds.startTabs)[0]);
        // The stored start tab is reset to the default after being read, so a requested tab is
        // honoured once only.
        AppSettings.setStartTab(defaultStartTab);

        if (startTab != null) {
            showTab(startTab, getActivity().getIntent().getBundleExtra("FRAGMENT_BUNDLE_EXTRA"));
        } else {

            // With no stored start tab, selecting tab 1 and then tab 0 makes a selection change
            // fire for the first tab; this needs at least two tabs.
            TabLayout.Tab secondTab = tabLayout.getTabAt(1);
            secondTab.select();

            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            firstTab.select();
        }

        return view;
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches the pager to the tab of the given type and hands the bundle to its fragment.
     */
    public final void showTab(StartTabType start, Bundle showTabBundle) {

        int position = indexOfTab(start);

        StringBuilder sb = new StringBuilder();
        sb.append("setting item to position: ").append(start);

        BaseFragment tabFragment = null;

        // A page not yet created gets the bundle as arguments; a live fragment receives it through
        // logBundle after the switch.
        if (pagerAdapter.getFragment(position) instanceof BaseFragment)
            tabFragment = (BaseFragment) pagerAdapter.getFragment(position);

        if (tabFragment == null) {
            pagerAdapter.putArgs(position, showTabBundle);
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(position);
            tabFragment.logBundle(showTabBundle);
        }
    }

    /**
     * method to handle a key event (if any) in this fragment
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true.  If you want to allow
     * the event to be handled by the next receiver, return false.
     */
    @Override
    public final boolean handleKey(int keyCode, KeyEvent event) {

        int index = viewPager.getCurrentItem();

        // Forwards the key to the current page's fragment but always returns false, so the event
        // still reaches the next receiver.
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragment(index);
        baseFragment.handleKey(keyCode, event);
        return false;
    }

    /**
     * Initialize and inflate the menu into the specified Menu
     *
     * @param m The new menu that the options are added to
     */
    @Override
    public final Menu inflateMenu(Menu m) {

        BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        return fragment.inflateMenu(m);
    }

    /**
     * Handles a selected menu item
     *
     * @param item An {@link MenuItem} representing the selected option
     * @return Always returns false
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Called when view show up first time for the fragment
     */
    @Override
    public final void loadData() {
    }

    /**
     * Method to setup view associated with the fragment
     */
    @Override
    public final void setupViews() {
    }

    /**
     * Forwards the selected menu item to the fragment of the current tab.
     *
     * @param item The selected menu item.
     * @return boolean Return true if the item was consumed.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        AppLogger.debug("PicoStartTabFragment", "item.getItemId()3: " + item.getItemId());

        BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());

        return fragment.onMenuItemSelected(item);
    }

    /**
     * Returns the position of the first item of that type, or tabItems.size() when none matches,
     * which is not a valid page.
     */
    private int indexOfTab(StartTabType tabType) {

        int index = 0;
        for (Object item : tabItems) {
            if (((StartTabItem) item).type == tabType)
                break;
            index++;
        }
        return index;
    }

    public final boolean isTabSelected(StartTabType type) {
        return indexOfTab(type) == viewPager.getCurrentItem();
    }
}
