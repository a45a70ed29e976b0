/*
 * Counts the application's started activities and tells registered listeners when the count leaves
 * zero (foreground) or returns to it (background). get creates the single instance and hooks it
 * into the Application's lifecycle callbacks, so it must run before the first activity starts for
 * the count to match. Only the started and stopped callbacks act; the others are empty.
 */
package com.ixlator.android.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the application's first activity starts (foreground) and when its
 * last started activity stops (background). One instance per process, registered on the
 * Application through get().
 */
public class ForegroundDetectAC implements Application.ActivityLifecycleCallbacks {

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	private static ForegroundDetectAC instance;

	/**
	 * A copy-on-write list, so a listener may add or remove listeners from inside its own callback
	 * while the loop keeps iterating the snapshot it began with.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int started = 0;

	public static synchronized ForegroundDetectAC get(Context context) {
		if (instance == null) {
			instance = new ForegroundDetectAC();
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment: only the start that moves the count from 0 to 1 notifies; a second
		// activity starting before the first stops takes it to 2 silently.
		if (started++ == 0) {
			for (Listener listener : listeners) {
				listener.onBecameForeground();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The zero guard keeps the count from going negative when get ran after some activities
		// had already started, so more of them stop than were counted.
		if (started > 0 && --started == 0) {
			for (Listener listener : listeners) {
				listener.onBecameBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
