/*
 * Shows the contact list for one source (native, XMPP, favorites or Facebook contacts), reloading
 * it through ContactListUpdateTask whenever the source changes. onCreateView takes the source from
 * the launch intent, or else from the CONTACT_LIST_STATE preference, then initViews and
 * refreshHeader both call refreshData, which stores the effective source back into that
 * preference. onResume reads the preference again and reloads. onStart registers the sync, marker,
 * roster and social listeners that onStop removes. In contact-details mode, the options menu items
 * 1042 to 1047 toggle the header, open the add-contact screen or switch the source.
 */
package com.oblezo.android.pico.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.RosterListener;
import com.oblezo.android.pico.ConnectedActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.FacebookActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.addcontact.AddContactActivity;
import com.oblezo.android.pico.adapters.ItemActionListener;
import com.oblezo.android.pico.adapters.SectionedAdapter;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.MarkerListener;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.social.TaskCallback;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.ContactsChangedListener;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list screen that shows one of four sources (native, XMPP, favorites, Facebook),
 * remembers the chosen source in preferences, and registers contact, roster, social and marker
 * listeners while it is started.
 */
public class ContactListFragment extends BaseFragment {

    /**
     * What picking a contact is for; the launch intent may override it and null falls back to
     * CONTACT_DETAILS. The header toggle and the options menu only apply in CONTACT_DETAILS mode.
     */
    ContactDataType resultType = ContactDataType.CONTACT_DETAILS;
    public static int layoutId = LayoutIds.fragmentContactList;
    View rootView;
    ListView listView;
    SectionedAdapter contactAdapter;
    /**
     * Header visibility, inverted by every refreshHeader call in CONTACT_DETAILS mode.
     * onCreateView seeds it with the headerHidden flag before the first call, so headerHidden true
     * becomes false and the header starts hidden.
     */
    private boolean detailsVisible = true;
    /**
     * Copied from the "muc_arr" intent extra in onCreateView; null when the extra is absent.
     */
    String[] mucIds;
    /**
     * Copied from the "muc_remove" intent extra; false when the extra is absent.
     */
    boolean mucRemove;

    /**
     * Current source; refreshData overwrites it with the source actually loaded, which may differ
     * from the one requested.
     */
    ContactListScreenType screenType = ContactListScreenType.NATIVE;
    /**
     * Reset to empty by refreshHeader before each reload from there.
     */
    String filterText = "";
    List contactItems = new ArrayList();

    List nativeItems = new ArrayList();
    List xmppItems = new ArrayList();

    /**
     * The listeners are built once per fragment so that onStop removes the very instances onStart
     * added.
     */
    ContactsChangedListener contactListener = new ContactListChangeListener(this);
    private final RosterListener xmppListener = new XmppRosterListener(this);
    TaskCallback nativeListener = new FacebookRefreshListener(this);
    MarkerListener sessionListener = new ContactObserverAdapter(this);

    ItemActionListener favoriteListener = new CallButtonClickListener(this);
    ItemActionListener selectionListener = new ContactDetailsClickListener(this);
    /**
     * Created in onCreateView, so it is bound to the thread that runs it.
     */
    Handler mainHandler;
    Contact contactSource;

    /**
     * The attached activity when it implements IntentLauncher, otherwise null; cleared again in
     * onDetach.
     */
    IntentLauncher host;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflateView(inflater, container, savedInstanceState, layoutId);
        mainHandler = new Handler();

        // Clears the scroll position shared through SectionedAdapter's static state, so a newly
        // created view does not jump to where an earlier list stood.
        SectionedAdapter.resetScrollPosition();

        String screen = null;
        Intent intent = getActivity().getIntent();
        if(intent != null){
            screen = intent.getStringExtra("screenType");
            mucRemove = intent.getBooleanExtra("muc_remove", false);
            mucIds = intent.getStringArrayExtra("muc_arr");
            // getSerializableExtra returns null when the extra is missing; the check below
            // replaces that with CONTACT_DETAILS.
            resultType = (ContactDataType) intent.getSerializableExtra("contact_result_type");
        }

        if(screen != null){
            // valueOf throws IllegalArgumentException if the extra is not the exact name of a
            // ContactListScreenType constant.
            screenType = ContactListScreenType.valueOf(screen);
        }else{
            screenType = (ContactListScreenType) Prefs.getEnum(PrefTypedKey.CONTACT_LIST_STATE);
        }

        AppLogger.debug("ContactListActivity", "screentype is set to in oncreateview: " + screenType);
        if (resultType == null) {
            resultType = ContactDataType.CONTACT_DETAILS;
        }

        AppLogger.debug("BBB", "Current result type = " + resultType);

        // initViews already loads the list once; refreshHeader then reloads it after the header is
        // set up, so the data is requested twice on creation.
        initViews();
        // Must be set before refreshHeader, because refreshHeader inverts this value instead of
        // reading the flag itself.
        detailsVisible  = PicoUtils.getFlagResource(StringIds.headerHidden);
        refreshHeader();

        return rootView;
    }

    private void refreshHeader() {
        // outside the contact details mode the header is always shown
        detailsVisible = resultType != ContactDataType.CONTACT_DETAILS ? true : !detailsVisible;
        int visibility = !detailsVisible ? View.GONE : View.VISIBLE;
        rootView.findViewById(ViewIds.headerPanel).setVisibility(visibility);
        // Only a visible header with the icon flag on gets the icon and its click handler; every
        // other case puts the handler on the title instead.
        if (detailsVisible && PicoUtils.getFlagResource(StringIds.showHeaderIcon)) {
            ImageView headerIcon = (ImageView) rootView.findViewById(ViewIds.headerIcon);
            headerIcon.setOnClickListener(new HideKeyboardClickListener(this));
            headerIcon.setImageResource(DrawableIds.headerImage);
            rootView.findViewById(ViewIds.headerTitle).setClickable(true);
        } else {
            rootView.findViewById(ViewIds.headerTitle).setClickable(true);
            rootView.findViewById(ViewIds.headerTitle).setOnClickListener(new HideKeyboardClickListener(this));
        }
        // Clears the search filter so the reload that follows shows the unfiltered source.
        filterText = "";
        refreshData(screenType);
    }

    final void initViews() {


        listView = (ListView) rootView.findViewById(ViewIds.contactList);
        PicoUtils.setScrollbarPositionLeft(listView);
        // Loads and persists the source before the filter buttons are configured, so the
        // preference read below holds the effective source.
        refreshData(screenType);

        EditText searchText = (EditText) rootView.findViewById(ViewIds.searchText);

        searchText.addTextChangedListener(new SearchTextWatcher(this, searchText));

        // When the sub-tab filter is off, the buttons stay hidden and inflateMenu offers the
        // source switches as menu items instead.
        boolean isEnabled = PicoUtils.getFlagResource(StringIds.enableSubTabFilter);
        ((LinearLayout) rootView.findViewById(ViewIds.filterTabs)).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        if(isEnabled) {
            Button nativeButton = (Button) rootView.findViewById(ViewIds.nativeButton);
            nativeButton.setOnClickListener(new NativeContactsClickListener(this));

            Button xmppButton = (Button) rootView.findViewById(ViewIds.xmppButton);
            xmppButton.setOnClickListener(new XmppContactsClickListener(this));

            Button favoritesButton = (Button) rootView.findViewById(ViewIds.favoritesButton);
            favoritesButton.setOnClickListener(new ContactListFavoriteClickListener(this));

            Button facebookButton = (Button) rootView.findViewById(ViewIds.facebookButton);
            facebookButton.setOnClickListener(new ContactListFacebookClickListener(this));

            xmppButton.setVisibility(PicoUtils.getFlagResource(StringIds.xmppEnabled) ? View.VISIBLE : View.GONE);
            favoritesButton.setVisibility(PicoUtils.getFlagResource(StringIds.favoritesEnabled) ? View.VISIBLE : View.GONE);
            facebookButton.setVisibility(PicoUtils.getFlagResource(StringIds.facebookEnabled) ? View.VISIBLE : View.GONE);

            //select the button of the saved filter
            ContactListScreenType type = (ContactListScreenType) Prefs.getEnum(PrefTypedKey.CONTACT_LIST_STATE);
            // For example, a saved FACEBOOK state with no token was rewritten to NATIVE by
            // refreshData above, so the native button is the one marked.
            Button selected = null;
            switch (type) {
                case NATIVE:
                    selected = nativeButton;
                    break;
                case XMPP:
                    selected = xmppButton;
                    break;
                case FAVORITE:
                    selected = favoritesButton;
                    break;
                case FACEBOOK:
                    selected = facebookButton;
                    break;
                default:
                    break;
            }
            selectButton(selected);
        }

    }

    /**
     * Deselects all four filter buttons and marks only the given one, so all four ids must exist
     * in the layout even when some are hidden.
     */
    void selectButton(View view) {

        Button nativeButton = (Button) rootView.findViewById(ViewIds.nativeButton);
        Button xmppButton = (Button) rootView.findViewById(ViewIds.xmppButton);
        Button favButton = (Button) rootView.findViewById(ViewIds.favoritesButton);
        Button fbButton = (Button) rootView.findViewById(ViewIds.facebookButton);

        nativeButton.setSelected(false);
        xmppButton.setSelected(false);
        favButton.setSelected(false);
        fbButton.setSelected(false);

        view.setSelected(true);

    }

    static public View createTabView(TabLayout parent) {
        // Builds the contacts tab from the shared base helper, using the contacts label and icon.
        return createTabView(parent, StringIds.contactsTab, DrawableIds.contactsTabIcon);
    }

    void refreshData(ContactListScreenType screenTypeFilter) {

        ContactListScreenType facebook = ContactListScreenType.FACEBOOK;

        // without a Facebook token fall back to the native contacts
        if (screenTypeFilter == facebook) {
            // Example: a Facebook request with no stored token is loaded, shown and saved as
            // NATIVE instead.
            if (Prefs.getString(PrefKey.FACEBOOK_TOKEN) == null) {
                screenTypeFilter = ContactListScreenType.NATIVE;
            }
        }

        AppLogger.debug("ContactListActivity", "Screentype refreshData is set to:" + screenTypeFilter);
        screenType = screenTypeFilter;
        // Written before the task runs, so onResume and initViews read back the source actually
        // loaded, including a source that came from the launch intent.
        Prefs.setEnum(PrefTypedKey.CONTACT_LIST_STATE, screenType);
        // A fresh task is created for each call, since an AsyncTask instance can be executed only
        // once.
        new ContactListUpdateTask(this, (byte) 0).execute(screenTypeFilter);
    }

    @Override
    public final void setupViews() {
        // Posts to the inherited handler; nothing happens while it is null.
        if (handler != null) {
            handler.post(new ContactLoadRunnable(this));
        }
    }

    @Override
    public final void loadData() {
        if (handler != null) {
            handler.post(new ContactListReloadRunnable(this));
        }
    }

    final void restoreScrollPosition() {
        // -1 means no position is saved, so the list keeps its own position.
        if (SectionedAdapter.scrollPosition != -1) {
            listView.setSelection(SectionedAdapter.scrollPosition);
            listView.invalidate();
        }
    }

    void updateEmptyView() {
        ImageView emptyImage = (ImageView) rootView.findViewById(ViewIds.emptyImage);
        LinearLayout listContainer = (LinearLayout) rootView.findViewById(ViewIds.listContainer);
        // A missing adapter counts as empty, so the empty image shows until a task has filled the
        // list.
        if (contactAdapter != null && contactAdapter.getCount() > 0) {
            emptyImage.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The scroll position and the image loader only exist once an update has created the
        // adapter.
        if (contactAdapter != null) {
            restoreScrollPosition();
            contactAdapter.getImageLoader().resume();
        }

        // The stored source is reloaded rather than the field, because each refreshData call keeps
        // the preference up to date.
        screenType = (ContactListScreenType) Prefs.getEnum(PrefTypedKey.CONTACT_LIST_STATE);
        AppLogger.debug("ContactListActivity", "Screentype onResume = " + screenType);

        refreshData(screenType);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (contactAdapter != null) {
            // Paused here and resumed in onResume, so images load only while the fragment is in
            // the foreground.
            contactAdapter.getImageLoader().pause();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // These registrations are undone in onStop, so they are made again on every start.
        BaseSyncContacts.addListener(contactListener);

        CallbackRegistry.setMarkerListener(sessionListener);
        XmppAdapter.getInstance().getPingScheduler().addListener(xmppListener);
        SocialManager.getInstance().addListener(nativeListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Removes the same instances registered in onStart, so no updates reach the fragment while
        // it is stopped.
        BaseSyncContacts.removeListener(contactListener);
        XmppAdapter.getInstance().getPingScheduler().removeListener(xmppListener);
        SocialManager.getInstance().removeListener(nativeListener);
        CallbackRegistry.removeMarkerListener(sessionListener);


        if (contactAdapter != null) {
            // The image loader is destroyed on stop, while onResume only resumes it on an existing
            // adapter.
            contactAdapter.getImageLoader().destroy();
        }
    }

    @Override
    public final Menu inflateMenu(Menu menu) {
        AppLogger.debug("ContactListActivity", getClass().getSimpleName() + "onPrepareOptionsMenu menu for:");

        boolean enableSubTabFilter = PicoUtils.getFlagResource(StringIds.enableSubTabFilter);

        if (resultType == ContactDataType.CONTACT_DETAILS) {

            menu.clear();
            menu.add(Menu.NONE, 1042, Menu.NONE, StringIds.menuToggleHeader).setIcon(DrawableIds.menuToggleHeaderIcon);
            menu.add(Menu.NONE, 1043, Menu.NONE, StringIds.menuAddContact).setIcon(DrawableIds.menuAddContactIcon);

            AppLogger.debug("ContactListActivity", "Screentype: " + screenType + " enableSubTabFilter: " + enableSubTabFilter);

            if (!enableSubTabFilter) {
                switch (screenType) {
                    case NATIVE:
                        if (PicoUtils.getFlagResource(StringIds.favoritesEnabled)) {
                            menu.add(Menu.NONE, 1044, Menu.NONE, StringIds.menuFavorites).setIcon(DrawableIds.menuFavoritesIcon);
                        }
                        if (PicoUtils.getFlagResource(StringIds.xmppEnabled) && !PicoUtils.getFlagResource(StringIds.hideXmppFilter)) {
                            menu.add(Menu.NONE, 1046, Menu.NONE, StringIds.menuXmpp).setIcon(DrawableIds.menuXmppIcon);
                        }
                        if (PicoUtils.getFlagResource(StringIds.facebookEnabled)) {
                            menu.add(Menu.NONE, 1047, Menu.NONE, StringIds.menuFacebook).setIcon(DrawableIds.menuFacebookIcon);
                        }
                        break;
                    case XMPP:
                        AppLogger.debug("ContactListActivity", "Adding filter native");
                        menu.add(Menu.NONE, 1045, Menu.NONE, StringIds.menuNative).setIcon(DrawableIds.menuNativeIcon);
                        if (PicoUtils.getFlagResource(StringIds.favoritesEnabled)) {
                            menu.add(Menu.NONE, 1044, Menu.NONE, StringIds.menuFavorites).setIcon(DrawableIds.menuFavoritesIcon);
                        }
                        if (PicoUtils.getFlagResource(StringIds.facebookEnabled)) {
                            menu.add(Menu.NONE, 1047, Menu.NONE, StringIds.menuFacebook).setIcon(DrawableIds.menuFacebookIcon);
                        }
                        break;
                    case FAVORITE:
                        menu.add(Menu.NONE, 1045, Menu.NONE, StringIds.menuNative).setIcon(DrawableIds.menuNativeIcon);
                        if (PicoUtils.getFlagResource(StringIds.xmppEnabled) && !PicoUtils.getFlagResource(StringIds.hideXmppFilter)) {
                            menu.add(Menu.NONE, 1046, Menu.NONE, StringIds.menuXmpp).setIcon(DrawableIds.menuXmppIcon);
                        }
                        if (PicoUtils.getFlagResource(StringIds.facebookEnabled)) {
                            menu.add(Menu.NONE, 1047, Menu.NONE, StringIds.menuFacebook).setIcon(DrawableIds.menuFacebookIcon);
                        }
                        break;
                    case FACEBOOK:
                        menu.add(Menu.NONE, 1045, Menu.NONE, StringIds.menuNative).setIcon(DrawableIds.menuNativeIcon);
                        if (PicoUtils.getFlagResource(StringIds.xmppEnabled) && !PicoUtils.getFlagResource(StringIds.hideXmppFilter)) {
                            menu.add(Menu.NONE, 1046, Menu.NONE, StringIds.menuXmpp).setIcon(DrawableIds.menuXmppIcon);
                        }
                        if (PicoUtils.getFlagResource(StringIds.favoritesEnabled)) {
                            menu.add(Menu.NONE, 1044, Menu.NONE, StringIds.menuFavorites).setIcon(DrawableIds.menuFavoritesIcon);
                        }
                }
            }
        }

        return menu;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        ContactListScreenType type = ContactListScreenType.NATIVE;

        switch (item.getItemId()) {
            case 1042:
                // Inverts header visibility and reloads the current source with an empty filter.
                refreshHeader();
                break;
            case 1043:
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                intent.putExtra("CAMARA", true);
                intent.putExtra("NUMBER", "");
                intent.putExtra("IS_ADD", true);
                startActivity(intent);
                break;
            case 1044:
                type = ContactListScreenType.FAVORITE;
                SectionedAdapter.resetScrollPosition();
                refreshData(type);
                break;
            case 1045:
                type = ContactListScreenType.NATIVE;
                SectionedAdapter.resetScrollPosition();
                refreshData(type);
                break;
            case 1046:
                type = ContactListScreenType.XMPP;
                SectionedAdapter.resetScrollPosition();
                refreshData(type);
                break;
            case 1047:
                type = ContactListScreenType.FACEBOOK;
                String token = Prefs.getString(PrefKey.FACEBOOK_TOKEN);

                // Without a token, the Facebook login screen opens and the source stays as it is;
                // refreshData would otherwise fall back to native contacts.
                if (token == null) {
                    intent = new Intent(getActivity(), FacebookActivity.class);
                    startActivity(intent);
                    break;
                }

                SectionedAdapter.resetScrollPosition();
                refreshData(type);
                break;
        }
        return true;
    }

    @Override
    public final boolean handleKey(int keyCode, KeyEvent event) {
        // The back key is consumed only while PhoneCommands reports open dialog ids, and then the
        // connected screen opens; otherwise false leaves the key to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!PhoneCommands.getDialogIds().isEmpty()) {
                Intent intent = new Intent(getActivity(), ConnectedActivity.class);
                startActivity(intent);
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement IntentLauncher leaves host null instead of
            // failing the attach.
            host = (IntentLauncher) activity;
        }catch (ClassCastException e) {
            host = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after it detaches.
        host = null;
    }
}
