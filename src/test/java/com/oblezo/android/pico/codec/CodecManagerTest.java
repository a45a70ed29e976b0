package com.oblezo.android.pico.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The codec lists per network (general, Wi-Fi, 3G) come from the CMS login result; the user's
 * choices are saved and read back in their order, and disabled codecs are not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecManagerTest {

    private static BCodec codec(String cdc, int pt) {
        BCodec codec = new BCodec();
        codec.setCdc(cdc);
        codec.setPt(pt);
        codec.setPtm(20);
        return codec;
    }

    /** The manager as the next start of the program builds it. */
    private static CodecManager newManager() throws ReflectiveOperationException {
        Field instance = CodecManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CodecManager.getInstance();
    }

    private static List<String> names(List codecs) {
        List<String> names = new ArrayList<String>();
        for (Object codec : codecs) {
            names.add(((BCodec) codec).getCdc() + "/" + ((BCodec) codec).getPt());
        }
        return names;
    }

    @Test
    public void listsPerNetworkFromTheLoginAreSavedWithTheirOrderAndChoices() throws Exception {
        if (AppContext.getContext() == null) {
            AppContext.configure(RuntimeEnvironment.getApplication(), false);
        }
        BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
        cc.setCp(Arrays.asList(codec("PCMA/8000", 8), codec("PCMU/8000", 0)));
        cc.setCpWifi(Arrays.asList(codec("SILK/16000", 103), codec("PCMA/8000", 8)));
        cc.setCp3G(new ArrayList());
        BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
        login.setCc(cc);
        LoginManager.setLoginResult(login);

        CodecManager manager = newManager();
        assertEquals(Arrays.asList("SILK/16000/103", "PCMA/8000/8"), names(manager.getEnabledWifiCodecs()));
        ((CodecEntry) manager.wifiCodecs.get(0)).setEnabled(false);
        manager.saveCodecs();
        LoginManager.setLoginResult(null);
        CodecManager saved = newManager();

        assertEquals(Arrays.asList("PCMA/8000/8", "PCMU/8000/0"), names(saved.getEnabledCodecs()));
        assertEquals(Arrays.asList("PCMA/8000/8"), names(saved.getEnabledWifiCodecs()));
        assertEquals(2, saved.wifiCodecs.size());
        assertTrue(saved.getEnabled3GCodecs().isEmpty());
    }
}
