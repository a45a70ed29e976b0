/*
 * Shows the dial pad tab: a number field, twelve digit keys and a bottom button row whose buttons
 * are picked from resource flags and preferences. onCreateView first rebuilds that row in
 * updateButtonLayout, which stores the chosen button views in fields, then logBundle attaches
 * click listeners to whichever of those fields are set and fills the number from the arguments
 * bundle. Placing a call always goes through clearNumber, which empties the field only when
 * PicoUtils.placeCall reports success. onCreate registers a UI listener that unregisterListeners
 * removes again, and checkForInPopupScreen refreshes the call button drawable and runs a throttled
 * SIM MCC check.
 */
package com.oblezo.android.pico.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.RingerMode;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.media.service.IAudioEngineService;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ConnectedActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PelephonePopupActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.peerless.PeerlessLoginActivity;
import com.oblezo.android.pico.pelephone.PelephoneLoginActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.android.pico.ui.UiListener;
import com.oblezo.android.pico.ui.UiListenerRegistry;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

public class DialPadFragment extends BaseDialPadHeaderFragment implements View.OnClickListener {
	
	/**
	 * Layout inflated by onCreateView; it must contain every view id that updateButtonLayout and
	 * logBundle look up.
	 */
	public static int layoutResId = LayoutIds.fragment_dialpad;
	
	/**
	 * Fetched in logBundle only on the path that does not start a video call.
	 */
	Vibrator vibrator;
	
	ImageButton digitButton1;
	ImageButton digitButton2;
	ImageButton digitButton3;
	ImageButton digitButton4;
	ImageButton digitButton5;
	ImageButton digitButton6;
	ImageButton digitButton7;
	ImageButton digitButton8;
	ImageButton digitButton9;
	ImageButton digitButtonStar;
	ImageButton digitButton0;
	ImageButton digitButtonHash;
	
	
	private final String buttonIdPrefix = "dialpad_button_";
	private String remoteUid  = "";	
	

	/**
	 * Holds the call button image in the no-text layout, despite its name; set by
	 * updateButtonLayout and null when that layout is not chosen.
	 */
	private ImageView backspaceImage;
	/**
	 * Either the backspace button in the right slot of the bottom row or the backspace button
	 * inside the pad, depending on flag_backspace_right.
	 */
	private ImageView backRightImage;
	private ImageButton contactButton;
	private ImageView videoButton;
	Button callWithTextButton;
	
	/**
	 * Text size of the number field in density-independent units, captured once in logBundle.
	 */
	float originalTextSize; 
	
	/**
	 * Per-layout choice of which bottom-row slots are shown; updateButtonLayout fills a fresh
	 * instance on each call, so all flags start false.
	 */
	private class DialPadButtonFlags {
		boolean emptyRightEnabled;
		boolean emptyLeftEnabled;
		boolean backRightEnabled;
		boolean videoRightEnabled;
		boolean videoLeftEnabled;
		boolean callWithTextEnabled;
		boolean callWithoutTextEnabled;
		boolean contactLeftEnabled;
	}
	
	public static View createTabView(TabLayout tabLayout) {
		return createTabView(tabLayout, StringIds.dialpad_tab_title, DrawableIds.dialpad_tab_icon);
	}
	
	/**
	 * Registered in onCreate and removed in unregisterListeners, so each registration has a
	 * matching removal.
	 */
	UiListener connectionStateListener = new DialPadLayoutListener(this);
	/**
	 * Shared by the 1 and 0 keys, the only digit keys that get a long-click handler.
	 */
	View.OnLongClickListener digitLongClickListener = new DialPadLongClickListener(this);
	View.OnClickListener digitClickListener = new DialPadDigitListener(this);
	
	/**
	 * Offers two call options in a list dialog; the choice is handled by DialPadMenuListener.
	 */
	static void showCallOptionsDialog(DialPadFragment fragment) {
		CharSequence[] items = {fragment.getString(StringIds.dialpad_option_first), fragment.getString(StringIds.dialpad_option_second)};
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setItems(items, new DialPadMenuListener(fragment));
		builder.create().show();
	}
	
	/**
	 * Gives haptic and DTMF feedback for a key press. The vibration runnable runs on its own
	 * thread, and the tone is played only in ring-enabled mode and only when the audio engine
	 * service is bound; a failed tone is ignored.
	 */
	static void playKeyFeedback(DialPadFragment fragment, int tone) {
		// no key feedback while a call is active
		if (PhoneCommands.getDialogIds().isEmpty()) {
			new Thread(new DialPadVibrateRunnable(fragment)).start();
			if (RingtoneController.getRingerMode(fragment.getActivity()) == RingerMode.RING_ENABLED) {
				IAudioEngineService service = AudioEngineConnection.getService();
				if (service != null) {
					try {
						service.playDtmf(tone, 50);
					} catch (Exception exception) {
						// the tone is only feedback
					}
				}
			}
		}
	}
	
	final void playTone(int tone) {
		playKeyFeedback(this, tone);
	}

	/**
	 * Places a call to the service number: the CMS setting wins, the string resource is the
	 * fallback, and an empty number places nothing. The number is written into the input first
	 * because clearNumber dials whatever the field holds.
	 */
	static void dialServiceNumber(DialPadFragment fragment) {
		String number = CmsSettings.getInstance().getServiceNumber();
		// fall back to the number from the resources
		if (number == null) {
			number = fragment.getString(StringIds.default_service_number);
		}
		if (!number.equals("")) {
			fragment.numberInput.setText(number);
			fragment.clearNumber();
		}
	}
	
	@Override
	public final void unregisterListeners() {
		// Undoes the registration made in onCreate before the base class removes its own
		// listeners.
		UiListenerRegistry.removeListener(connectionStateListener);
		super.unregisterListeners();
	}
	
	@Override
	public final Menu inflateMenu(Menu menu) {
		return menu;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.debug("DialPad","onCreateView");
		rootView = inflateView(inflater, container, savedInstanceState, layoutResId);		
		Bundle bundle = getArguments();
		// Must run before logBundle, because logBundle attaches listeners to the button fields
		// that this call assigns.
		updateButtonLayout();
		logBundle(bundle);
		return rootView;
	}
	/**
	 * Despite its name, this wires the whole view. It receives the arguments bundle from getArguments(), so
	 * the RemoteUID and StartCall keys are read from the arguments.
	 */
	@Override
	public final void logBundle(Bundle savedInstanceState) {
		// The voca button keeps its space when hidden (INVISIBLE rather than GONE), so the header
		// layout does not shift.
		ImageView vocaButton = (ImageView)rootView.findViewById(ViewIds.dialpad_voca_button);
		vocaButton.setOnClickListener(new DialPadVocaListener(this));
		if (CmsSettings.getInstance().isVocaEnabled()){
			vocaButton.setVisibility(View.VISIBLE);
		} else {
			vocaButton.setVisibility(View.INVISIBLE);
		}
		
		numberInput = (EditText)rootView.findViewById(ViewIds.dialpad_number_input);
		originalTextSize = numberInput.getTextSize();
		DisplayMetrics displayMetrics =
				getActivity().getApplicationContext().getResources().getDisplayMetrics();
		// Converts pixels to dp; for example 48 px at density 3.0 gives 16.
		originalTextSize = originalTextSize / displayMetrics.density;
		AppLogger.debug("DialPad", "original text size : " + originalTextSize);
		numberInput.setHint("");
		numberInput.setOnTouchListener(new DialPadTouchListener(this));
		numberInput.setOnLongClickListener(new DialPadLongPressListener(this));
		numberInput.addTextChangedListener(new DialPadTextWatcher(this));
		// One listener serves both call button forms, since only one of them exists for a given
		// layout.
		final DialPadCallButtonListener callButtonListener = new DialPadCallButtonListener(this); 
		if (this.backspaceImage != null) {
			this.backspaceImage.setOnClickListener(callButtonListener);		
		}
		if (this.callWithTextButton != null) {
			callWithTextButton.setOnClickListener(callButtonListener);
		}
		
		if (this.videoButton != null) {
			videoButton.setOnClickListener(new DialPadClearListener(this));		
		}
		if (this.contactButton != null) {
			contactButton.setOnClickListener(new DialPadSaveListener(this));
		}
		// With the header flag set, header text and image are removed and only a background
		// drawable is kept.
		if (PicoUtils.getFlagResource(StringIds.flag_hide_header_info)) {
			((TextView) rootView.findViewById(ViewIds.header_text)).setVisibility(View.GONE);
			((ImageView) rootView.findViewById(ViewIds.header_image)).setVisibility(View.GONE);
			((LinearLayout) rootView.findViewById(ViewIds.header_layout)).setBackgroundResource(DrawableIds.header_background);
		}
		if (savedInstanceState != null) {
			// Can yield null when the key is absent, which the next check skips; without a bundle
			// remoteUid stays empty and the field is set to an empty string.
			remoteUid = savedInstanceState.getString("RemoteUID");			
		}
		
		if (remoteUid != null) {
			numberInput.setText(remoteUid);
		}

		if (this.backRightImage != null) {
			this.backRightImage.setOnLongClickListener(new DialPadClearLongClickListener(this));
			this.backRightImage.setOnClickListener(new DialPadBackspaceListener(this));
		}

		// Every digit key shares digitClickListener, so the key is identified from the view inside
		// that listener rather than by separate handlers.
		digitButton1 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_1);
		digitButton1.setOnClickListener(digitClickListener);
		digitButton1.setOnLongClickListener(digitLongClickListener);
		digitButton2 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_2);
		digitButton2.setOnClickListener(digitClickListener);
		digitButton3 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_3);
		digitButton3.setOnClickListener(digitClickListener);
		digitButton4 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_4);
		digitButton4.setOnClickListener(digitClickListener);
		digitButton5 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_5);
		digitButton5.setOnClickListener(digitClickListener);
		digitButton6 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_6);
		digitButton6.setOnClickListener(digitClickListener);
		digitButton7 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_7);
		digitButton7.setOnClickListener(digitClickListener);
		digitButton8 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_8);
		digitButton8.setOnClickListener(digitClickListener);
		digitButton9 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_9);
		digitButton9.setOnClickListener(digitClickListener);
		digitButtonStar = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_star);
		digitButtonStar.setOnClickListener(digitClickListener);
		digitButton0 = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_0);
		digitButton0.setOnClickListener(digitClickListener);
		digitButton0.setOnLongClickListener(digitLongClickListener);
		digitButtonHash  = (ImageButton) rootView.findViewById(ViewIds.dialpad_button_hash);
		digitButtonHash.setOnClickListener(digitClickListener);
		
		// Turns off the system click sound on each of the twelve keys.
		digitButton1.setSoundEffectsEnabled(false);
		digitButton2.setSoundEffectsEnabled(false);
		digitButton3.setSoundEffectsEnabled(false);
		digitButton4.setSoundEffectsEnabled(false);
		digitButton5.setSoundEffectsEnabled(false);
		digitButton6.setSoundEffectsEnabled(false);
		digitButton7.setSoundEffectsEnabled(false);
		digitButton8.setSoundEffectsEnabled(false);
		digitButton9.setSoundEffectsEnabled(false);
		digitButton0.setSoundEffectsEnabled(false);
		digitButtonStar.setSoundEffectsEnabled(false);		
		digitButtonHash.setSoundEffectsEnabled(false);
		
		initViews();

		// With StartCall set, the number just taken from RemoteUID is dialled right away through
		// clearNumber.
		if (savedInstanceState != null && savedInstanceState.getBoolean("StartCall", false)) {
			clearNumber();
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("StartVideoCall", false)) {
			// Opens the video call path for the current number; only the other branch fetches the
			// vibrator service.
			PicoUtils.placeCallOptions(getActivity(), numberInput.getText().toString(), false, true);
		} else {
			this.vibrator = (Vibrator)getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
	}
	
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		return false;
	} // onMenuItemSelected
		
	@Override 
	public final void setupViews() {
		// Both this method and loadData cast the host to BaseToolbarActivity, so hosting the
		// fragment in any other activity throws ClassCastException.
		BaseToolbarActivity activity = (BaseToolbarActivity) this.getActivity();
		activity.updatePelephoneToggle(false);
	}
	
	@Override 
	public final void loadData() {
		BaseToolbarActivity activity = (BaseToolbarActivity) this.getActivity();
		activity.updatePelephoneToggle(true);		
	}

	@Override
	public final boolean handleKey(int keyCode, KeyEvent event) {
		// Back is always consumed here; with an active dialog it also returns to the in-call
		// screen, otherwise it does nothing.
		switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		    	if (!PhoneCommands.getDialogIds().isEmpty()) {
		    		startActivity(new Intent(getActivity(), ConnectedActivity.class));
		    	}
		    	return true;
		}
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("DialPad","onCreate begin");
		super.onCreate(savedInstanceState);
		AppLogger.debug("DialPad","onCreate");
		// Each dialog helper decides on its own whether to show; the tutorial and Peerless checks
		// that follow may start further activities on top.
		ErrorDialogs.showWifiDisclaimerDialog(getActivity());
		ErrorDialogs.showRatingDialog((Context) getActivity());
		ErrorDialogs.show3gWarningDialog((Context) getActivity());
		checkTutorial(getActivity());
		peerlessFailedLoginHandling();
		UiListenerRegistry.addListener(connectionStateListener);
	}

	private void checkTutorial(Context context) {
		// Shows the tutorial popup once per installed versionName. With "2.1" stored and "2.2"
		// installed, "2.2" is saved and the popup starts; the next call finds them equal and does
		// nothing. The version is saved before the popup starts, so a repeat call cannot show it
		// twice.
		if (PelephoneLoginActivity.autoLoginEnabled && PicoUtils.getFlagResource(StringIds.flag_show_tutorial)) {
			String oldVersion = Prefs.getString(PrefKey.SHOW_IN_TUTORIAL_FOR_VERSION);
			String newVersion = null;
			try {
				newVersion =context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException exception) {
				// No version available
			}
			if (newVersion == null) {
				AppLogger.debug("ErrorHandler", "Could not get version for tutorial check");
			}
			else if (!newVersion.equals(oldVersion)) {
				Prefs.setString(PrefKey.SHOW_IN_TUTORIAL_FOR_VERSION, newVersion);
				Intent intent = new Intent(context, PelephonePopupActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Reopens the Peerless login screen when the last login attempt stored an error code.
	 */
	private void peerlessFailedLoginHandling() {
		if (LoginActivityRouter.getClassification() == ClientClassification.PEERLESS) {
			int errorCodeFromLastAttempt = Prefs.getInt(PrefKey.PEERLESS_LAST_ERROR_CODE);
			// A stored value of -1 means the last attempt left no error.
			if (errorCodeFromLastAttempt != -1) {
				// the last login attempt failed - show the login screen with its error
				Intent intent = new Intent(AppContext.getContext(), PeerlessLoginActivity.class);
				intent.putExtra("ERROR", errorCodeFromLastAttempt);
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds the bottom row left to right: optional empty placeholder, contact, left video, call
	 * button, right video, right backspace, optional empty placeholder. An empty placeholder fills
	 * a side only when that side has no button and the other side has one. Example: contact button
	 * hidden, video off, backspace on the right gives an invisible layout first, then the call
	 * button, then backspace.
	 */
	public final void updateButtonLayout() {
		DialPadButtonFlags buttonFlags = new DialPadButtonFlags();		
		if (!PicoUtils.getFlagResource(StringIds.flag_hide_contact_button)) {
			buttonFlags.contactLeftEnabled = true;
		}
		// Only TriState.TRUE enables video; any other value leaves both video flags false.
		if (Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE) {
			if (PicoUtils.getFlagResource(StringIds.flag_video_button_left)) {
				buttonFlags.videoLeftEnabled = true;
			} else {
				buttonFlags.videoRightEnabled = true;
			}
		}
		// Exactly one of the two call forms is chosen, so exactly one call branch below adds the
		// call layout.
		if (PicoUtils.getFlagResource(StringIds.flag_call_button_with_text)) {
			buttonFlags.callWithTextEnabled = true;
		} else {
			buttonFlags.callWithoutTextEnabled = true;
		}
		if (PicoUtils.getFlagResource(StringIds.flag_backspace_right)) {
			buttonFlags.backRightEnabled = true;
		}
		boolean emptyRight = (!buttonFlags.backRightEnabled && !buttonFlags.videoRightEnabled);
		boolean emptyLeft = (!buttonFlags.contactLeftEnabled && !buttonFlags.videoLeftEnabled);
		boolean contactOrVideo = (buttonFlags.contactLeftEnabled || buttonFlags.videoLeftEnabled);
		boolean backOrVideo = (buttonFlags.backRightEnabled || buttonFlags.videoRightEnabled);
		if (emptyLeft && backOrVideo ) {
			buttonFlags.emptyLeftEnabled = true;
		}
		if (emptyRight && contactOrVideo) {
			buttonFlags.emptyRightEnabled = true;
		}
		AppLogger.error("DialPad", "emptyRightEnabled: " + buttonFlags.emptyRightEnabled);
		AppLogger.error("DialPad", "contactLeftEnabled: " + buttonFlags.contactLeftEnabled);
		AppLogger.error("DialPad", "videoLeftEnabled: " + buttonFlags.videoLeftEnabled);
		AppLogger.error("DialPad", "callWithoutTextEnabled: " + buttonFlags.callWithoutTextEnabled);
		AppLogger.error("DialPad", "callWithTextEnabled: " + buttonFlags.callWithTextEnabled);
		AppLogger.error("DialPad", "videoRightEnabled: " + buttonFlags.videoRightEnabled);
		AppLogger.error("DialPad", "backRightEnabled: " + buttonFlags.backRightEnabled);
		AppLogger.error("DialPad", "emptyRightEnabled: " + buttonFlags.emptyRightEnabled);
		LinearLayout buttonLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_bottom_buttons);
		buttonLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(ViewIds.dialpad_empty_left_layout);
		LinearLayout contactLeftLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_contact_left_layout);		
		LinearLayout videoLeftLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_video_left_layout);
		LinearLayout callWithoutTextLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_call_layout);
		ImageView smsWithoutTextImage = (ImageView)rootView.findViewById(ViewIds.dialpad_call_image);
		Button callWithTextButton = (Button)rootView.findViewById(ViewIds.dialpad_call_text_button);
		LinearLayout emptyRightLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_empty_right_layout);
		LinearLayout videoRightLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_video_right_layout);
		LinearLayout backRightLayout = (LinearLayout)rootView.findViewById(ViewIds.dialpad_back_right_layout);
		
		// Remove all views from the container layout
		buttonLayout.removeAllViews();
		// re-add the needed views
		if (buttonFlags.emptyLeftEnabled) {
			emptyRightLayout.setVisibility(View.INVISIBLE);
			buttonLayout.addView(emptyRightLayout);
		}
		if (buttonFlags.contactLeftEnabled) {
			buttonLayout.addView(contactLeftLayout);
			contactButton = (ImageButton)rootView.findViewById(ViewIds.dialpad_contact_button);
		}
		if (buttonFlags.videoLeftEnabled) {
			buttonLayout.addView(videoLeftLayout);		
			videoButton = (ImageView)rootView.findViewById(ViewIds.dialpad_video_left_button);
		}
		if (buttonFlags.callWithoutTextEnabled) {
			// The call layout is emptied and given only the chosen child, the image or the text
			// button.
			callWithoutTextLayout.removeAllViews();
			callWithoutTextLayout.addView(smsWithoutTextImage);
			buttonLayout.addView(callWithoutTextLayout);
			backspaceImage = smsWithoutTextImage;
		}
		if (buttonFlags.callWithTextEnabled) {
			
			callWithoutTextLayout.removeAllViews();
			callWithoutTextLayout.addView(callWithTextButton);
			buttonLayout.addView(callWithoutTextLayout);
			this.callWithTextButton = callWithTextButton;
		}
		if (buttonFlags.videoRightEnabled) {
			buttonLayout.addView(videoRightLayout);		
			videoButton = (ImageView)rootView.findViewById(ViewIds.dialpad_video_right_button);
		}
		if (buttonFlags.backRightEnabled) {
			buttonLayout.addView(backRightLayout);
			final ImageView backRight;
			backRight = (ImageView) rootView.findViewById(ViewIds.dialpad_back_right_button);
			// The in-pad backspace is hidden so only the right-row one is used.
			backRightImage = backRight;			
			((ImageView) rootView.findViewById(ViewIds.dialpad_backspace_button)).setVisibility(View.GONE);
		} else {
			((ImageView) rootView.findViewById(ViewIds.dialpad_backspace_button)).setVisibility(View.VISIBLE);
			backRightImage = (ImageView) rootView.findViewById(ViewIds.dialpad_backspace_button);
		}
		if (buttonFlags.emptyRightEnabled) {
			emptyRightLayout.setVisibility(View.INVISIBLE);
			buttonLayout.addView(emptyRightLayout);
		}
	}
	
	/**
	 * Dials the current text and, only when placeCall returns true, resets cursorPos and empties
	 * the field; on failure the number stays for another try.
	 */
	final void clearNumber() {
		if (PicoUtils.placeCall(getActivity(), numberInput.getText().toString())) {
			cursorPos = 0;
			numberInput.setText("");
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		AppLogger.debug("DialPad", "onActivityResult: requestCode =  " + requestCode);
		AppLogger.debug("DialPad", "onActivityResult: resultCode =  " + resultCode);
		switch (requestCode) {
			// Request code 233 returns the picked number in the "phone_number" extra; a non-empty
			// number is dialled straight away.
			case 233:
				if (intent != null) {
					String phoneNumber = intent.getStringExtra("phone_number");
					AppLogger.debug("DialPad", "phone number selected = " + phoneNumber);
					if (!phoneNumber.equals("")) {
						numberInput.setText(phoneNumber);
						clearNumber();
					}
				}
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View buttonView) {}
	
	@Override
	public final void checkForInPopupScreen() {
				
		this.numberInput.setHint("");
	
		// The call button shows the in-call drawable while PhoneCommands.currentDialogId is set
		// and the idle one otherwise; null checks cover whichever call form was not built.
		if (PicoUtils.getFlagResource(StringIds.flag_call_button_state)){
			if (PhoneCommands.currentDialogId != null){
				if (this.backspaceImage != null) this.backspaceImage.setImageResource(DrawableIds.call_button_in_call);
				if (this.callWithTextButton != null) this.callWithTextButton.setBackgroundResource(DrawableIds.call_button_in_call);
			} else {
				if (this.backspaceImage != null) this.backspaceImage.setImageResource(DrawableIds.call_button_idle);
				if (this.callWithTextButton != null) this.callWithTextButton.setBackgroundResource(DrawableIds.call_button_idle);
			}				
		}
		super.checkForInPopupScreen();
		AppLogger.debug("DialPad","checkForINPopupScreen");
		if (PicoUtils.getFlagResource(StringIds.flag_mcc_check)) {			
			long now = System.currentTimeMillis();
			long lastCheck = Prefs.getLong(PrefKey.LAST_MCC_CHECK);
			// A stored 0 means no check has run yet: the first call only records the time and
			// compares nothing.
			if (lastCheck == 0L) {
				Prefs.setLong(PrefKey.LAST_MCC_CHECK, now);				
			} else {
				String intervalString = AppContext.getContext().getString(StringIds.mcc_check_interval_seconds);
				// The resource holds seconds; "3600" becomes 3,600,000 ms, so a check stamped at t
				// runs again only once now exceeds t + 3,600,000.
				long interval = Long.parseLong(intervalString) * 1000L;
				if (lastCheck + interval < now) {
					// do check
					AppLogger.debug("DialPad", "interval for MCC check has expired");
					// The timestamp is refreshed before comparing, so the next check waits a full
					// interval whatever the outcome.
					Prefs.setLong(PrefKey.LAST_MCC_CHECK, now);
					String savedMcc = Prefs.getString(PrefKey.MCC_CHECK_SAVED_MCC);
					String mcc = NetworkUtils.getSimMcc();
					// Only both-null or equal values count as unchanged; a null saved value with a
					// SIM value, or the reverse, counts as a change and the new value, null
					// included, is stored.
					if (savedMcc == null && mcc == null) {
						AppLogger.debug("DialPad", "both old + new mcc are null, no change");
					} else if (savedMcc != null && savedMcc.equals(mcc)) {
						AppLogger.debug("DialPad", "both old + new mcc are the same, no change");
					} else {
						// mcc has changed, store the new one
						Prefs.setString(PrefKey.MCC_CHECK_SAVED_MCC, mcc);
						int mccAllowedResult = NetworkUtils.getDefaultNetworkMode();
						if (mccAllowedResult != CountryCheckResult.ALLOWED) {
							// is mcc allowed?
							AppLogger.debug("DialPad", "mcc is not allowed, don't continue MCC check");
						} else {
							// The status task starts only when the MCC changed and the network
							// mode check returns ALLOWED.
							PelephoneStatusTask status = new PelephoneStatusTask(this, (byte) 0);
							status.execute(new Void[0]);
						}
					}
				} else {
					AppLogger.debug("DialPad", "MCC check was perforemed within " + interval + " miliseconds");
				}
			}
		}		
	}

}
