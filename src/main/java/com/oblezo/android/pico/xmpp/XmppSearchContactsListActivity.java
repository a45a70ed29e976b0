package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.adapters.ItemActionListener;
import com.oblezo.android.pico.fragments.ContactListScreenType;
import com.oblezo.android.pico.sync.BaseSyncContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks chat contacts. Plain mode returns the tapped contact's jid (result 222, or 333 when
 * transferring); group mode ("MUC" extra) lets several be checked and returns them as the
 * "MUC_ARRAY" extra, and a typed number that is no contact can be added to the selection.
 */
public class XmppSearchContactsListActivity extends BaseActionBarActivity {
    boolean mucMode;
    boolean mucRemove;
    boolean transferMode;
    boolean withGroups;
    ArrayList<String> mucArray;
    List selectedList = new ArrayList();
    ContactAdapter contactAdapter;
    ListView listView;
    EditText searchInput;
    LinearLayout countLayout;
    TextView countView;
    Button addTypedButton;
    ItemActionListener socialListener = new ContactSelectListener(this);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SearchContactsDataListener rosterListener = new SearchContactsDataListener(this);
    private final SearchContactsRefreshListener contactsListener = new SearchContactsRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mucMode = getIntent().getBooleanExtra("MUC", false);
        mucRemove = getIntent().getBooleanExtra("MUC_REMOVE", false);
        transferMode = getIntent().getBooleanExtra("TRANSFER", false);
        withGroups = getIntent().getBooleanExtra("WITH_GROUPS", !mucMode);
        mucArray = getIntent().getStringArrayListExtra("MUC_ARRAY");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchInput = new EditText(this);
        addTypedButton = new Button(this);
        addTypedButton.setVisibility(View.GONE);
        countLayout = new LinearLayout(this);
        countView = new TextView(this);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new SearchContactsClickListener(this));
        countLayout.addView(countView);
        countLayout.addView(done);
        countLayout.setVisibility(mucMode ? View.VISIBLE : View.GONE);
        listView = new ListView(this);
        root.addView(searchInput);
        root.addView(addTypedButton);
        root.addView(countLayout);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        new ContactsLoadTask(this, (byte) 0).execute(new ContactListScreenType[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        XmppAdapter.getInstance().getPingScheduler().addListener(rosterListener);
        BaseSyncContacts.addListener(contactsListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmppAdapter.getInstance().getPingScheduler().removeListener(rosterListener);
        BaseSyncContacts.removeListener(contactsListener);
    }

    /** True while the screen is laid out right to left. */
    boolean isRtlLanguage() {
        boolean rtl = com.oblezo.android.pico.BaseActivity.isRtlLocale();
        if (listView != null) {
            listView.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        return rtl;
    }

    static void onContactsLoaded(XmppSearchContactsListActivity activity) {
        activity.contactAdapter.filter(activity.searchInput.getText().toString());
    }

    /** The done button of group mode: the checked contacts go back to the caller. */
    static void handleButtonClick(XmppSearchContactsListActivity activity) {
        ArrayList<String> selected = new ArrayList<String>();
        for (Object jid : activity.contactAdapter.getSelectedIds()) {
            selected.add((String) jid);
        }
        activity.setResult(RESULT_OK, new Intent().putStringArrayListExtra("MUC_ARRAY", selected));
        activity.finish();
    }

    /**
     * In group mode a typed text that names no contact is offered as a new participant, added by
     * ContactClickListener.
     */
    static void onSearchTextChanged(XmppSearchContactsListActivity activity, String text) {
        boolean known = false;
        for (Object contact : XmppAdapter.getInstance().getPingScheduler().searchContacts(text)) {
            known = known || ((Contact) contact).jid.startsWith(text + "@");
        }
        if (activity.mucMode && text.length() > 0 && !known) {
            activity.addTypedButton.setText(activity.getString(StringIds.addContact) + " " + text);
            activity.addTypedButton.setOnClickListener(new ContactClickListener(activity, text));
            activity.addTypedButton.setVisibility(View.VISIBLE);
        } else {
            activity.addTypedButton.setVisibility(View.GONE);
        }
    }
}
