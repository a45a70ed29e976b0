/*
 * Hosts the main tabbed screen with a navigation drawer, and routes each incoming intent either to
 * a tab or to a conversation screen. Intents built by createIntent carry a tab type and an
 * optional bundle. The flags make repeated starts reach an existing instance through onNewIntent.
 * Both onNewIntent and onResume hand their intent to handleIntent, which removes each extra it
 * consumes so a later resume does not replay it. Tab choices come back through onTabSelected,
 * which restarts this activity with the matching tab type instead of switching tabs directly.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.fragments.ContactListScreenType;
import com.oblezo.android.pico.fragments.NavigationDrawerFragment;
import com.oblezo.android.pico.fragments.PicoStartTabFragment;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.fragments.TabSelectionListener;
import com.oblezo.android.pico.language.LanguageChangeListener;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.xmpp.XMPPConversationActivity;
import com.oblezo.log.AppLogger;

public class PicoStartTab extends BasePicoStart implements TabSelectionListener {

    /**
     * Built in onCreate; isTabActive, onKeyDown and onPrepareOptionsMenu use it unchecked, so they
     * must only run after onCreate has built it.
     */
    private PicoStartTabFragment tabFragment;
    private NavigationDrawerFragment navigationDrawerFragment;

    private static final String TAG = "PicoStartTab";

    private Bundle savedInstanceState;

    /** Opened in push mode: the pushed call is still to show. */
    private boolean pushedCall;

    /**
     * Registered in onCreate and removed in onDestroy, so those two calls must stay paired.
     */
    private LanguageChangeListener lifecycleListener = new StartTabListener(
            this);

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * from it. SINGLE_TOP with REORDER_TO_FRONT brings a running instance forward and delivers the
     * intent to onNewIntent. The bundle may be null.
     */
    public static Intent createIntent(StartTabType tabItem, Bundle bundle) {
        Intent intent = new Intent(AppContext.getContext(), PicoStartTab.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("FRAGMENT_BUNDLE_EXTRA", bundle);
        intent.putExtra("FRAGMENT_TAB_ITEM", tabItem);

        return intent;
    }

    private void handleIntent(Intent intent) {
        WifiBlockManager.getInstance().checkForPopup();
        if (intent != null) {
            StartTabType tabItem = null;
            // A missing extra gives null. A value of another type throws ClassCastException, which
            // is swallowed, so tabItem stays null and the notification branch runs instead.
            try {
                tabItem = (StartTabType) intent
                        .getSerializableExtra("FRAGMENT_TAB_ITEM");
            } catch (Exception e) {
            }
            AppLogger.debug(TAG, "tabItem = " + tabItem);

            if (tabItem != null) {
                // onResume passes getIntent() to this method on every resume, so leaving these
                // extras in place would force the same tab again each time.
                intent.removeExtra("FRAGMENT_TAB_ITEM");
                // If the fragment is not built yet, the tab request is dropped, but its extras are
                // still removed.
                if (tabFragment != null) {
                    tabFragment.showTab(tabItem, intent
                            .getBundleExtra("FRAGMENT_BUNDLE_EXTRA"));
                }
                intent.removeExtra("FRAGMENT_BUNDLE_EXTRA");
            } else {
                // The value is either a marker or a jid. "share" copies every extra of this intent
                // into the conversation intent. Any other non-null string other than "newJointer"
                // is passed on as the jid extra.
                String extrasJid = intent
                        .getStringExtra("NOTIFICATION_MESSAGE");
                intent.removeExtra("NOTIFICATION_MESSAGE");
                if (extrasJid != null) {
                    if ("newJointer".equals(extrasJid)) {
                        // The contact list state is stored before the tab is started, so the
                        // contact tab opens in XMPP mode; startTab comes back into this activity
                        // through onNewIntent.
                        Prefs.setEnum(PrefTypedKey.CONTACT_LIST_STATE,
                                ContactListScreenType.XMPP);
                        startTab(StartTabType.CONTACT_LIST, null);
                    } else if ("share".equals(extrasJid)) {
                        Intent newIntent = new Intent(this,
                                XMPPConversationActivity.class);
                        newIntent.putExtras(intent);
                        startActivity(newIntent);
                    } else {
                        Intent newIntent = new Intent(this,
                                XMPPConversationActivity.class);
                        newIntent
                        .putExtra(BaseToolbarActivity.jidExtra, extrasJid);
                        startActivity(newIntent);
                    }
                }

            }
        }
    }

    /**
     * Starts through the application context, so any caller can use it, not only an activity.
     */
    public static void startTab(StartTabType tabItem, Bundle bundle) {
        AppContext.getContext().startActivity(createIntent(tabItem, bundle));
    }

    public final boolean isTabActive(final StartTabType item) {
        return tabFragment.isTabSelected(item);
    }

    //    IMPLEMENTS TabSelectionListener
    @Override
    public final void onTabSelected(final int selectedItem) {
        AppLogger.debug("BBB", "Item selected: " + selectedItem);
        // Positions map as 0 dialpad, 1 recent calls, 2 contacts, 3 XMPP recents, 4 settings; any
        // other position is ignored. Going through startTab gives the same intent path as an
        // outside request.
        switch (selectedItem) {
        case 0:
            startTab(StartTabType.DIALPAD, null);
            break;
        case 1:
            startTab(StartTabType.RECENT_CALLS, null);
            break;
        case 2:
            startTab(StartTabType.CONTACT_LIST, null);
            break;
        case 3:
            startTab(StartTabType.XMPP_RECENTS, null);
            break;
        case 4:
            startTab(StartTabType.SETTINGS, null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before the layout is built, so the keyboard stays hidden and the window is not
        // resized for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Cleared before super.onCreate so only this run of the base class can set it; when it
        // does, none of this screen is built.
        redirectedToSplash = false;

        super.onCreate(savedInstanceState);

        if (redirectedToSplash) {
            return;
        }

        AppLogger.debug(TAG, "onCreate begin");

        this.savedInstanceState = savedInstanceState;

        LanguageManager.addListener(lifecycleListener);

        // read before the push-mode login, which uses the flag up
        pushedCall = Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE);
        // PhApp.init runs at most once per process, guarded by appInit.
        if (!PhApp.appInit) {
            PhApp.init();
        }

        PhApp.setCurrentActivity(this);

        setContentView(LayoutIds.picoStartTab);
        

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The drawer fragment comes from the layout, so it can only be found after setContentView.
        navigationDrawerFragment =
          (NavigationDrawerFragment) fragmentManager
        .findFragmentById(ViewIds.navigationDrawer);
        navigationDrawerFragment.setUp(
          ViewIds.navigationDrawer,
          (DrawerLayout) findViewById(ViewIds.drawerLayout), toolbar);

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        tabFragment = new PicoStartTabFragment();
        // replace drops any fragment already in the container, including one the framework
        // restored on recreation, so the container always holds this new instance.
        transaction.replace(ViewIds.tabContainer, tabFragment).commit();
        
        CallbackRegistry.notifyRecent();
        


        LanguageManager languageManager = LanguageManager.getInstance();
        languageManager.applyLanguageFile();

        WifiBlockManager.getInstance().checkForPopup();
    }

    @Override
    protected void onDestroy() {
        AppLogger.debug(TAG, "onDestroy() begin");
        LanguageManager.removeListener(lifecycleListener);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        AppLogger.debug(TAG, "Onkeydown");

        // The fragment gets first chance at every key; only keys it does not handle reach the base
        // class.
        if (tabFragment.handleKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // onNewIntent does not change what getIntent() returns. The new intent is therefore
        // handled here directly, while onResume re-handles the older intent, whose consumed extras
        // are already gone.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.debug(TAG, "item.getItemId()2: " + item.getItemId());
        switch (item.getItemId()) {
        case android.R.id.home:
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause begin");

    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        AppLogger.debug(TAG, "onPrepareOptionsMenu menu for: " + getClass().getSimpleName());
        // The fragment adds its items before the base class prepares the menu, so the menu follows
        // the current tab.
        return super.onPrepareOptionsMenu(tabFragment.inflateMenu(menu));
    }

    @Override
    public void onResume() {
        AppLogger.debug(TAG, "onResume() begin");
        super.onResume();
        // On first launch the tab fragment exists by now, so the creating intent's tab request
        // takes effect here.
        handleIntent(getIntent());

        // Only an app that a push call opened has a pushed call to show, or to time out.
        if (pushedCall || Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE)) {
            // Clearing the field makes a value read in onCreate act once. The preference is read
            // again on each resume, so a push mode that becomes active later is also handled.
            pushedCall = false;
            openTCScreen();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        AppLogger.debug(TAG, "On save instance");
    }

}
