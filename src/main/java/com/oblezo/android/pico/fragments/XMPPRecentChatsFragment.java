/*
 * Shows recent chat conversations in a list with an optional search bar, loaded from the ping
 * scheduler's recent chats. onCreateView builds the adapter and registers four listeners that each
 * hold this fragment, and onDestroyView removes those same field instances. toggleSearch and
 * refreshList share searchText: toggling clears it and reloads, while refreshList loads items for
 * the current filter and shows the empty image when none match. Menu items 1062 to 1064 built in
 * inflateMenu are matched again in onMenuItemSelected.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.conversation.ConversationListener;
import com.oblezo.android.engine.xmpp.presence.RosterListener;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.social.TaskCallback;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.ContactsChangedListener;
import com.oblezo.android.pico.xmpp.ConversationListAdapter;
import com.oblezo.android.pico.xmpp.XMPPConversationActivity;
import com.oblezo.android.pico.xmpp.XMPPCreateRoomActivity;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.List;

/**
 * The Class XMPPRecentChatsFragment.
 */
public class XMPPRecentChatsFragment extends BaseFragment {

    private ListView listView;
    /**
     * onCreateView overwrites this before its first toggleSearch call.
     */
    private boolean searchVisible = true;
    private ImageView emptyView;
    /**
     * Null until onCreateView runs; refreshList, onPause, onResume and onDestroyView skip adapter
     * work while it is null.
     */
    private ConversationListAdapter adapter;
    private View rootView;
    /**
     * Filter passed to getRecentChats by refreshList; toggleSearch resets it to empty, while the
     * first load in onCreateView passes null instead.
     */
    String searchText;
    
    /**
     * Listeners are kept in fields so the same instances registered at view creation can be
     * removed again in onDestroyView().
     */
    private final ConversationListener conversationListener = new XMPPConnectionStateListener(this);

    private final RosterListener contactsListener = new XMPPRosterListener(this);
    
    TaskCallback presenceListener = new XMPPRefreshListener(this);
    ContactsChangedListener statusListener = new XMPPStatusListener(this);
    
    /**
     * Builds this fragment's tab from the recent chats label and icon through the three-argument
     * overload.
     */
    public static View createTabView(TabLayout tabLayout){
    	return createTabView(tabLayout, StringIds.recent_chats_tab, DrawableIds.recent_chats_tab_icon);
    }
    
    /**
     * Each call flips visibility, so calls alternate between showing and hiding the bar. When
     * shown with the open-conversation flag set, the header becomes clickable and the open button
     * gets a new listener and its icon; otherwise the header is made unclickable. The filter is
     * then cleared and the list reloaded with a position reset.
     */
    private void toggleSearch() {
        searchVisible = !searchVisible;
        int visibility = searchVisible ? View.VISIBLE : View.GONE;                              
		rootView.findViewById(ViewIds.search_bar).setVisibility(visibility);
        if(searchVisible && PicoUtils.getFlagResource(StringIds.show_open_conversation_button)) {
        	ImageView openView = (ImageView) rootView.findViewById(ViewIds.open_conversation_button);
        	openView.setOnClickListener(new XMPPOpenConversationClickListener(this));
        	openView.setImageResource(DrawableIds.open_conversation_icon);
        	rootView.findViewById(ViewIds.search_header).setClickable(true);
        } else {
        	rootView.findViewById(ViewIds.search_header).setClickable(false);
        }
        searchText = "";
        refreshList(true);
    }
    
    private void scrollToTop() {
        listView.setSelection(0);
        listView.invalidate();
    }
    
    /**
     * Does nothing until the adapter exists, so the toggleSearch call in onCreateView, made before
     * the adapter is built, reloads nothing. With reset true the adapter's stored first visible
     * position is also cleared; the list always scrolls to the top.
     */
    void refreshList(boolean reset) {
    	if(adapter != null) {
    		List items = XmppAdapter.getInstance().getPingScheduler().getRecentChats(searchText);
	        adapter.updateItems(items, searchText);
	        if(reset)
	        	ConversationListAdapter.resetFirstVisiblePosition();
	        scrollToTop();
			if (items.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
    	}
    }
    
    @Override
    public final Menu inflateMenu(Menu menu) {
		AppLogger.debug("XMPPRecentChatsFragment", getClass().getSimpleName()
				+ "onPrepareOptionsMenu menu for:");
		menu.clear();
		menu.add(Menu.NONE, 1064, Menu.NONE, StringIds.menu_search).setIcon(DrawableIds.ic_menu_search);
		menu.add(Menu.NONE, 1062, Menu.NONE, StringIds.menu_new_conversation).setIcon(DrawableIds.ic_menu_new_conversation);
		if (PicoUtils.getFlagResource(StringIds.rooms_enabled) && 
				!PicoUtils.getFlagResource(StringIds.room_creation_disabled)) {
			menu.add(Menu.NONE, 1063, Menu.NONE, StringIds.menu_create_room).setIcon(DrawableIds.ic_menu_create_room);
		}
    	return menu;
    }
    
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
		AppLogger.debug("XMPPRecentChatsFragment", "item.getItemId()" + item.getItemId());
        switch(item.getItemId()) {
    	case 1062:
    		startActivity(new Intent(getActivity(), XMPPConversationActivity.class));
    		break;
    	case 1063:
    		// Room creation is refused with a toast while the first contact sync is running.
    		if(!BaseSyncContacts.firstSyncInProgress){
    			startActivity(new Intent(getActivity(), XMPPCreateRoomActivity.class));
    		}else{
    			GuiUtils.showToast(getActivity(), getString(StringIds.sync_in_progress));
    		}
    		break;
    	case 1064:
    		toggleSearch();
    		break;
    	
    	}
    	// Returns the superclass result for every item, including those handled above.
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public final void setupViews() {}

    @Override
    public final boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}
    
    /**
     * Static and non-final, so a new value applies to every instance inflated afterwards.
     */
    public static int layoutId = LayoutIds.fragment_recent_chats;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflateView(inflater, container, savedInstanceState, layoutId);
        // The stored first visible position is cleared before the list exists, so a new view
        // starts at the top.
        ConversationListAdapter.resetFirstVisiblePosition();
        // The toggle on the next line inverts this: a true hide_search_on_start leaves the bar
        // hidden and false leaves it shown.
        searchVisible = PicoUtils.getFlagResource(StringIds.hide_search_on_start);
    	toggleSearch();
        listView = (ListView) rootView.findViewById(ViewIds.recent_chats_list);
        // The first load passes null as the filter rather than searchText.
        List items = XmppAdapter.getInstance().getPingScheduler().getRecentChats((String) null);
        adapter = new ConversationListAdapter(getActivity(), items, listView);
        listView.setAdapter(adapter);
        emptyView = (ImageView) rootView.findViewById(ViewIds.empty_list_image);
		if (items.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		EditText searchEditText = (EditText) rootView.findViewById(ViewIds.search_edit_text);
		searchEditText.addTextChangedListener(new XMPPSearchTextWatcher(this, searchEditText));
		// Each registration here is undone in onDestroyView(); adding one means removing it there too.
		BaseSyncContacts.addListener(statusListener);
        	XmppAdapter.getInstance().getMessageStore().addListener(conversationListener);
        	XmppAdapter.getInstance().getPingScheduler().addListener(contactsListener);
        	SocialManager.getInstance().addListener(presenceListener);
        return rootView;
    }
    
    @Override
    public final void onPause() {
        // Scrolling to the top and pausing avatar loading happen only when the adapter exists; the
        // superclass is always called.
        if (adapter != null) {
                    scrollToTop();
                    adapter.getAvatarLoader().pause();
            }
            super.onPause();
    }
    
    @Override
    public final void onResume() {
        if(adapter != null){
                    adapter.getAvatarLoader().resume();
        }
        super.onResume();
    }
    
    @Override
    public final void onDestroyView() {
        // The avatar loader is destroyed before each listener added in onCreateView is removed,
        // using the same field instances so removal matches registration.
        if (adapter != null) {
        	adapter.getAvatarLoader().destroy();
        }
        BaseSyncContacts.removeListener(statusListener);
        XmppAdapter.getInstance().getMessageStore().removeListener(conversationListener);
        XmppAdapter.getInstance().getPingScheduler().removeListener(contactsListener);
        SocialManager.getInstance().removeListener(presenceListener);
        super.onDestroyView();
    }

    @Override
    public final void loadData() {
		// This only initialises and refreshes the activity tracker; the conversation list is
		// loaded in onCreateView and refreshList.
		ActivityTracker.init();
		ActivityTracker.refresh();
    }
    
}
