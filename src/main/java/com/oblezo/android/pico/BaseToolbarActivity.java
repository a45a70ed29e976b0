/*
 * Base activity that inserts a toolbar above each layout and keeps it showing the current network
 * state. onCreate registers the instance as the app's current activity and adds recent-event and
 * XMPP connection listeners; onDestroy removes the same listener objects. onResume and onPause add
 * and remove the location listener under matching conditions. onResume, refreshToolbar and focus
 * changes then run openTCScreen, which maps the data mode to a status icon. Alert dialogs share
 * one static slot, so only one shows at a time across all instances.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.XmppCallbackHandler;
import com.oblezo.android.engine.xmpp.XmppConnectedListener;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.RecentListener;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.location.StatusListener;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.net.WifiConfigUtils;
import com.oblezo.android.pico.pelephone.PelephoneLoginActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.receivers.PhoneDataStateListener;
import com.oblezo.log.AppLogger;

public class BaseToolbarActivity extends BaseActivity {
	
	public static String		jidExtra;
	/**
	 * Static and shared by every instance, so an alert showing in one activity blocks new alerts
	 * in all of them.
	 */
	public static Dialog		currentDialog;
	
	/**
	 * Created in onCreate; until then it is null, and refreshToolbar does nothing.
	 */
	public Handler				handler;
	
	String						activityName;

	private ProgressDialog				progressDialog;
	
	static {
		jidExtra = "JID";
		currentDialog = null;
	}
	
	/**
	 * Releases the active-call lock only when the flag resource is set, mirroring the condition
	 * startCallServices uses to acquire it.
	 */
	public static void stopCallServices() {
		
		if (PicoUtils.getFlagResource(StringIds.nu)) {
			LockManager.releaseActiveCallLock();
		}
		
	}
	
	public final void showConfirmDialog(DialogInterface.OnClickListener listener) {
		showAlertDialog(this, getString(StringIds.gb), getString(StringIds.fZ), listener,
				getString(StringIds.ga));
	}
	
	/**
	 * Acts only on disconnection and posts the toast to the current activity's handler; the cast
	 * requires that activity to be a BaseToolbarActivity, and nothing is shown when there is no
	 * current activity.
	 */
	public final void onXmppError(boolean connected, int stringRes) {
		if (connected == false) {
			AppLogger.debug("BaseActivity", "xmpp error");
			
			Activity activity = PhApp.getCurrentActivity();
			
			if (activity != null) {
				((BaseToolbarActivity) activity).handler.post(new ToastTask(this, stringRes));
			}
			
		}
	}
	
	public final void showWarningDialog(DialogInterface.OnClickListener listener) {
		showAlertDialog(this, getString(StringIds.ge), getString(StringIds.gc), listener,
				getString(StringIds.gd));
	}
	
	public static int getAlertIcon() {
		return android.R.drawable.ic_dialog_alert;
	}
	
	public static int getPlayIcon() {
		return android.R.drawable.ic_media_play;
	}
	
	public static void startCallServices() {
		
		if (PicoUtils.getFlagResource(StringIds.nu)) {
			LockManager.acquireActiveCallLock();
		}
		
	}
	
	/**
	 * Returns true only in an RTL locale and only when Build.MODEL exactly equals an entry of the
	 * model string array; every other case returns false.
	 */
	public static boolean isModelListed() {
		
		boolean result = false;
		if (isRtlLocale()) {
			
			Context ctx = AppContext.getContext();
			String[] models = ctx.getResources().getStringArray(ArrayIds.h);
			String currentModel = Build.MODEL;
			
			AppLogger.debug("BaseActivity", "Model: " + currentModel);
			
			for (int i = 0; i < models.length; i++) {
				if (models[i].equals(currentModel)) {
					return true;
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Replaces any running frame animation with a static icon. The click listener that shows title
	 * and detail text is attached only while iconClickable is set. The status icon is hidden
	 * unless both flag resources are set; otherwise its image follows the XMPP login state. Its
	 * profile click listener is attached in either case.
	 */
	private void showStatusIcon(int iconId, int titleId, int detailId) {
		
		if (animationIcon != null) {
			animationIcon.setVisibility(View.VISIBLE);
			stopIconAnimation();
			animationIcon.setImageResource(iconId);
			if (iconClickable)
				animationIcon.setOnClickListener(new ConnectionImageInfoClickListener(this,
						titleId, detailId));
		}
		
		if (statusIcon != null) {
			if (!PicoUtils.getFlagResource(StringIds.oo)
					|| !PicoUtils.getFlagResource(StringIds.kA)) {
				statusIcon.setVisibility(View.GONE);
			} else {
				
				statusIcon.setVisibility(View.VISIBLE);
				if (XmppAdapter.getInstance().isLoggedIn()) {
					statusIcon.setImageResource(DrawableIds.P);
				} else {
					statusIcon.setImageResource(DrawableIds.O);
				}
				
			}
			statusIcon.setOnClickListener(new XmppProfileClickListener(this));
		}
		
	}
	
	/**
	 * A request made while another dialog is showing is dropped after a log line, and its listener
	 * is never called. A null title simply leaves the dialog untitled.
	 */
	private void showAlertDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener, String actionTitle) {
		
		if (currentDialog != null && currentDialog.isShowing()) {
			AppLogger.debug("BaseActivity", "Dialog is showing already");
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (title != null) builder.setTitle(title);
			
			builder.setIcon(getAlertIcon());
			builder.setMessage(message);
			
			// The caller's listener is wrapped in DialogClickProxy rather than attached directly.
			builder.setPositiveButton(actionTitle, new DialogClickProxy(this, listener));
			currentDialog = builder.create();
			currentDialog.show();
		}
		
	}
	
	/**
	 * pelephoneToggle is found only in openTCScreen, so it is null before the first status
	 * refresh. The listeners are set before setChecked, so restoring the saved state fires the
	 * checked-change listener whenever the stored value differs from the current one.
	 */
	public final void updatePelephoneToggle(boolean b) {
		if (PicoUtils.getFlagResource(StringIds.iF)) {
			if (pelephoneToggle != null) {
				pelephoneToggle.setOnClickListener(new PelephoneToggleClickListener(this));
				pelephoneToggle.setOnCheckedChangeListener(new BaseToolbarCheckedChangeListener(this));
				pelephoneToggle.setChecked(Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED));
				pelephoneToggle.setEnabled(Prefs.getBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED));
				
				AppLogger.debug("BBB", "cb show = " + b);
				if (b) pelephoneToggle.setVisibility(View.VISIBLE);
				else
					pelephoneToggle.setVisibility(View.GONE);
			} else
				AppLogger.debug("BBB", "cb = null");
		}

	}
	
	/**
	 * Stays null until openTCScreen looks it up; stopIconAnimation relies on its exception handler
	 * to cope with that.
	 */
	private ImageView		animationIcon	= null;
	private ImageView		statusIcon;
	ToggleButton			pelephoneToggle	= null;
	private View			headerView		= null;
	public Toolbar			toolbar;
	/**
	 * Read only inside setContentView(int), so it must be set before that call to take effect.
	 */
	public boolean			showToolbar		= true;
	public boolean			iconClickable	= true;
	public boolean			toolbarLocked	= false;
	
	@Override
	public void finish() {
		AppLogger.debug("BaseActivity", "close " + this);
		super.finish();
	}
	
	@Override
	public Resources getResources() {
		return PhApp.customResource;
	}
	
	public boolean	titleVisible	= true;
	
	public boolean	resumed			= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created before super.onCreate so that work posted during the base class's
		// setup finds it ready.
		resumed = true;
		handler = new Handler();
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();
		PhApp.setCurrentActivity(this);
		CallbackRegistry.addRecentListener(stateListener);
		XmppCallbackHandler.addConnectedListener(xmppListener);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppLogger.debug("BaseActivity", "onCreateOptionsMenu: " + menu.hasVisibleItems());
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	protected void onDestroy() {
		stopIconAnimation();
		// Clears the current activity unconditionally, as onPause also does.
		PhApp.setCurrentActivity(null);
		CallbackRegistry.removeRecentListener(stateListener);
		XmppCallbackHandler.removeConnectedListener(xmppListener);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resumed = true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
			// Menu item id 2001 opens the settings start tab; every other item goes to the
			// superclass.
			case 2001:
				PicoStartTab.startTab(StartTabType.SETTINGS, null);
				break;
			
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

	public StatusListener	locationListener	= new LocationPolicyListener(this);
	
	RecentListener			stateListener	= new ToolbarActivityListener(this);
	private XmppConnectedListener	xmppListener	= new ConnectivityListener(this);
	
	@Override
	public void onPause() {
		resumed = false;
		PhApp.setCurrentActivity(null);
		
		// The location listener is not used by the two Pelephone activities; this is the same
		// condition onResume uses to add it, so additions and removals stay balanced.
		if (PicoUtils.getFlagResource(StringIds.no)
				&& !(this instanceof PelephoneInActivity)
				&& !(this instanceof PelephoneLoginActivity)) {
			LocationManagerWrapper.removeListener(locationListener);
		}
		super.onPause();
		
	}
	
	/**
	 * Positions the custom toggle view by its left margin. The margin is 40dp when the menu has
	 * items and the toolbar's left padding is not 12 px, 36dp when it is 12, and 0 with no menu.
	 * The dp value is converted to pixels, the visible toggle button's width is subtracted, and
	 * the connection icon's width is added when the profile image is gone. Example: 40dp at
	 * density 2 gives 80px, minus a 50px toggle, plus a 48px icon, which yields 78px. This
	 * requires toolbar to have been set by setContentView(int).
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean hasMenu = menu.size() > 0 ? true : false;
		AppLogger.debug("BaseActivity", "onPrepareOptionsMenu: " + menu.hasVisibleItems());
		AppLogger.debug("BaseActivity", "onPrepareOptionsMenu: " + menu.size());
		
		AppLogger.debug("BaseActivity", "adjustTitleBar, hasMenu: " + hasMenu);
		int layoutMarginLeftInPixel = 0;
		int layoutMarginLeft = 0;
		
		ToggleButton toggleButton = (ToggleButton) toolbar.findViewById(ViewIds.iC);
		
		int toggleWidth = 0;
		if (toggleButton.getVisibility() != View.GONE) {
			toggleWidth = toggleButton.getWidth();
		}
		AppLogger.debug("BaseActivity", "toolBar.getPaddingLeft(); " + toolbar.getPaddingLeft());
		
		if (hasMenu) {
			if (toolbar.getPaddingLeft() != 12) {
				layoutMarginLeft = 40;
			} else {
				layoutMarginLeft = 36;
			}
		}
		
		AppLogger.debug("BaseActivity", "layoutMarginLeft: " + layoutMarginLeft);
		
		final Resources r = getResources();
		layoutMarginLeftInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, layoutMarginLeft, r.getDisplayMetrics());
		layoutMarginLeftInPixel = layoutMarginLeftInPixel - toggleWidth;
		AppLogger.debug("BaseActivity", "layoutMarginLeftInPixel: " + layoutMarginLeftInPixel);
		
		layoutMarginLeft = 0;
		layoutMarginLeftInPixel = layoutMarginLeftInPixel + layoutMarginLeft;
		AppLogger.debug("BaseActivity", "layoutMarginLeft: " + layoutMarginLeft);
		AppLogger.debug("BaseActivity", "layoutMarginLeftInPixel: " + layoutMarginLeftInPixel);
		
		int iconsWidth = 0;
		
		ImageView xmppProfileImage = (ImageView) toolbar.findViewById(ViewIds.jQ);
		if (xmppProfileImage.getVisibility() == View.GONE) {
			ImageView connetctionImage = (ImageView) toolbar.findViewById(ViewIds.iB);
			iconsWidth = connetctionImage.getWidth();
		}
		layoutMarginLeftInPixel = layoutMarginLeftInPixel + iconsWidth;
		
		AppLogger.debug("BaseActivity", "layoutMarginLeft: " + iconsWidth);
		AppLogger.debug("BaseActivity", "layoutMarginLeftInPixel: " + layoutMarginLeftInPixel);
		
		ImageView customToggle = (ImageView) findViewById(ViewIds.iF);
		
		// The cast requires the custom toggle's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) customToggle.getLayoutParams();
		lp.setMargins(layoutMarginLeftInPixel, 0, 0, 0);
		customToggle.setLayoutParams(lp);
		
		return super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public void onResume() {
		resumed = true;
		// For the location use
		
		if (PicoUtils.getFlagResource(StringIds.no) 
				&& !(this instanceof PelephoneInActivity)
				&& !(this instanceof PelephoneLoginActivity)) {
			LocationManagerWrapper.addListener(locationListener);
		}
		
		
		// The activity is visible.
		
		PhApp.setCurrentActivity(this);
		super.onResume();
		refreshToolbar();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The status icon is re-evaluated on every focus change, whether focus is gained or lost.
		super.onWindowFocusChanged(hasFocus);
		this.openTCScreen();
	}
	
	/**
	 * Defers the status update through the handler rather than running it inline.
	 */
	public final void refreshToolbar() {
		
		if (handler != null) {
			handler.post(new BaseToolbarDeferredRunnable(this));
		}
	}
	
	final void runDeferred() {
		openTCScreen();
	}
	
	/**
	 * The three toolbar views are looked up while animationIcon is still null, so a failed lookup
	 * is retried on the next call. The data mode is derived from the push-mode preference, and
	 * each mode selects an icon plus title and detail strings for its click info; an unhandled
	 * mode leaves the icons unchanged.
	 */
	private void openTCScreen() {
		if (animationIcon == null) {
			animationIcon = (ImageView) findViewById(ViewIds.iB);
			statusIcon = (ImageView) findViewById(ViewIds.jQ);
			pelephoneToggle = (ToggleButton) findViewById(ViewIds.iC);
		}
		
		NetworkUtils.DataMode current = NetworkUtils.getDataMode(Prefs.getBoolean(PrefKey.PUSH_MODE_CALL));

		switch (current) {
			case MOBILE_ACTIVE: {
				
				// An active mobile connection shows one of two icons depending on whether the
				// network is reported as slow.
				if (PhoneDataStateListener.getInstance().isSlowNetwork()) {
					showStatusIcon(DrawableIds.K, StringIds.aI, StringIds.aH);
				} else {
					showStatusIcon(DrawableIds.L, StringIds.aK, StringIds.aJ);
				}
				
				break;
			}
			case MOBILE_INACTIVE:
				showStatusIcon(DrawableIds.Q, StringIds.aW, StringIds.aV);
				break;
			case WIFI_INACTIVE:
				showStatusIcon(DrawableIds.M, StringIds.aM, StringIds.aL);
				break;
			case NO_NETWORK:
				showStatusIcon(DrawableIds.O, StringIds.aQ, StringIds.aP);
				break;
			case HUNG_UP:
				showStatusIcon(DrawableIds.N, StringIds.aO, StringIds.aN);
				break;
			case WIFI_ACTIVE: {
				boolean secured = false;
				
				WifiConfiguration config = WifiConfigUtils.getCurrentConfiguration();
				if (config != null) {
					// Any security type other than 0 counts as secured; with no current
					// configuration, the network counts as unsecured.
					secured = WifiConfigUtils.getSecurityType(config) != 0;
				}
				
				if (secured) {
					showStatusIcon(DrawableIds.P, StringIds.aU, StringIds.aT);
				} else {
					if (animationIcon != null) {
						animationIcon.setVisibility(View.VISIBLE);
						stopIconAnimation();
						// An unsecured Wi-Fi network gets a frame animation rather than a static
						// icon; the cast below requires the resource to be an AnimationDrawable.
						animationIcon.setImageResource(LayoutResourceIds.layoutId);
						final AnimationDrawable frameAnimation = (AnimationDrawable) animationIcon.getDrawable();
						frameAnimation.start();
						if (iconClickable)
							animationIcon.setOnClickListener(new ConnectionImageLogClickListener(this, StringIds.aS, StringIds.aR));
					}
				}
				break;
			}
			
			default:
				break;
		}
		
		if (this instanceof BaseToolbarActivity == false) {
			ActivityTracker.getInstance().setLoggedIn(PhoneCommands.isLoggedIn());
		}
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The toolbar layout is inflated against contentView, which must be a ViewGroup after
		// super.setContentView. It is added at index 0 so it sits above the layout's own children.
		View toolbarView = inflater.inflate(LayoutIds.v, (ViewGroup) contentView, false);
		((ViewGroup) contentView).addView(toolbarView, 0);
		toolbar = (Toolbar) toolbarView.findViewById(ViewIds.iE);
		toolbar.setTitle("");
		if (showToolbar) {
			toolbar.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.GONE);
		}
		// The toolbar becomes the support action bar, which is what makes onPrepareOptionsMenu's
		// toolbar lookups work.
		setSupportActionBar(toolbar);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
	
	private void stopIconAnimation() {
		try {
			// Any exception is swallowed, which covers a null animationIcon. If the icon holds a
			// non-animated drawable, the cast fails and the image is left as it is.
			AnimationDrawable currentFrames = (AnimationDrawable) animationIcon.getDrawable();
			if (currentFrames != null) {
				currentFrames.stop();
			}
			animationIcon.setImageResource(0);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Shows at most one dialog, and it is not cancelable; a repeat call while one exists does
	 * nothing until hideProgress clears the field.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(StringIds.iS));
			progressDialog.setTitle(getResources().getString(StringIds.iT));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
