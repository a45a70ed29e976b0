/*
 * Gives every derived activity right-to-left layout swapping, shared startup and shutdown steps,
 * and permission-result routing. A layout id passed to setContentView is swapped for an "_rtl"
 * variant when the current language is right-to-left. The chosen layout is inflated, and
 * LayoutLoader attributes are applied to it. onCreate relaxes the thread policy, registers a kill
 * broadcast receiver that onDestroy unregisters, and makes sure a GUI handler exists. Permission
 * results are forwarded by index to PermissionManager listeners.
 */
package com.oblezo.android.pico;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.language.LayoutLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.log.AppLogger;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Compared against the lowercased language of the current language file; "iw" and "he" are
	 * both codes for Hebrew.
	 */
	private static String[] rtlLanguages = {"iw", "he", "ar"};
	private KillActivityReceiver killReceiver;

	protected boolean receiverEnabled = true;
	public int resolvedLayout = -1;
	public View contentView;
	private boolean layoutPending = false;

	/**
	 * Returns n unchanged unless the locale is RTL and a layout named like n's name plus "_rtl"
	 * exists, e.g. "main" becomes "main_rtl". Any exception also leaves n as it was.
	 */
	public static int toRtlLayout(int n) {
		if (isRtlLocale()) {
			AppLogger.debug("BaseActivity", "change layout to rtl layout if posible");
			try {
				// Look for a layout resource named like the original one with an "_rtl" suffix
				String layoutName = StringManager.getInstance().getLayoutName(n);
				if ((layoutName != null) && !layoutName.equals("")) {
					int rtlLayout = StringManager.getInstance().getLayoutId(layoutName + "_rtl");
					// An id of 0 means no such resource, so the original layout is kept.
					if (rtlLayout != 0) {
						n = rtlLayout;
						AppLogger.debug("BaseActivity", "changed layout to rtl layout");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}

	/**
	 * Any exception, such as no language file being loaded, counts as not RTL.
	 */
	public static boolean isRtlLocale() {
		boolean result = false;
		try {
			String locale = StringManager.getInstance().getLanguageFile().getLanguage();
			for (String l : rtlLanguages) {
				if (l.equals(locale.toLowerCase())) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets network and disk work run on this thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		killReceiver = new KillActivityReceiver(this);
		// Must already be false before this runs to skip registration; the receiver object is
		// created either way.
		if (receiverEnabled) {
			registerReceiver(killReceiver, IntentFilter.create("com.oblezo.android.pico.kill_action",
					"content://kill_action"));
		}
		if (PhApp.getGuiHandler() == null) {
			PhApp.setGuiHandler();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Failures are swallowed, which covers a receiver that was never registered.
			unregisterReceiver(killReceiver);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// request code used when asking for runtime permissions
			case 123:
				// Listener i is taken to belong to permission i, so listeners must be in request
				// order. The last flag tells a listener the batch is done.
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					boolean lastPermission = (i == permissions.length - 1);
					AppLogger.debug("BaseActivity", "onRequestPermissionsResult: permision: " + permission);
					AppLogger.debug("BaseActivity", "onRequestPermissionsResult: grantResult: " + grantResult);
					AppLogger.debug("BaseActivity", "isLastPermission: " + lastPermission);
					switch (grantResult) {
						case PackageManager.PERMISSION_GRANTED:
							PermissionManager.getInstance().getListeners().get(i).onEnabled(lastPermission);
							break;
						case PackageManager.PERMISSION_DENIED:
							PermissionManager.getInstance().getListeners().get(i).onDisabled(lastPermission);
							break;
						default:
					}
				}
				break;
			default:
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		if (layoutPending) {
			layoutPending = false;
			LayoutLoader.applyXmlAttributes(contentView, resolvedLayout);
		}
		super.onResume();
	}

	@Override
	public void setContentView(final int n) {
		resolvedLayout = toRtlLayout(n);
		// Inflated without a parent and kept in contentView so the same view gets the attribute
		// pass.
		contentView = View.inflate(this, resolvedLayout, null);
		setContentView(contentView);
		LayoutLoader.applyXmlAttributes(contentView, resolvedLayout);
	}

	@Override
	public void setContentView(final View rootView) {
		super.setContentView(rootView);
	}
}
