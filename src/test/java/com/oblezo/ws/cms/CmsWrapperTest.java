/*
 * Drives CmsWrapper's static API against a local provisioning server for several API versions, 7,
 * 8, 5 over Hessian and 5 over JSON. The tests check what the server records about accounts and
 * devices, what each call returns, and what getLastError reports after a failure. setUp gives the
 * application a fixed device ID and version name and sets the context class loader; init points
 * CmsWrapper at the server for a chosen version before any call. Some tests instead use replying,
 * a server that gives one fixed JSON reply, and several write a result with toJsonString and read
 * it back through its JSONObject constructor.
 */
package com.oblezo.ws.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageUpdate;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientMessage;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoDetails;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.provisioning.HessianTestRunner;
import stub.provisioning.ProvisioningServer;

/**
 * The CMS jobs through CmsWrapper, as the login and settings tasks call it: REST/JSON (CMS 7) and
 * Hessian (CMS 5), against the provisioning stand-in.
 */
@RunWith(HessianTestRunner.class)
@Config(application = Application.class)
public class CmsWrapperTest {
    /**
     * Device ID that the telephony shadow reports; the server keys an account's devices by it, as
     * the devices.get(DEVICE) checks show.
     */
    private static final String DEVICE = "356938035643810";
    private ProvisioningServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the provisioning server bind a free port.
        server = ProvisioningServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The permission is granted because reading the device ID from TelephonyManager requires
        // READ_PHONE_STATE on Android.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE);
        // The clients report the app's version; a manifest without android:versionName gives none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.3";
        // Hessian reads the replies into the app's classes through the context class loader.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }

    /**
     * Sets the API version first, then initializes CmsWrapper with the server's URL for both of
     * its address arguments.
     */
    private void init(ApiVersion version) {
        CmsWrapper.setCmsVersion(version);
        CmsWrapper.init(server.cmsUrl(), server.cmsUrl(), app, "pico", new ArrayList(), false);
    }

    /** An account whose device this app has activated on a CMS 7 server. */
    private ProvisioningServer.Account activated(String name) throws Exception {
        ProvisioningServer.Account account = server.addAccount(name, "pw", "pico.test");
        init(ApiVersion.version7);
        // Token, authentication and activation run in this order, and their results are not
        // checked here; a failure shows up only in the caller's later assertions.
        CmsWrapper.getToken();
        CmsWrapper.authenticate(name, "pw", "pico.test");
        CmsWrapper.activateV2(name, "pw", "pico.test", account.customerId);
        return account;
    }

    @After
    public void tearDown() {
        // Stops the provisioning server after each test.
        server.stop();
    }

    @Test
    public void deviceRegisteredThenUninstalled() throws Exception {
        ProvisioningServer.Account hank = server.addAccount("hank", "pw1", "pico.test");
        init(ApiVersion.version7);
        // A token is fetched before authenticate and activateV2, the order the activated helper
        // also follows.
        assertNotNull(CmsWrapper.getToken());

        BAuthenticateResultWrapper auth = CmsWrapper.authenticate("hank", "pw1", "pico.test");
        assertNotNull(auth);
        BActivateResultWrapperV2 activated = CmsWrapper.activateV2("hank", "pw1", "pico.test", hank.customerId);
        assertNotNull(activated);
        assertEquals(hank.uniqueUserId, activated.getUniqueUserIdentifier());
        ProvisioningServer.Device device = hank.devices.get(DEVICE);
        assertNotNull(device);
        // Activation records the device under DEVICE with the platform parameter "pi" set to
        // Android.
        assertEquals("Android", device.params.get("pi"));

        BCombinedLoginResultWrapper login = CmsWrapper.combinedLogin();
        assertEquals("hank", login.getAcc().getSc().getUn());
        assertEquals(hank.sipPassword, login.getAcc().getSc().getAp());
        assertEquals(server.sipPort, login.getAcc().getSc().getSsp());
        assertEquals(DistributionEnums.DtmfSendMode.RTP_OUTOFBAND, login.getCc().getDsm());
        // The combined login carries the account's SIP user name, password and port, out-of-band
        // RTP DTMF, and two content pages.
        assertEquals(2, login.getUiu().getCp().size());

        assertNotNull(CmsWrapper.uninstallService());
        // Uninstalling removes the device from the account on the server side.
        assertTrue(hank.devices.isEmpty());
        assertNull(CmsWrapper.combinedLogin());
        // With the device gone, the combined login returns null and the last error names
        // WRONG_DEVICE.
        assertEquals(OperationFailureReasons.WRONG_DEVICE, CmsWrapper.getLastError().getFailureReason());
    }

    @Test
    public void reloginAfterRestartTakesTheServersNewToken() throws Exception {
        ProvisioningServer.Account mia = activated("mia");

        // A second init stands for an app restart; the alternate authentication uses the unique
        // user ID the server gave the account.
        init(ApiVersion.version7);
        assertNotNull(CmsWrapper.authenticateAlternate(mia.uniqueUserId, "pico.test"));
    }

    @Test
    public void authenticationWithAWrongPasswordFails() throws Exception {
        server.addAccount("ivy", "right", "pico.test");
        init(ApiVersion.version7);
        CmsWrapper.getToken();
        assertNull(CmsWrapper.authenticate("ivy", "wrong", "pico.test"));
        // A wrong password gives null and ACCESS_DENIED; for an unknown user only the null result
        // is checked, not the failure reason.
        assertEquals(OperationFailureReasons.ACCESS_DENIED, CmsWrapper.getLastError().getFailureReason());
        assertNull(CmsWrapper.authenticate("nobody", "right", "pico.test"));
    }

    @Test
    public void deactivatedDeviceIsRefusedUntilReactivated() throws Exception {
        ProvisioningServer.Account jack = activated("jack");

        assertNotNull(CmsWrapper.deactivateService(jack.customerId));
        // Deactivation keeps the device on the account but marks it inactive, so login is refused
        // until reactivation.
        assertFalse(jack.devices.get(DEVICE).active);
        assertNull(CmsWrapper.combinedLogin());
        assertNotNull(CmsWrapper.reactivateService(jack.customerId));
        assertNotNull(CmsWrapper.combinedLogin());
        assertNotNull(CmsWrapper.keepAlive());
    }

    @Test
    public void hessianCombinedLoginRegistersTheDevice() throws Exception {
        ProvisioningServer.Account kate = server.addAccount("kate", "pw", "pico.test");
        init(ApiVersion.version5);
        // In Hessian mode there is no getToken or authenticate step here; the account's unique
        // user ID is set as the token instead.
        CmsWrapper.setToken(kate.uniqueUserId);
        assertNotNull(CmsWrapper.getToken());

        BCombinedLoginResultWrapper login = CmsWrapper.combinedLogin();
        assertEquals(kate.sipPassword, login.getAcc().getSc().getAp());
        assertEquals("kate", login.getAttribute("com.oblezo.xmpp.jid"));
        // The second codec of the Wi-Fi codec list, at index 1, is PCMA/8000.
        assertEquals("PCMA/8000", ((BCodec) login.getCc().getCpWifi().get(1)).getCdc());
        // With this version the combined login alone registers the device; the CMS 7 path does it
        // in activateV2.
        assertTrue(kate.devices.containsKey(DEVICE));
        assertNotNull(CmsWrapper.keepAlive());

        CmsWrapper.setToken("U-unknown");
        CmsWrapper.getToken();
        // A token the server does not know makes the combined login return null.
        assertNull(CmsWrapper.combinedLogin());
    }

    @Test
    public void jsonCombinedLoginIsKeptAlive() throws Exception {
        ProvisioningServer.Account nell = server.addAccount("nell", "pw", "pico.test");
        // The device is put on the account directly, with no activation call, before the JSON
        // combined login.
        nell.devices.put(DEVICE, new ProvisioningServer.Device(DEVICE));
        init(ApiVersion.version5JSON);
        CmsWrapper.setToken(nell.uniqueUserId);
        assertNotNull(CmsWrapper.getToken());
        assertEquals(nell.sipPassword, CmsWrapper.combinedLogin().getAcc().getSc().getAp());
        assertNotNull(CmsWrapper.keepAlive());
    }

    @Test
    public void gvtUserIsValidatedByAccessTokenThenActivatedByPhone() throws Exception {
        ProvisioningServer.Account lou = server.addAccount("lou", "pw", "pico.test");
        lou.phone = "5511999990000";
        init(ApiVersion.version8);
        assertNotNull(CmsWrapper.getToken());

        assertNull(CmsWrapper.validateUser("not-a-token"));
        // A string that is not an access token is refused with null; the account's own access
        // token is accepted.
        assertNotNull(CmsWrapper.validateUser(lou.accessToken));
        // A phone number other than the account's gets null; the matching number activates exactly
        // one device.
        assertNull(CmsWrapper.activateV3("5511000000000"));
        assertNotNull(CmsWrapper.activateV3("5511999990000"));
        assertEquals(1, lou.devices.size());
        assertEquals(lou.sipPassword, CmsWrapper.combinedLogin().getAcc().getSc().getAp());
    }

    @Test
    public void tokenReplyWithoutAFailureReasonGivesTheToken() throws Exception {
        // The reply names no failure reason, and the token T1 must still come through.
        HttpServer cms = replying("{\"at\":\"T1\",\"af\":0,\"or\":true}");
        try {
            assertEquals("T1", CmsWrapper.getToken().getAt());
        } finally {
            cms.stop(0);
        }
    }

    /** A CMS 7 that answers every request with the given reply, with CmsWrapper pointed at it. */
    private HttpServer replying(String json) throws Exception {
        HttpServer cms = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cms.createContext("/", exchange -> {
            byte[] reply = json.getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        cms.start();
        CmsWrapper.setCmsVersion(ApiVersion.version7);
        String url = "http://127.0.0.1:" + cms.getAddress().getPort() + "/cms";
        CmsWrapper.init(url, url, app, "pico", new ArrayList(), false);
        return cms;
    }

    @Test
    public void keepAliveResultReadsBackFromItsJsonText() throws Exception {
        activated("olga");
        CmsWrapper.combinedLogin();
        BKeepAliveResultWrapper alive = CmsWrapper.keepAlive();
        // Writes the keep-alive result as JSON text and reads it back: the token must match, the
        // failure reason is NONE, and there are no messages.
        BKeepAliveResultWrapper read = new BKeepAliveResultWrapper(new JSONObject(alive.toJsonString()));
        assertEquals(alive.getAt(), read.getAt());
        assertEquals(OperationFailureReasons.NONE, read.getFr());
        assertNull(read.getMsg());
    }

    @Test
    public void keepAliveMessageReadsBackFromItsJsonText() throws Exception {
        // This reply adds one RELOAD_CONFIGURATION message with the single parameter 7/8 and no
        // failure reason, so the read-back failure reason is null here, not NONE.
        HttpServer cms = replying("{\"at\":\"T1\",\"af\":0,\"or\":true,"
                + "\"msg\":[{\"messageType\":\"RELOAD_CONFIGURATION\",\"parameters\":[\"7/8\"]}]}");
        try {
            // Token and authentication calls come first, as in the login flow; each of them
            // receives the same canned JSON.
            CmsWrapper.getToken();
            CmsWrapper.authenticate("ann", "pw", "pico.test");
            BKeepAliveResultWrapper alive = CmsWrapper.keepAlive();
            BKeepAliveResultWrapper read = new BKeepAliveResultWrapper(new JSONObject(alive.toJsonString()));
            assertNull(read.getFr());
            BClientMessage message = (BClientMessage) read.getMsg().get(0);
            assertEquals(BClientMessage.ClientMessageTypes.RELOAD_CONFIGURATION, message.getMessageType());
            assertEquals(Collections.singletonList("7/8"), message.getParameters());
        } finally {
            cms.stop(0);
        }
    }

    @Test
    public void applicationUsersWithoutAFailureReasonReadBackFromTheirJsonText() throws Exception {
        // a CMS whose success replies name no failure reason
        HttpServer cms = replying("{\"at\":\"T1\",\"af\":0,\"authorizationToken\":\"T1\",\"operationResult\":true,"
                + "\"applicationUsers\":[{\"phoneNumber\":\"5551234\",\"username\":\"ann\"}]}");
        try {
            CmsWrapper.getToken();
            CmsWrapper.authenticate("ann", "pw", "pico.test");
            // The query uses the prefix 555 and an empty list; the canned reply lists one user,
            // whose name must survive the round trip.
            BApplicationUsersQueryResultWrapper users = CmsWrapper.queryApplicationUsers("555", new ArrayList());
            BApplicationUsersQueryResultWrapper read = new BApplicationUsersQueryResultWrapper(new JSONObject(users.toJsonString()));
            assertTrue(read.isOperationResult());
            assertNull(read.getFailureReason());
            assertEquals("ann", read.getApplicationUsers().get(0).getUsername());
        } finally {
            cms.stop(0);
        }
    }

    @Test
    public void applicationUsersRequestWithoutEntriesReadsBackFromItsJsonText() throws Exception {
        // The request JSON has only a country and no entries key; reading it back must give an
        // empty entries list, which the test checks with isEmpty.
        BApplicationUsersQueryRequest request = new BApplicationUsersQueryRequest(new JSONObject("{\"country\":\"IL\"}"));
        BApplicationUsersQueryRequest read = new BApplicationUsersQueryRequest(new JSONObject(request.toJsonString()));
        assertEquals("IL", read.getCountry());
        assertTrue(read.getEntries().isEmpty());
    }

    @Test
    public void combinedLoginResultReadsBackFromItsJsonText() throws Exception {
        activated("pat");
        BCombinedLoginResultWrapper login = CmsWrapper.combinedLogin();
        // The round trip must keep the failure reason, SIP password, DTMF mode, first Wi-Fi codec,
        // the jid attribute and the first content page's text.
        BCombinedLoginResultWrapper read = new BCombinedLoginResultWrapper(new JSONObject(login.toJsonString()));
        assertEquals(login.getFr(), read.getFr());
        assertEquals(login.getAcc().getSc().getAp(), read.getAcc().getSc().getAp());
        assertEquals(DistributionEnums.DtmfSendMode.RTP_OUTOFBAND, read.getCc().getDsm());
        assertEquals("PCMU/8000", ((BCodec) read.getCc().getCpWifi().get(0)).getCdc());
        assertEquals("pat", read.getAttribute("com.oblezo.xmpp.jid"));
        ContentPageUpdate page = (ContentPageUpdate) read.getUiu().getCp().get(0);
        assertEquals(((ContentPageUpdate) login.getUiu().getCp().get(0)).getContent(), page.getContent());
    }

    @Test
    public void missedCallInfoReadsBackFromItsJsonText() throws Exception {
        ProvisioningServer.Account rae = activated("rae");
        // Adds one missed call to the account as three strings: G1, the caller's number and the
        // call ID, which getCallInfo with G1 and the account name is expected to return.
        rae.missedCalls.add(new String[] {"G1", "0521234567", "call-1"});
        CallInfoResultWrapper calls = CmsWrapper.getCallInfo(app, "G1", "rae");
        JSONObject json = new JSONObject(calls.toJsonString());
        CallInfoDetails call = new CallInfoDetails(json.getJSONArray("callInfo").getJSONObject(0));
        assertEquals("0521234567", call.getCaller());
        assertEquals("call-1", call.getCallId());
        // The call details are read back both from the JSON text and from toJsonObject directly,
        // and both give call-1.
        JSONObject object = calls.toJsonObject().getJSONArray("callInfo").getJSONObject(0);
        assertEquals("call-1", new CallInfoDetails(object).getCallId());
    }

    @Test
    public void requestParamsWithoutDeviceInfoWriteItAsNull() throws Exception {
        // Request parameters built from the user ID alone; uid carries that ID and mdi holds no
        // device information.
        JSONObject json = new JSONObject(new BMobileDeviceRequestParams("U1").toJsonString());
        assertEquals("U1", json.getString("uid"));
        assertTrue(json.isNull("mdi"));
    }
}
