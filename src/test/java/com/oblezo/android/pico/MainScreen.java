/*
 * Helpers that put the app into the state its screens expect before a Robolectric test drives
 * them. providers() must run first in each test: it registers the database and contacts providers,
 * resets sync state left by an earlier test and re-keys the schema's tables by their content URIs.
 * storedContact and open call it themselves. signedUp and cmsSession add an account on the shared
 * provisioning server and point the CMMS or CMS client at it. open marks the app active, seeds a
 * login result and starts PicoStartTab, after which idle, await and fragment let a test run the
 * main looper and reach the shown fragments.
 */
package com.oblezo.android.pico;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.contacts.ContactsWriter;
import com.oblezo.android.contacts.DeviceContactsProvider;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.SyncContactManager;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.ws.cms.ApiVersion;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

import stub.provisioning.ProvisioningServer;

/**
 * The main tabs as login opens them: the app is marked active, PicoStartTab starts on the given
 * tab, and the device's contacts provider stand-in is in place.
 */
public final class MainScreen {
	public final PicoStartTab activity;
	/**
	 * The controller that built activity; tests use it for later lifecycle steps, such as
	 * SmsTest's pause-to-resume cycle. activity is read from it once, at construction.
	 */
	public final ActivityController<PicoStartTab> controller;

	private MainScreen(ActivityController<PicoStartTab> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/**
	 * Registers the program's database provider, as Android creates it before PhApp runs, and the
	 * device contacts stand-in once a test; call before the program reads or writes its tables.
	 */
	public static void providers() {
		// The authority is the application's package name plus ".DBProvider", so the provider is
		// registered under whatever package the test's application has.
		Robolectric.setupContentProvider(DBProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".DBProvider");
		// The contacts provider is set up only when none answers the contacts authority yet. A
		// test that calls providers() twice, as storedContact and then open do, keeps the first
		// DeviceContactsProvider and the rows already written to it.
		if (ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI) == null) {
			Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		}
		// The program's LocalizedResources get the system class loader, as Android's Resources
		// constructor gives it; under Robolectric that loader is outside the sandbox, so the
		// framework's spinner drawable is inflated once through the application instead.
		new ProgressBar(RuntimeEnvironment.getApplication());
		// each test is a new process to the program: the sync an earlier test's app started is over
		SyncContactManager.getInstance().unregisterListener();
		// Reset together with the listener, because static fields keep their values from the
		// previous test's app.
		BaseSyncContacts.firstSyncInProgress = false;
		// Robolectric starts PhApp first, whose database opening made the tables before the
		// provider named their address: they take it now.
		DatabaseSchema schema = DatabaseSchema.getInstance();
		// Iterates over a copy because the loop puts into the same map. Old entries are not
		// removed, so each table can then be found both under its earlier key and under its
		// content URI.
		for (BaseTable table : new ArrayList<BaseTable>(schema.tables.values())) {
			table.contentUri = table.getContentUri();
			schema.tables.put(table.contentUri, table);
		}
	}

	/**
	 * A contact stored as the add-contact screen stores it, on the device and then in the synced
	 * table, with the contacts permission granted; its id.
	 */
	public static long storedContact(String given, String family, String number) {
		// The providers must be in place before the device and synced-table writes below.
		providers();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
		Contact contact = new Contact();
		contact.setNameGiven(given);
		contact.setNameFamily(family);
		contact.setCompany("");
		contact.setCompanyTitle("");
		contact.getPhones().add(new ContactPhone(2, number));
		// The id returned by the device insert is the id the synced row is saved under, so both
		// stores refer to the same contact.
		long id = ContactsWriter.insertContact(contact, null, null, null);
		SyncContactsTable.saveContactWithId(contact, id);
		return id;
	}

	/**
	 * A new account on the provisioning stand-in, the one this device signed up with to the CMMS.
	 */
	public static ProvisioningServer.Account signedUp(String user, String password, String domain) throws Exception {
		ProvisioningServer server = ProvisioningServer.shared();
		ProvisioningServer.Account account = server.addAccount(user, password, domain);
		Context context = RuntimeEnvironment.getApplication();
		// The credentials go into the CMMSAPI preferences before init, so the client starts with a
		// signed-up user. commit() writes synchronously, so the values are there when init reads
		// them.
		context.getSharedPreferences("CMMSAPI", Context.MODE_PRIVATE).edit().putString("userName", user)
				.putString("password", password).commit();
		CmmsApi.init(context, new String[] {server.cmmsUrl()}, "pico", "en_US", 1, 0, 0, "device-1", "Android", "",
				false, false, null);
		return account;
	}

	/**
	 * A new account on the provisioning stand-in, signed in to its CMS (REST, version 7) as a
	 * login does.
	 */
	public static ProvisioningServer.Account cmsSession(String user, String password, String domain) throws Exception {
		ProvisioningServer server = ProvisioningServer.shared();
		ProvisioningServer.Account account = server.addAccount(user, password, domain);
		// The version is set before init, and getToken runs before authenticate, the order in
		// which a login makes these calls.
		CmsWrapper.setCmsVersion(ApiVersion.version7);
		CmsWrapper.init(server.cmsUrl(), server.cmsUrl(), RuntimeEnvironment.getApplication(), "pico", new ArrayList(), false);
		CmsWrapper.getToken();
		CmsWrapper.authenticate(user, password, domain);
		return account;
	}

	/**
	 * Opens the main tabs on the given tab and returns them after one run of the main looper, so
	 * fragment transactions posted during setup have already been applied.
	 */
	public static MainScreen open(StartTabType tab) {
		providers();
		LoginManager.applyAppState(AppState.ACTIVE);
		// login keeps its result for the screens that read it later
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setCc(new BSimplifiedBasicClientConfiguration());
		new OfflineLoginCache(null).save(login);
		// The cached result is always saved, but it becomes the current login result only when
		// none with a configuration is held. A result that a test set earlier, such as SmsTest's
		// with SMS enabled, is therefore kept.
		if (LoginManager.getLoginResult() == null || LoginManager.getLoginResult().getCc() == null) {
			LoginManager.setLoginResult(login);
		}
		// Android creates the audio engine service when the tabs bind it.
		TestAudioService.register();
		ActivityController<PicoStartTab> controller =
				Robolectric.buildActivity(PicoStartTab.class, PicoStartTab.createIntent(tab, null)).setup();
		MainScreen screen = new MainScreen(controller);
		screen.idle();
		return screen;
	}

	/**
	 * Runs what is posted to the main thread, fragment transactions included.
	 */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, running the main thread meanwhile, until the condition holds: background tasks of the
	 * program (AsyncTask, its own threads) post their results there.
	 */
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Ten-second limit. The condition is checked before any pause, so one that already holds
		// returns at once without running the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives background threads time to work, and the idle that follows runs what
			// they posted before the condition is checked again.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The live fragment of that class, at any depth of the activity's fragment manager.
	 */
	public <T extends Fragment> T fragment(Class<T> type) {
		// Idles first so that pending transactions have added their fragments.
		idle();
		// Returns the first fragment in the manager's list that is an instance of type, subclasses
		// included.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// A fragment that is not found fails the test instead of returning null.
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
