/*
 * Shows an exit screen with three buttons, each shown or hidden by flag resources and each given
 * its own listener. runWithConfirmation builds a two-button alert from string resources and a
 * caller-supplied confirm listener. exitApp resets the app state, disconnects XMPP, stops the
 * engine, clears the stored customer, device and user values, and then updates the account state
 * from the cleared session. showProgress and hideProgress share the progressDialog field, so at
 * most one progress dialog is open at a time.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.oblezo.android.engine.xmpp.XmppEngine;
import com.oblezo.android.engine.xmpp.connection.XmppConnection;
import com.oblezo.android.pico.account.AccountState;
import com.oblezo.android.pico.prefs.CustomerPrefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.state.AppState;
import com.oblezo.log.dialog.DialogUtils;
import com.oblezo.ws.session.WsSession;

/**
 * Exit activity with up to three optional buttons.
 */
public class ExitActivity extends BaseToolbarActivity {
	static String TAG = "ExitActivity";
	private ProgressDialog progressDialog;

	// shows an alert dialog with the given title and message resources
	static void runWithConfirmation(ExitActivity activity, DialogInterface.OnClickListener listener, int titleId,
			int messageId) {
		// Cancel always goes to a no-op listener; only the confirm button runs the given listener.
		ExitDialogNoOpListener cancelListener = new ExitDialogNoOpListener(activity);
		String title = activity.getString(titleId);
		String message = activity.getString(messageId);
		String confirmText = activity.getString(StringIds.EXIT_DIALOG_CONFIRM_TEXT);
		// Argument order is cancel listener and text, then confirm listener and text, then the
		// icon.
		DialogUtils.showDialog(activity, title, message, cancelListener,
				activity.getString(StringIds.EXIT_DIALOG_CANCEL_TEXT), listener, confirmText,
				android.R.drawable.ic_dialog_alert);
	}

	// clears the stored account data and connection state
	static void exitApp() {
		// Resets the app state to 0 before the connection and engine are shut down.
		AppState.getInstance().setState(0);
		XmppConnection.getInstance().disconnect();
		XmppEngine.getInstance().stop();
		// The stored customer id must be read here, before the next line clears it, or setActive
		// would receive null.
		CustomerPrefs.setActive(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
		Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
		Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, null);
		Prefs.setString(PrefKey.UPC_USERNAME, null);
		WsSession.clear();
		// Runs after WsSession.clear(), so it is passed whatever getCurrent returns once the
		// session is cleared.
		AccountState.update(true, WsSession.getCurrent(), false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.EXIT_LAYOUT);
		Button but1 = (Button) findViewById(ViewIds.EXIT_FIRST_BUTTON);
		Button but2 = (Button) findViewById(ViewIds.EXIT_SECOND_BUTTON);
		Button but3 = (Button) findViewById(ViewIds.EXIT_THIRD_BUTTON);
		but1.setOnClickListener(new ExitFirstButtonListener(this));
		boolean showRestart = PicoUtils.getFlagResource(StringIds.FLAG_FIRST_CONDITION);
		boolean showSocial = PicoUtils.getFlagResource(StringIds.FLAG_SECOND_CONDITION);
		boolean flag_restart = PicoUtils.getFlagResource(StringIds.FLAG_FIRST_BUTTON);
		// Button one needs its own flag plus at least one condition flag: with flag_restart true,
		// showRestart false and showSocial true it is visible; with flag_restart false it is gone
		// whatever the others say.
		if (flag_restart && (showRestart || showSocial)) {
			but1.setVisibility(View.VISIBLE);
		} else {
			but1.setVisibility(View.GONE);
		}
		but2.setOnClickListener(new ExitSecondButtonListener(this));
		but3.setOnClickListener(new ExitThirdButtonListener(this));
		// Buttons two and three depend only on their own flags.
		if (PicoUtils.getFlagResource(StringIds.FLAG_SECOND_BUTTON)) { // Flag set? Then display.
			but2.setVisibility(View.VISIBLE);
		} else {
			but2.setVisibility(View.GONE);
		}
		if (PicoUtils.getFlagResource(StringIds.FLAG_THIRD_BUTTON)) {
			but3.setVisibility(View.VISIBLE);
		} else {
			but3.setVisibility(View.GONE);
		}
	}

	/**
	 * These listeners are built as field initializers when the activity object is constructed,
	 * before onCreate, and each keeps a reference to this activity.
	 */
	DialogInterface.OnClickListener firstClickListener = new ExitLogoutConfirmListener(this);

	DialogInterface.OnClickListener secondClickListener = new ExitLogoutListener(this);

	DialogInterface.OnClickListener thirdClickListener = new ExitLogoutDialogListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void showProgress() {
		// The null check prevents a second dialog; hideProgress sets the field back to null so a
		// later call shows a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(StringIds.PROGRESS_MESSAGE));
			progressDialog.setTitle(getResources().getString(StringIds.PROGRESS_TITLE));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
