/*
 * Logs an account in through the generic login screen against the provisioning server, then checks
 * what CodecManager builds from the login and what it reads back after a save. The account's Wi-Fi
 * list gets an extra first codec and its 3G list is emptied. A first manager shows the Wi-Fi list;
 * one entry is then disabled and saved, the login result is cleared, and a second manager is
 * checked. newManager resets the singleton each time, so each getInstance builds from scratch.
 */
package com.oblezo.android.pico.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.genericlogin.GenericLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.provisioning.ProvisioningServer;

/**
 * The codec lists per network (general, Wi-Fi, 3G) come from the CMS login result; the user's
 * choices are saved and read back in their order, and disabled codecs are not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecManagerTest {

    /** The manager as the next start of the program builds it. */
    private static CodecManager newManager() throws ReflectiveOperationException {
        // The private static singleton is set to null through reflection, so getInstance must
        // create a new manager instead of returning the earlier one.
        Field instance = CodecManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CodecManager.getInstance();
    }

    private static List<String> names(List codecs) {
        List<String> names = new ArrayList<String>();
        for (Object codec : codecs) {
            // Each codec reads as getCdc() + "/" + getPt(), so the entry {"SILK/16000", "103",
            // "20"} gives "SILK/16000/103".
            names.add(((BCodec) codec).getCdc() + "/" + ((BCodec) codec).getPt());
        }
        return names;
    }

    @Test
    public void listsPerNetworkFromTheLoginAreSavedWithTheirOrderAndChoices() throws Exception {
        ProvisioningServer server = Carriers.settings(StringIds.cms_version, "7");
        ProvisioningServer.Account account = server.addAccount("cody", "pass1", "generic");
        server.addLanguage("en", "2", "<file_info domain_id=\"generic\" language=\"en\" version=\"2\"></file_info>");
        // Index 0 puts SILK before the account's PCMU and PCMA entries, which the order assertion
        // below relies on.
        account.wifiCodecs.add(0, new String[] {"SILK/16000", "103", "20"});
        account.codecs3G.clear();
        Carriers.logIn(Robolectric.buildActivity(GenericLoginActivity.class).setup().get(), "cody@generic", "pass1");

        CodecManager manager = newManager();
        assertEquals(Arrays.asList("SILK/16000/103", "PCMU/8000/0", "PCMA/8000/8"), names(manager.getEnabledWifiCodecs()));
        ((CodecEntry) manager.wifiCodecs.get(0)).setEnabled(false);
        // The first Wi-Fi entry, SILK, was disabled just before; saving stores that choice
        // together with the lists.
        manager.saveCodecs();
        LoginManager.setLoginResult(null);
        CodecManager saved = newManager();

        assertEquals(Arrays.asList("PCMU/8000/0", "PCMA/8000/8"), names(saved.getEnabledCodecs()));
        assertEquals(Arrays.asList("PCMU/8000/0", "PCMA/8000/8"), names(saved.getEnabledWifiCodecs()));
        // The disabled entry stays in the list, which still has three entries; it is only left out
        // of the enabled ones.
        assertEquals(3, saved.wifiCodecs.size());
        // The first general entry keeps a getPtm of 20 through the save and reload.
        assertEquals(20, ((CodecEntry) saved.codecs.get(0)).codec.getPtm());
        assertTrue(saved.getEnabled3GCodecs().isEmpty());
    }
}
