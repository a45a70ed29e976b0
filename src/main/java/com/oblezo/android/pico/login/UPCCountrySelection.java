/*
 * Runs a three-step country selection screen that shows one of three panels at a time.
 * findRtlLayout records the current state and sets panel visibility. Listener classes created in
 * onCreate move between panels through showPanel. The back key steps one panel back, or logs out
 * from the first. showCountryList fills a list from domains and gives each country a flag
 * drawable.
 */
package com.oblezo.android.pico.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.adapters.SimpleListManager;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.support.CountryAdapter;
import com.oblezo.android.pico.ui.NetworkDialogs;
import com.oblezo.ws.hostlynx.services.integration.client.v2.IntegrationDomain;

import java.util.HashMap;
import java.util.List;

public class UPCCountrySelection extends BaseToolbarActivity {

    View firstPanel, secondPanel, thirdPanel;
    CountryAdapter countryAdapter;
    /**
     * Elements are IntegrationDomain objects or HashMaps. The list must be set before
     * showCountryList runs, because a null list throws there.
     */
    List domains;
    TextView headerText;
    ImageView headerImage;
    /**
     * Holds a PanelType value, which is used as a 1-based index into EnumOrdinalMaps.ordinalMap.
     */
    int currentState = PanelType.FIRST;

    /**
     * Only shows a dialog when no network is available; it neither blocks nor retries.
     */
    void checkConnection() {
        CountrySelectionMode mode = CountrySelectionMode.fromValue(0);
        switch (mode) {
        default:
            break;
        }
        if (!NetworkDialogs.isNetworkAvailable(this)) {
            NetworkDialogs.showNoNetworkDialog((Context) this);
        }
    }

    /**
     * The state is 1-based: state - 1 indexes panelTypeSwitchMap, and the value found there (1, 2
     * or 3) picks the visible panel. A state of 0, or one past the map's end, throws
     * ArrayIndexOutOfBoundsException. currentState is stored even when the mapped value falls to
     * default and the panels stay as they were.
     */
    private void findRtlLayout(final int state) {
        currentState = state;
        switch (EnumOrdinalMaps.panelTypeSwitchMap[state - 1]) {
        case 1:
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.GONE);
            thirdPanel.setVisibility(View.GONE);

            break;
        case 2:
            firstPanel.setVisibility(View.GONE);
            secondPanel.setVisibility(View.VISIBLE);
            thirdPanel.setVisibility(View.GONE);

            break;
        case 3:
            firstPanel.setVisibility(View.GONE);
            secondPanel.setVisibility(View.GONE);
            thirdPanel.setVisibility(View.VISIBLE);

            break;

        default:
            break;
        }
    }

    void showCountryList() {
        String domainName = null;
        findViewById(ViewIds.countryList);
        SimpleListManager countryList = new SimpleListManager(this, ViewIds.countryList, LayoutIds.countryListItem);
        String countryName = null;
        String countryCode = null;
        // domains come either as web service objects or as plain maps
        for (Object domain : domains) {
            if (domain instanceof IntegrationDomain) {
                IntegrationDomain integrationDomain = (IntegrationDomain) domain;
                countryCode = integrationDomain.getCountryCode();
                countryName = integrationDomain.getCountryName();
                domainName = integrationDomain.getDomainName();
            } else if (domain instanceof HashMap) {
                HashMap domainMap = (HashMap) domain;
                // Each of the three keys must map to a non-null value, or toString throws
                // NullPointerException.
                countryCode = domainMap.get("countryCode").toString();
                countryName = domainMap.get("countryName").toString();
                domainName = domainMap.get("domainName").toString();
            }
            // The country code picks the flag resource by name; for example "NL" becomes
            // "country_selection_nl". countryCode must be non-null here.
            int flagId = StringManager.getInstance().getDrawableId("country_selection_" + countryCode.toLowerCase());
            // A result of 0 means no drawable matched that name, so the default flag is used.
            if (flagId == 0) {
                flagId = DrawableIds.defaultCountryFlag;
            }
            countryList.addItem(countryName, domainName, flagId);
        }
        // Set after every item is added.
        countryList.listView.setOnItemClickListener(new CountrySelectionItemListener(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iconClickable = false;

        setContentView(LayoutIds.upcCountrySelection);

        firstPanel = findViewById(ViewIds.firstPanel);
        secondPanel = findViewById(ViewIds.secondPanel);
        thirdPanel = findViewById(ViewIds.thirdPanel);

        ((Button) findViewById(ViewIds.countrySelectionButton)).setOnClickListener(new CountrySelectionClickListener(this));

        headerText = ((TextView) findViewById(ViewIds.headerText));
        headerImage = ((ImageView) findViewById(ViewIds.headerImage));

        ((Button) findViewById(ViewIds.returnButton)).setOnClickListener(new ReturnClickListener(this));

        ((Button) findViewById(ViewIds.domainFetchButton)).setOnClickListener(new DomainFetchClickListener(this));

        // Always starts on the first panel; no state is restored from savedInstanceState.
        findRtlLayout(PanelType.FIRST);

    }

    /**
     * Lets the listener classes in this package change panels, since findRtlLayout is private.
     */
    static void showPanel(UPCCountrySelection selection, int state) {
        selection.findRtlLayout(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean superCallNeeded = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes from panel 3 to 2 and from 2 to 1, and logs out from panel 1. The key is
            // always consumed, and the base class never sees it.
            switch (EnumOrdinalMaps.panelTypeSwitchMap[currentState - 1]) {
            case 1:
                LogoutManager.logout(true);
                break;
            case 2:
                findRtlLayout(PanelType.FIRST);
                break;
            case 3:
                findRtlLayout(PanelType.SECOND);
                break;

            default:
                break;
            }
        } else {
            superCallNeeded = super.onKeyDown(keyCode, event);
        }

        return superCallNeeded;
    }
}
