/*
 * Runs the first start of UPCLoginActivity with German chosen in Prefs and a German language file,
 * version 3, registered on the server. The login activity starts UPCCountrySelection, and the test
 * opens its country panel. It clicks each row whose CountryAdapter reports the domain "upc", then
 * presses the fetch button. Once the selection finishes, it checks that UPCLoginActivity is
 * started next with strings_retrieved set, that the domain is stored in Prefs, and that
 * headerLinkText resolves to the downloaded text.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.CountryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.provisioning.ProvisioningServer;

/** A first start of the UPC login: the country is chosen, its language file loaded, then the login form opens. */
@RunWith(RobolectricTestRunner.class)
public class UpcCountryTest {

    @Test
    public void countryChosenAndItsLanguageLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.account("gina", "secret10");
        // The user reads German; the server has German strings for the app.
        Prefs.setString(PrefKey.USER_CHOSEN_LANGUAGE, "de");
        ProvisioningServer.shared().addLanguage("de", "3", "<file_info domain_id=\"upc\" language=\"de\" version=\"3\">"
                + "<id string_name=\"headerLinkText\">Hilfe</id></file_info>");
        Jobs.online();

        // The login activity itself is not kept; only the intent it starts is used, to build the
        // country selection.
        Robolectric.buildActivity(UPCLoginActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        final UPCCountrySelection selection = Robolectric.buildActivity(UPCCountrySelection.class, next).setup().get();
        selection.findViewById(ViewIds.countrySelectionButton).performClick();
        // The countries arrive asynchronously and the second panel turns visible only then, so the
        // test waits on the panel.
        Jobs.waitUntil("the countries", () -> selection.findViewById(ViewIds.secondPanel).getVisibility() == View.VISIBLE);

        ListView countries = (ListView) selection.findViewById(ViewIds.countryList);
        // Every row is scanned, and each row whose domain is "upc" is clicked in list order. If
        // none matches, no row is clicked.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((CountryAdapter) countries.getItemAtPosition(i)).getSelectedDomain().equals("upc")) {
                countries.performItemClick(null, i, i);
            }
        }
        selection.findViewById(ViewIds.domainFetchButton).performClick();
        Jobs.waitUntil("the login form", selection::isFinishing);

        next = shadowOf(app).getNextStartedActivity();
        assertEquals(UPCLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("strings_retrieved", false));
        assertEquals("upc", Prefs.getString(PrefKey.UPC_DOMAIN));
        // The resource now resolves to "Hilfe", the value in the file registered above for
        // language "de".
        assertEquals("Hilfe", app.getString(StringIds.headerLinkText));
    }
}
