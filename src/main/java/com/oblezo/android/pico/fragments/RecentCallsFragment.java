/*
 * Shows the call log as a list grouped by phone number and filtered by a call-type code that is
 * kept in preferences under RECENTS_CALLS_STATE. loadCalls rebuilds the list each time: it stores
 * the code, highlights the matching filter button when the filter bar flag is on, queries
 * CallsTable and installs a new CallLogAdapter. onCreateView, loadData, onResume, the clear menu
 * item and the context-menu delete each call it, most of them with code 0. The adapter's image
 * loader follows the lifecycle: it resumes in onResume, pauses in onPause and is destroyed in
 * onStop, while the two callback listeners are registered in onStart and removed in onStop.
 */
package com.oblezo.android.pico.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.adapters.CallLogAdapter;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.ReadyListener;
import com.oblezo.android.pico.events.SilentListener;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallType;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class RecentCallsFragment extends BaseFragment {

    /**
     * Layout to use for fragment
     */
    public static int _layout = LayoutIds.recentCallsFragment;

    /**
     * Replaced by a new adapter on every loadCalls call, and null until the first one runs, which
     * is why the lifecycle methods check it for null.
     */
    CallLogAdapter callsAdapter;
    ListView listView;
    private View rootView;
    private boolean showAllFilters;
    /**
     * Index of the current filter choice, shown as the checked entry of the filter dialog; the
     * clear action reads it to pick which calls to delete.
     */
    int selectedFilter = 0;
    /**
     * Built once per fragment instance, so onStart and onStop register and remove the same
     * listener objects.
     */
    ReadyListener readyListener = new RecentCallsRefreshListener(this);
    SilentListener silentListener = new RecentCallsObserver(this);

    public static View createTabView(TabLayout tabLayout) {
        return createTabView(tabLayout, StringIds.recentCallsTabTitle, DrawableIds.recentCallsTabIcon);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @return Return the View for the fragment's UI.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateView(inflater, container, savedInstanceState, _layout);
        // True only when the resource string equals "0"; it sets the filter dialog to five choices
        // instead of two.
        showAllFilters = getString(StringIds.recentsFilterMode).equals("0");

        // rootView and listView must be set before loadCalls runs, because loadCalls uses both to
        // look up buttons and set the adapter.
        listView = (ListView) rootView.findViewById(ViewIds.recentsList);
        listView.setOnItemClickListener(new RecentCallItemClickListener(this));
        listView.setOnCreateContextMenuListener(new RecentCallContextMenuListener(this));

        // Restores the filter saved by the last loadCalls call; when the flag is on this also
        // highlights that filter's button.
        loadCalls(Prefs.getInt(PrefKey.RECENTS_CALLS_STATE));

        // The filter bar is only shown when enabled by the flag resource
        boolean showFilterBar = PicoUtils.getFlagResource(StringIds.recentsFilterBarFlag);
        LinearLayout filterBar = (LinearLayout) rootView.findViewById(ViewIds.recentsFilterBar);
        filterBar.setVisibility(showFilterBar ? View.VISIBLE : View.GONE);
        if (showFilterBar) {
            ((Button) rootView.findViewById(ViewIds.filterAll)).setOnClickListener(new RecentCallsFilterAllClickListener(this));
            ((Button) rootView.findViewById(ViewIds.filterMissed)).setOnClickListener(new RecentCallsFilterMissedClickListener(this));
            ((Button) rootView.findViewById(ViewIds.filterIncoming)).setOnClickListener(new RecentCallsFilterIncomingClickListener(this));
            ((Button) rootView.findViewById(ViewIds.filterOutgoing)).setOnClickListener(new RecentCallsFilterOutgoingClickListener(this));
            // buttonForFilter returns the All button for any code outside 0 to 3 and resets the
            // stored code to 0.
            selectFilterButton(buttonForFilter(Prefs.getInt(PrefKey.RECENTS_CALLS_STATE)));
        }
        return rootView;
    }

    @Override
    public final boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A listener to handle selections on the context menu
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {

        // Stays false for any item id not listed below, so the caller can handle the event
        // further.
        boolean consumed = false;

        // Retrieve the index of the selected item
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Retrieve the current call record from the adapter in the view
        CallRecord record = (CallRecord) listView.getItemAtPosition(info.position);

        // Handle various options
        switch (item.getItemId()) {

            // Create a new outbound call for the selected number
            case 1051:
                PicoUtils.dialNumber(getActivity(), record.phoneNumber);
                consumed = true;
                break;

            // Id 1052 is marked consumed without doing anything else.
            case 1052:
                consumed = true;
                break;

            // Save the phone number to the device's contact list
            case 1053:
                PhApp.setCurrentActivity(getActivity());
                boolean allowAddContact = PicoUtils.getFlagResource(StringIds.addContactFlag);
                if (allowAddContact) {
                    ContactUtils.addContact(getActivity(), record.phoneNumber);
                } else {
                    showAddContactDialog(record.phoneNumber);
                }

                consumed = true;
                break;

            // Delete the record from the list
            case 1054: {
                // With this flag on, the row deleted is the last element of the list returned for
                // the record's number, not the row that was clicked.
                if (PicoUtils.getFlagResource(StringIds.recentsDeleteByNumberFlag)) {
                    List children = CallsTable.getInstance().getCallsForNumber(record.phoneNumber);
                    record = (CallRecord) children.get(children.size() - 1);
                }
                CallsTable table = CallsTable.getInstance();
                StringBuilder cri = new StringBuilder();
                // Matches on the row id, so a single row is deleted even though the list groups
                // rows by phone number.
                CallsTable.appendCondition(cri, false, "_id", true, String.valueOf(record.rowId));
                table.deleteRows(cri);

                // Reloads with code 0, so after a delete the list falls back to filter 0 and the
                // stored state becomes 0.
                loadCalls(0);
            }
            break;
        }

        return consumed;
    }

    /**
     * Marks all calls as seen and reloads the list
     */
    @Override
    public final void loadData() {
        CallsTable table = CallsTable.getInstance();
        StringBuilder cri = new StringBuilder();
        ContentValues values = new ContentValues();
        // The criteria builder is passed with no condition appended.
        values.put("IS_NEW", Boolean.valueOf(false));
        table.updateRows(values, cri);
        ActivityTracker.initialize();
        ActivityTracker.update();
        // Reloads using the saved filter code, unlike onResume, which uses 0.
        loadCalls(Prefs.getInt(PrefKey.RECENTS_CALLS_STATE));
    }

    /**
     * Handles the clear and filter options of the menu
     *
     * @param item An {@link MenuItem} representing the selected option
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1050:
                // Filter 0 deletes by type code 0; filter 1 deletes by type code 3 and switches
                // the filter back to 0; other filters delete nothing but still reload.
                if (selectedFilter == 0) {
                    CallsTable.getInstance().deleteByType(0);
                } else if (selectedFilter == 1) {
                    CallsTable.getInstance().deleteByType(3);
                    selectedFilter = 0;
                }
                // Reloads with code 0 whichever filter was active before the clear.
                loadCalls(0);
                break;

            case 1055: {
                // With showAllFilters false the array has two entries, so only the first two
                // filter names are offered.
                String[] filterNames = new String[showAllFilters ? 5 : 2];
                filterNames[0] = getString(StringIds.filterOptionFirst);
                filterNames[1] = getString(StringIds.filterOptionSecond);
                if (showAllFilters) {
                    filterNames[2] = getString(StringIds.filterOptionThird);
                    filterNames[3] = getString(StringIds.filterOptionFourth);
                    filterNames[4] = getString(StringIds.filterOptionFifth);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // selectedFilter marks which entry starts checked; with two options it must be 0
                // or 1 to fall within the array.
                builder.setSingleChoiceItems(filterNames, selectedFilter, new RecentCallsDialogNoOpListener(this));
                builder.setIcon(BaseToolbarActivity.getPlayIcon());
                builder.setTitle(getString(StringIds.recentsFilterTitle));
                builder.setItems(filterNames, new RecentCallsSortDialogListener(this));
                builder.create().show();
                break;
            }

            default:
                break;
        }
        // Every item id, handled here or not, returns the base class result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a reload of the call list to the handler
     */
    @Override
    public final void setupViews() {
        // handler comes from the base class; if it is null, no reload is posted.
        if (handler != null)
            handler.post(new RecentCallsLoadTask(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.debug("RecentCalls", "onResume");
        if (callsAdapter != null) {
            callsAdapter.getImageLoader().resume();
        }
        // Each resume reloads with code 0, replacing any filter saved earlier.
        loadCalls(0);
        if (getActivity().getParent() instanceof PicoStartTab) {
            getActivity().getParent();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLogger.debug("RecentCalls", "onPause");
        if (callsAdapter != null) {
            callsAdapter.getImageLoader().pause();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Listeners are registered here and removed in onStop, so every start registers them again.
        CallbackRegistry.setSilentListener(silentListener);
        CallbackRegistry.setReadyListener(readyListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        CallbackRegistry.removeSilentListener(silentListener);
        CallbackRegistry.removeReadyListener(readyListener);
        if (callsAdapter != null) {
            // The loader is destroyed here, yet the adapter is only rebuilt by loadCalls, which
            // onResume calls when the fragment returns.
            callsAdapter.getImageLoader().destroy();
        }
    }

    /**
     * Retrieve a list of call records and
     * load them into the call log adapter for the UI
     *
     * @param dcat the filter of records to load
     */
    synchronized void loadCalls(int dcat) {
    
        // The code is stored before buttonForFilter runs; for an unknown code, buttonForFilter
        // overwrites it with 0 while the query below still uses the original code.
        Prefs.setInt(PrefKey.RECENTS_CALLS_STATE, dcat);
        if (PicoUtils.getFlagResource(StringIds.recentsFilterBarFlag)) {
            View filterbutton = buttonForFilter(Prefs.getInt(PrefKey.RECENTS_CALLS_STATE));
            selectFilterButton(filterbutton);
        }
        
        CallsTable helper = CallsTable.getInstance();
        List calllist = new ArrayList();
        // Newest calls come first, sorted by END_TIME.
        StringBuilder ord = new StringBuilder().append("END_TIME").append(" DESC ");
	    StringBuilder cri = new StringBuilder();
	    CallType calltype = CallType.fromCode(dcat);
        // A specific type adds an equality condition on CALL_TYPE; ALL appends the same column
        // with the flag false and the ALL value.
        if (calltype != CallType.ALL)
            CallsTable.appendCondition(cri, false, "CALL_TYPE", true, calltype.toString());
        else
            CallsTable.appendCondition(cri, false, "CALL_TYPE", false, CallType.ALL.toString());
        // Grouping by PHONE_NUMBER gives one row per number rather than one per call.
        CallsTable.appendGroupBy(cri, "PHONE_NUMBER");
	    helper.hasRecordInListBy(new CallRecord(), calllist, cri, ord.toString());
        // A fresh adapter over the new list, given the same filter code so its rows reflect the
        // active filter.
        callsAdapter = new CallLogAdapter(getActivity(), calllist);
		callsAdapter.setFilterMode(dcat);   
        listView.setAdapter(callsAdapter);

        Button buttonview = (Button) rootView.findViewById(ViewIds.recentsButton);
        buttonview.setSelected(false);
        ((ImageButton) rootView.findViewById(ViewIds.recentsImageButton)).setSelected(false);
        ((ImageButton) rootView.findViewById(ViewIds.recentsSecondImageButton)).setSelected(false);
        ((ImageButton) rootView.findViewById(ViewIds.recentsThirdImageButton)).setSelected(false);
        LinearLayout emptyview = (LinearLayout) rootView.findViewById(ViewIds.recentsEmptyLayout);
        TextView emptytext = (TextView) rootView.findViewById(ViewIds.recentsEmptyText);
        // An empty result shows the empty layout; its text appears only when the empty-text flag
        // is set.
        if (calllist.isEmpty()) {
            emptyview.setVisibility(View.VISIBLE);

            if (PicoUtils.getFlagResource(StringIds.recentsEmptyTextFlag)) {
                emptytext.setVisibility(View.VISIBLE);
            } else {
                emptytext.setVisibility(View.GONE);
            }
        } else
            emptyview.setVisibility(View.GONE);
        return;
    }

    /**
     * Update the fragment's list of options on the Menu
     *
     * @param m The {@link Menu} passed by the system
     */
    @Override
    public final Menu inflateMenu(Menu m) {

        AppLogger.debug("RecentCalls", getClass().getSimpleName() + "onPrepareOptionsMenu menu for:");

        // Cleared first so repeated calls do not stack duplicate items.
        m.clear();

        // The filter dialog item is offered only when the filter bar is hidden; both ids match the
        // cases in onMenuItemSelected.
        if (!PicoUtils.getFlagResource(StringIds.recentsFilterBarFlag)) {
            m.add(0, 1055, 0, StringIds.recentsFilterTitle).setIcon(android.R.drawable.ic_menu_view);
        }
        m.add(0, 1050, 0, StringIds.recentsClearTitle).setIcon(DrawableIds.clearMenuIcon);

        return m;
    }

    private View buttonForFilter(int filterId) {
        Button b;

        // Maps codes 0 to 3 onto All, Incoming, Outgoing and Missed.
        switch (filterId) {
            case 0:
                b = (Button) rootView.findViewById(ViewIds.filterAll);
                break;

            case 1:
                b = (Button) rootView.findViewById(ViewIds.filterIncoming);
                break;

            case 2:
                b = (Button) rootView.findViewById(ViewIds.filterOutgoing);
                break;

            case 3:
                b = (Button) rootView.findViewById(ViewIds.filterMissed);
                break;

            default:
                b = (Button) rootView.findViewById(ViewIds.filterAll);
                // Resets the stored code, so an out-of-range value such as 7 is saved as 0.
                Prefs.setInt(PrefKey.RECENTS_CALLS_STATE, 0);
                break;
        }

        return b;
    }

    void selectFilterButton(View view) {
        Button all = (Button) rootView.findViewById(ViewIds.filterAll);
        Button incoming = (Button) rootView.findViewById(ViewIds.filterIncoming);
        Button missed = (Button) rootView.findViewById(ViewIds.filterMissed);
        Button outgoing = (Button) rootView.findViewById(ViewIds.filterOutgoing);

        // All four buttons are cleared first, so at most one remains selected after the call.
        all.setSelected(false);
        incoming.setSelected(false);
        missed.setSelected(false);
        outgoing.setSelected(false);
        view.setSelected(true);
    }

}
