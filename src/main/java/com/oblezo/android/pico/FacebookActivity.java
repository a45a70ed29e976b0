/*
 * Manages connecting to and disconnecting from Facebook. onCreate initialises the SDK, logs a hash
 * of each signature in the app package and registers as SocialManager's connection listener. It
 * then wires the LoginButton to a callback manager and picks the logout or retry button from the
 * stored Facebook token. Activity results are passed to the callback manager so the login callback
 * can run. SocialManager reports back through onConnectFinished and onDisconnectFinished: on
 * success both run the static loginCallback and leave through openTCScreen, and on failure both
 * show an error dialog. The "START_APP" extra decides whether leaving opens the start tab and
 * whether retry can be shown.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.AccessTokenTracker;
import com.facebook.login.widget.LoginButton;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialCallback;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.log.AppLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookActivity extends BaseToolbarActivity implements SocialCallback {

	private CallbackManager callbackManager;
	private LoginButton loginButton;
	boolean connectionFailed;
	/**
	 * Read from the "START_APP" intent extra, defaulting to false.
	 */
	private boolean startAppRequested;

	/**
	 * Static, so it is shared by every instance; it may be null and is checked before each use.
	 */
	public static ActionCallback loginCallback;

	AccessTokenTracker accessTokenTracker;
	Button facebookButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The LoginButton's result arrives here; without this forward the FacebookLoginCallback
		// registered in onCreate would never run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		// The SDK is set up before the layout holding the LoginButton is inflated.
		com.facebook.FacebookSdk.sdkInitialize(context);

		// Logs the key hash of each signature of the app package
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Each signature is hashed with "SHA" and Base64-encoded with flag 0 for the debug
				// log; if either exception is thrown the logging is skipped and onCreate goes on.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encodeToString(md.digest(), 0));
				AppLogger.debug("FacebookActivity", something);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		setContentView(LayoutIds.FACEBOOK_LAYOUT);
		SocialManager.getInstance().setConnectionListener(this);
		startAppRequested = getIntent().getBooleanExtra("START_APP", false);
		String socialName = null;
		// Check if the user is logged in
		socialName = Prefs.getString(PrefKey.FACEBOOK_TOKEN);
		facebookButton = (Button) findViewById(ViewIds.FACEBOOK_BUTTON);
		loginButton = (LoginButton) findViewById(ViewIds.FACEBOOK_LOGIN_BUTTON);
		loginButton.setReadPermissions("user_friends");
		loginButton.setReadPermissions("public_profile");
		loginButton.setReadPermissions("email");

		callbackManager = new CallbackManagerImpl();
		// Callback registration
		loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));

		accessTokenTracker = new FacebookTokenTracker(this);
		facebookButton.setOnClickListener(new FacebookLogoutClickListener(this));
		Button retryButton = (Button) findViewById(ViewIds.RETRY_BUTTON);
		retryButton.setOnClickListener(new FacebookRetryClickListener(this));
		// With a token and START_APP true, logout is shown and retry hidden; without a token and
		// START_APP false, both are hidden, because the check below overrides retry.
		if (socialName != null) {
			facebookButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
		} else {
			facebookButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
		}
		if (!startAppRequested) {
			retryButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The tracker created in onCreate is stopped here, so onCreate must have run.
		super.onDestroy();

		// Stop the tracker when it is no longer needed
		accessTokenTracker.stopTracking();
	}

	final void openTCScreen() {
		// The start tab opens only when START_APP was requested; the activity finishes in every
		// case.
		if (startAppRequested) {
			PicoStartTab.startTab(null, null);
		}
		finish();
	}

	private String getErrorMessage(int errorCode) {
		String message;
		switch (errorCode) {
			// Codes 41 and 42 get their own messages; any other code gets the generic connect
			// error.
			case 41:
				message = getString(StringIds.ERROR_CODE_41_MESSAGE);
				break;
			case 42:
				message = getString(StringIds.ERROR_CODE_42_MESSAGE);
				break;
			default:
				message = getString(StringIds.SOCIAL_CONNECT_ERROR_MESSAGE);
				break;
		}

		return message;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final void onConnectFinished(boolean success, int errorCode) {
		AppLogger.debug("FacebookActivity", "onConnectToSocial");
		// The progress dialog is hidden before either outcome is handled.
		hideProgress();
		if (success) {
			if (loginCallback != null) {
				loginCallback.onAction();
			}
			openTCScreen();
		} else {
			// After a failed connect the Facebook login is also logged out, and the error dialog
			// gets a retry callback.
			connectionFailed = true;
			com.facebook.login.LoginManager.getInstance();
			com.facebook.login.LoginManager.getInstance().logOut();
			DialogHelper.showDialog(FacebookActivity.this, new FacebookRetryCallback(this),
					getErrorMessage(errorCode), getString(StringIds.SOCIAL_ERROR_TITLE), true);

		}
	}

	@Override
	public final void onDisconnectFinished(boolean success, int errorCode) {
		AppLogger.debug("FacebookActivity", "onDisconnectToSocial");
		hideProgress();
		if (success) {
			if (loginCallback != null) {
				loginCallback.onAction();
			}
			openTCScreen();
		} else {
			// A failed disconnect only shows the error with a no-op callback; it neither logs out
			// nor sets connectionFailed.
			DialogHelper.showDialog(FacebookActivity.this, new FacebookNoOpCallback(this),
					getErrorMessage(errorCode), getString(StringIds.SOCIAL_ERROR_TITLE), true);
		}
	}

	/** Signed out of Facebook: nothing left to sync. */
	static void onLoggedOut(FacebookActivity activity) {
		activity.facebookButton.setVisibility(View.GONE);
	}
}
