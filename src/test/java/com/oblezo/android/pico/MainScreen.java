package com.oblezo.android.pico;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.oblezo.android.contacts.DeviceContactsProvider;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main tabs as login opens them: the app is marked active, PicoStartTab starts on the given
 * tab, and the device's contacts provider stand-in is in place.
 */
public final class MainScreen {
	public final PicoStartTab activity;

	private MainScreen(PicoStartTab activity) {
		this.activity = activity;
	}

	/**
	 * Registers the device contacts stand-in; call before the program reads native contacts.
	 */
	public static void deviceContacts() {
		Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
	}

	public static MainScreen open(StartTabType tab) {
		LoginManager.applyAppState(AppState.ACTIVE);
		ActivityController<PicoStartTab> controller =
				Robolectric.buildActivity(PicoStartTab.class, PicoStartTab.createIntent(tab, null)).setup();
		MainScreen screen = new MainScreen(controller.get());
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
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The live fragment of that class, at any depth of the activity's fragment manager.
	 */
	public <T extends Fragment> T fragment(Class<T> type) {
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
