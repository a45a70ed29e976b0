/*
 * Runs CmmsApi's login, signup, address book, balance, domain, language file and social calls
 * against a ProvisioningServer that is started before each test and stopped after it. Each test
 * first adds its accounts on the server, then writes the matching credentials to the app's
 * preferences and calls CmmsApi.init, so every later CmmsApi call works from what init set up. The
 * server's account records are then inspected to see what the calls did.
 */
package com.ixlator.android.cmms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixlator.android.cmms.api.AddressBookSyncResponse;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.LoginResponse;
import com.ixlator.android.cmms.api.RawAddressBookEntry;
import com.ixlator.android.cmms.api.ResourceAllocation;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.ixlator.android.cmms.api.ServiceDefinition;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.provisioning.ProvisioningServer;

/**
 * The CMMS jobs through CmmsApi, as the login, carrier and settings tasks call it, against the
 * provisioning stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmmsApiTest {
    private static final String DEVICE = "356938035643809";
    private ProvisioningServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ProvisioningServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The phone-state permission and a fixed device id are in place before any test calls
        // init.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE);
    }

    /** What the app keeps after a signup: the user name and password CmmsApi.init reads back. */
    private void init(String user, String password) {
        // commit writes synchronously, so the values are already stored when CmmsApi.init runs on
        // the next line.
        app.getSharedPreferences("CMMSAPI", Context.MODE_PRIVATE).edit()
                .putString("userName", user).putString("password", password).commit();
        CmmsApi.init(app, new String[] {server.cmmsUrl()}, "Paltel", "en_US", 1, 0, 0, "uid", "test", "cfg", false, false, null);
    }

    /**
     * Returns the key's value from the first ServiceDefinition of that type, or null when no
     * service matches; every element must be a ServiceDefinition, or the cast fails.
     */
    private static String attribute(List services, String serviceType, String key) {
        for (Object o : services) {
            ServiceDefinition s = (ServiceDefinition) o;
            if (s.getServiceType().equals(serviceType)) {
                return s.getAttribute(key);
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithGoodAndBadPassword() throws Exception {
        ProvisioningServer.Account alice = server.addAccount("alice", "secret", "pico.test");

        init("alice", "secret");
        LoginResponse login = CmmsApi.login();
        assertEquals("alice", attribute(login.getServices(), "com.ixlator.cmms.service.call", "com.ixlator.cmms.application.call.username"));
        // The call service carries the account's sipPassword, not the login password secret.
        assertEquals(alice.sipPassword, attribute(login.getServices(), "com.ixlator.cmms.service.call", "com.ixlator.cmms.application.call.authentication.password"));
        assertEquals("pico.test", attribute(login.getServices(), "com.ixlator.cmms.service.chat", "com.ixlator.cmms.application.chat.domain.name"));
        // The first resource is the SBC, on the server's SIP port.
        ResourceAllocation sbc = (ResourceAllocation) login.getResources().get(0);
        assertEquals("com.ixlator.resource.voip.sbc", sbc.getResourceType());
        assertEquals(server.sipPort, sbc.getPort());
        // One successful login leaves exactly one device on the account.
        assertEquals(1, alice.devices.size());

        init("alice", "wrong");
        try {
            CmmsApi.login();
            fail("a wrong password must not log in");
        } catch (JsonManagerException e) {
            assertEquals(5, e.getErrorCode());
        }
    }

    @Test
    public void firstInitInDirectModePicksAServer() throws Exception {
        server.addAccount("jill", "pw", "pico.test");
        app.getSharedPreferences("CMMSAPI", Context.MODE_PRIVATE).edit()
                .putString("userName", "jill").putString("password", "pw").commit();
        // This is the same setup as init, but with true in the first of init's two trailing flags,
        // the mode this test is named for; login must still reach the one server given.
        CmmsApi.init(app, new String[] {server.cmmsUrl()}, "Paltel", "en_US", 1, 0, 0, "uid", "test", "cfg", true, false, null);
        assertNotNull(CmmsApi.login());
    }

    @Test
    public void signupValidatesThePhoneAndLogsIn() throws Exception {
        // Placeholder credentials are used, because no account exists until the signup completes.
        init("-", "-");
        CmmsApi.requestValidationFull("-", "15550004444", "US", "en", false, null, "15550004444", "dave@pico.test", "key");
        // The code the server issued for the number is handed back, after which CmmsApi holds the
        // new account's user name and password.
        CmmsApi.completeSignUp(server.validationCode("15550004444"));
        ProvisioningServer.Account dave = server.account(CmmsApi.getUserName());
        assertNotNull(dave);
        assertEquals(dave.password, CmmsApi.getPassword());

        assertEquals(dave.user, attribute(CmmsApi.login().getServices(), "com.ixlator.cmms.service.call", "com.ixlator.cmms.application.call.username"));
        try {
            // A second completion with any code fails with error 7, because the validation request
            // has been used up.
            CmmsApi.completeSignUp("000000");
            fail("a validation request serves one signup");
        } catch (JsonManagerException e) {
            assertEquals(7, e.getErrorCode());
        }
    }

    @Test
    public void addressBookSyncReturnsTheContactsThatUseTheService() throws Exception {
        server.addAccount("erin", "pw", "pico.test");
        ProvisioningServer.Account bob = server.addAccount("bob", "pw", "pico.test");
        // The number is stored with a plus sign and spaces, while the address book sends
        // 15550002222, so the match has to ignore that formatting.
        bob.phone = "+1 555 000 2222";
        init("erin", "pw");

        List added = Arrays.asList(
                new RawAddressBookEntry("1", "Bob", "", "", Collections.emptyList(), Arrays.asList("15550002222")),
                new RawAddressBookEntry("2", "Carol", "", "", Arrays.asList("carol@pico.test"), Arrays.asList("15550003333")));
        // Only Bob has an account, so one of the two entries comes back; the server still stores
        // both, in the order given.
        AddressBookSyncResponse sync = CmmsApi.queryRecords(true, added, Collections.emptyList(), Collections.emptyList());
        assertEquals(1, sync.getEntries().size());
        assertTrue(sync.getEntries().get(0).toString().contains("userId=" + bob.userId));
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(server.account("erin").addressBook.keySet().toArray()));

        List deleted = Arrays.asList(new RawAddressBookEntry("2", "Carol", "", "", Collections.emptyList(), Collections.emptyList()));
        // With false as the first argument and only a deletion, the call returns nothing and
        // leaves only entry 1 on the server.
        assertEquals(0, CmmsApi.queryRecords(false, Collections.emptyList(), Collections.emptyList(), deleted).getEntries().size());
        assertEquals(Collections.singleton("1"), server.account("erin").addressBook.keySet());
    }

    @Test
    public void balanceKeepAliveAndDomainLookups() throws Exception {
        ProvisioningServer.Account frank = server.addAccount("frank", "pw", "frank.test");
        frank.phone = "15550005555";
        frank.balance = 12.5;
        init("frank", "pw");
        CmmsApi.login();

        // A delta of 0.0 means the balance must come back exactly as it was set.
        assertEquals(12.5, CmmsApi.getSubscription().getValue(), 0.0);
        assertNotNull(CmmsApi.renewSession());
        assertEquals("frank.test", CmmsApi.fetchUsage("15550005555").getDomainName());
        assertFalse(CmmsApi.fetchInfo("frank.test", "android").getDomainLanguages().isEmpty());

        // Status 2, set through connectTo, is stored on the account and read back by
        // getStatusCode.
        assertTrue(CmmsApi.connectTo("frank", 2));
        assertEquals(2, frank.clientStatus);
        assertEquals(2, CmmsApi.getStatusCode("frank"));
    }

    @Test
    public void languageFileIsFetchedOnceAndThenUnchanged() throws Exception {
        server.addAccount("gina", "pw", "pico.test");
        server.addLanguage("fr", "3", "bonjour=Bonjour\n");
        init("gina", "pw");
        File file = new File(app.getFilesDir(), "lang/fr.txt");

        // Asking with version 1 while the server holds version 3 fetches the file, writes it to
        // the path and reports version 3.
        ClientLanguageResourceResult first = CmmsApi.authenticate(null, "fr", "Android", "1", file.getPath(), false);
        assertTrue(first.isOperationResult());
        assertEquals("3", first.getLanguageVersion());
        assertEquals(ResponseStatus.NONE, first.getFailureReason());
        assertTrue(file.length() > 0);

        // Asking with the version already held gives NOT_MODIFIED; an unknown language gives
        // NOT_FOUND.
        ClientLanguageResourceResult again = CmmsApi.authenticate(null, "fr", "Android", "3", file.getPath(), false);
        assertEquals(ResponseStatus.NOT_MODIFIED, again.getFailureReason());
        assertEquals(ResponseStatus.NOT_FOUND, CmmsApi.authenticate(null, "xx", "Android", "1", file.getPath(), false).getFailureReason());
    }

    @Test
    public void languageFileThatCannotBeSavedIsNotReportedFetched() throws Exception {
        server.addAccount("kim", "pw", "pico.test");
        server.addLanguage("de", "2", "hallo=Hallo\n");
        init("kim", "pw");
        File notADirectory = new File(app.getFilesDir(), "lang");
        // A plain file named lang makes the parent of de.txt a non-directory, so the fetched text
        // cannot be written.
        notADirectory.createNewFile();

        ClientLanguageResourceResult result = CmmsApi.authenticate(null, "de", "Android", "1", new File(notADirectory, "de.txt").getPath(), false);
        assertFalse(result.isOperationResult());
    }

    @Test
    public void socialContactsAreTheUsersOnTheSameNetwork() throws Exception {
        server.addAccount("hal", "pw", "pico.test").socialNetworks.put("facebook", "t1");
        server.addAccount("ina", "pw", "pico.test");
        init("ina", "pw");

        CmmsApi.updateProfile("facebook", "t2");
        assertEquals("t2", server.account("ina").socialNetworks.get("facebook"));
        // Both users are on facebook, yet only hal is listed, so the caller is left out of its own
        // results.
        List users = CmmsApi.removeFromContacts("facebook", "ALL", 1).getApplicationUsers();
        assertEquals(1, users.size());
        assertEquals("hal", ((SocialApplicationContact) users.get(0)).getUsername());

        // setAccountDomain with the network name removes ina's link to that network on the server.
        CmmsApi.setAccountDomain("facebook");
        assertFalse(server.account("ina").socialNetworks.containsKey("facebook"));
    }
}
