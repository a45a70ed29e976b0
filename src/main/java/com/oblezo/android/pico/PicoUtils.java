/*
 * Static helpers used across the app: they read flag and number values from string resources,
 * build and show alert dialogs, render server-sent content pages, fit and highlight text, route
 * outgoing calls and SMS, restart the process, download bytes and play a throttled message tone.
 * Most helpers read the login result from LoginManager and settings from CmsSettings, Prefs and
 * string resources, so what they do depends on whether login has happened. placeCallOptions routes
 * each call: it tries GSM, a remote SIP request, a blind transfer and then VoIP, and stops at the
 * first that applies. dialGsmNumber sets the PhApp.addCurrentCallToDB flag and saveCurrentCallToDb
 * consumes it, while playIncomingMessageSound keeps its last play time in a static field.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.pico.manipulation.NumberManipulationManager;
import com.oblezo.android.pico.manipulation.CallSource;
import com.oblezo.android.pico.support.ConsentState;
import com.oblezo.android.pico.support.CallerIdentity;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.login.EngineMode;
import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.callpolicy.NumberListMatcher;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.android.pico.ui.ActionListener;
import com.oblezo.android.pico.ui.HighlightedText;
import com.oblezo.android.pico.ui.HighlightStyle;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.device.DeviceInfo;
import com.oblezo.crypto.Base64Utils;
import com.oblezo.transport.TransportProtocol;
import com.oblezo.transport.TransportType;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.android.pico.receivers.OutCallReceiver;
import com.oblezo.ws.hostlynx.services.commons.cos.DistributionUserCOS.FieldVisibilityStatus;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.FeatureTransportTypes;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageUpdate;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfoUpdate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

/**
 * General app wide utilities.
 *
 */
public abstract class PicoUtils {

	/** Pico Utils TAG for logging. */
	static final String TAG = "PicoUtils";

	public static boolean enabled = true;

	/**
	 * Gets the int resource from Strings.xml resource file
	 * 
	 * @param resId the res id
	 * @return the flag resource
	 */
	public static int getIntResource(int resId) {
		// Falls back to 0 when the resource is missing or not a plain integer. For example, "12"
		// gives 12, while "abc" logs a warning and gives 0, so a caller cannot tell a real 0 from
		// a failure.
		int myValue = 0;
		try {
			myValue = Integer.parseInt(AppContext.getContext().getString(resId));
		} catch (Exception e) {
			AppLogger.warning(TAG, "oops "  + e);
		}		
		return myValue;
	}

	public static Dialog showConfirmDialog(Context context, String body, 
			DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler) {

		// No title, no neutral button and no icon (-1). The OK and Cancel labels come from the
		// passed context rather than the application context.
		return showAlertDialog(context, null, body, okHandler, context.getString(StringIds.ok),
				null, null, cancelHandler, context.getString(StringIds.cancel), -1);

	}

	public static Dialog showAlertDialog(Context context, String title, String body,
			final DialogInterface.OnClickListener okHandler, String okLabel, DialogInterface.OnClickListener neutralHandler, String neutralLabel,
			final DialogInterface.OnClickListener cancelHandler, String cancelLabel, int drawable) {

		// Each button is added only when its handler is non-null, so passing null handlers gives a
		// dialog with no buttons at all. The dialog is shown before it is returned, so the caller
		// gets a live dialog it can dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The title is optional, but the body is not: replaceTemplateVariables calls replace on
		// its input, so a null body would throw.
		if (title != null) 
			builder.setTitle(replaceTemplateVariables(title));
		
		builder.setMessage(replaceTemplateVariables(body));

		// -1 is the sentinel for "no icon"; any other value is passed through as a drawable
		// resource id.
		if (drawable != -1) 
			builder.setIcon(drawable);

		if (okHandler != null) {
			if (okLabel == null)
				okLabel = AppContext.getContext().getString(StringIds.ok);

			builder.setPositiveButton(okLabel, okHandler);
		}

		if (neutralHandler != null) {
			// A missing neutral label defaults to the Cancel string, not to a separate neutral
			// text.
			if (neutralLabel == null)
				neutralLabel = AppContext.getContext().getString(StringIds.cancel);

			builder.setNeutralButton(neutralLabel, neutralHandler);
		}

		if (cancelHandler != null) {
			if (cancelLabel == null)
				cancelLabel = AppContext.getContext().getString(StringIds.cancel);

			builder.setNegativeButton(cancelLabel, cancelHandler);
		}
		Dialog alert = builder.create();
		alert.show();
		return alert;
	}

	public static Spanned getContentPageAsHtml(String pageTypeStr) {
		// Returns null when there is no login result, no UI info, or the matched content is the
		// literal text "null". If no page matches the type, ret stays "" and an empty Spanned is
		// returned instead of null.
		String ret = "";
		String p = pageTypeStr;
		BCombinedLoginResultWrapper result = LoginManager.getLoginResult();
		if (result != null) {
			BUiInfoUpdate uiu = result.getUiu();
			if (uiu != null) {
				List cp = uiu.getCp();
				// Each element comes in one of two shapes: a raw HashMap holding "content" and a
				// nested "type" map with "name", or a ContentPageUpdate object. Both branches
				// yield the same content and type pair. The list itself must be non-null.
				for (int i=0; i < cp.size(); i++) {
					String content;
					String type;

					if (cp.toArray()[i] instanceof HashMap) {
						HashMap hashMap = (HashMap)cp.toArray()[i];
						content = (String)hashMap.get("content");
						HashMap innerMap =  (HashMap)hashMap.get("type");
						type = (String)innerMap.get("name");
					} else {
						content = ((ContentPageUpdate)cp.get(i)).getContent();
						type = ((ContentPageUpdate)cp.get(i)).getType().name();
					}

					// Content is Base64-decoded from its bytes. If decoding fails, the content is
					// kept as it was received.
					try {
						// Decoding runs for every page, including those whose type does not match.
						// Only IOException is caught here.
						byte[] encoded = content.getBytes();
						byte[] decoded = Base64Utils.decode(encoded);
						content = new String(decoded, "UTF-8");
					} catch (IOException e) {
						AppLogger.errorWithThrowable(TAG, "Oops", e);
					}
					//select only content for the specific page type
					if (p.equals(type)) {
						// The loop has no break, so when several pages share a type, the last one
						// in the list wins.
						ret = content;
					}
				}

				// The literal string "null" is treated as "no page". Any other value goes through
				// template substitution and is then parsed as HTML.
				if (!ret.equals("null")) {
					// we support simple substitution
					ret = replaceTemplateVariables(ret);
					return Html.fromHtml(ret);
				}
			}
		}
		return null;
	}

	public static TransportType toTransportType(TransportProtocol transportProtocol) {
		TransportType t;
		// TCP, UDP and TLS map one to one; every other protocol constant falls back to UDP. A null
		// argument throws, because a switch on an enum dereferences it.
		switch (transportProtocol) {
		case TCP: t = TransportType.TCP; break;
		case UDP: t = TransportType.UDP; break;
		case TLS: t = TransportType.TLS; break;
		default: t = TransportType.UDP; break;
		}
		return t;
	}

	public static String getDeviceId2(Context context) {
		// Reads the device identifier through the platform TelephonyManager service.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static void setHighlightedText(Context context, String highlighted, String text, TextView tv,
			String highlightedFilter, boolean highlight, int f, int b) {
		// Highlighting happens only when requested and the filter is non-empty. Only that branch
		// resolves the colour resource ids f and b through context, so the else branch works with
		// a null context; the short fitTextView overload relies on this.
		if (highlight && highlightedFilter != null && !highlightedFilter.equals("")) {

			// Both the full text and the filter key are lower-cased before they reach
			// HighlightedText, so case does not matter on either side. The string actually shown
			// is the highlighted argument.
			HighlightedText hlt = new HighlightedText(highlighted, text.toLowerCase());
			hlt.setForegroundColor(context.getResources().getColor(f));
			hlt.setBackgroundColor(context.getResources().getColor(b));
			hlt.setHighlightKey(highlightedFilter.toLowerCase());
			hlt.setHighlightStyle(HighlightStyle.BOLD);
			hlt.applyHighlight();
			tv.setText(hlt.getSpanned());
		} else {
			tv.setText(highlighted);
		}
	}

	/**
	 * set scrollbar position to left for rtl
	 */
	public static void setScrollbarPositionLeft(ListView listView) {		
		// Applies only for right-to-left locales and when the API level, parsed from the
		// Build.VERSION.SDK string, is at least ICE_CREAM_SANDWICH.
		if (BaseToolbarActivity.isRtlLocale() &&
				Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			listView.setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);
		}
	}
	/**
	 * 
	 * @param view	View to fit text in
	 * @param maxTextLength	Max length of text
	 */
	public static void fitTextView(TextView view, String text, int maxTextLength) {
		// Calls the full version with no context, no highlighting and zero colours. This is valid
		// only because highlight=false keeps setHighlightedText away from the context and the
		// colour ids.
		fitTextView(view, text, maxTextLength, null, null, false, 0, 0);
	}
	
	/**
	 * Fits text into a single-line view, optionally highlighting part of it
	 * 
	 * @param textView	View to fit text in
	 * @param text Text to show
	 * @param maxTextLength	Max length of text
	 * @param context
	 * @param highlightedFilter  Part of text to be highlighted
	 * @param highlight If true part of the text will be highlighted
	 * @param f foreground color
	 * @param b background color
	 */
	public static void fitTextView(TextView textView, String text, int maxTextLength,
			Context context, String highlightedFilter, boolean highlight, int f, int b) {
		// Returns silently when either the text or the view is null, leaving the view unchanged.
		if (text == null || textView == null) {
			return;
		}
		
		try {
			textView.setMaxLines(1);
			textView.setSingleLine();
			textView.setHorizontallyScrolling(true);
			
			// Before Honeycomb the text is truncated at once to maxTextLength. On newer versions
			// maxTextLength is not used: fitting is left to a TextFitLayoutListener that runs on
			// each layout change.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				String textToDisplay = GuiUtils.truncateText(text, maxTextLength);
				setHighlightedText(context, textToDisplay, text, textView, highlightedFilter, highlight, f, b);			
			} else {
				// The view's tag holds the listener from the previous call. It is removed first so
				// that a view reused for new text, such as a recycled list row, does not keep a
				// stale listener writing old text. The cast assumes the tag holds nothing else; a
				// ClassCastException lands in the catch below.
				if (textView.getTag() != null) {
					View.OnLayoutChangeListener currentListener = 
							(View.OnLayoutChangeListener) textView.getTag();
					
					if (currentListener != null) {
						textView.removeOnLayoutChangeListener(currentListener);
						textView.setTag(null);
					}
				}

				//Create new listener
				TextFitLayoutListener layoutChangeListener = new TextFitLayoutListener(textView, text, context,
																	highlightedFilter, highlight, f, b);
				textView.addOnLayoutChangeListener(layoutChangeListener);
				textView.setTag(layoutChangeListener);
			}			
		} catch (Throwable t) {
			// Any failure, including a bad tag cast, falls back to showing the plain text with no
			// fitting or highlighting.
			AppLogger.debug(TAG, "fitTextView error: " + text);
			textView.setText(text);
		} 
	}

	public static void showSipTerminateReason(SipResponse sr) {
		// getInstance is called first and its result is ignored; the static getters are read
		// afterwards. A toast appears only when SIP errors are enabled and a response exists.
		CmsSettings.getInstance();
		if (CmsSettings.isShowSipErrors() && sr != null) {
			int resourceId = 0;
			Context context = AppContext.getContext();

			// Maps standard SIP failure status codes to localized messages. Any code without its
			// own case, for example 500, uses the general message and logs the reason phrase.
			switch (sr.getStatusCode()) {
			case 400:
				resourceId = StringIds.sip_error_bad_request;
				AppLogger.debug(TAG, "BAD REQUEST");
				break;
			case 401:
				resourceId = StringIds.sip_error_unauthorized;
				AppLogger.debug(TAG, "UNAUTHORIZED");
				break;
			case 402:
				resourceId = StringIds.sip_error_payment_required;
				AppLogger.debug(TAG, "PAYMENT REQUIRED");
				break;
			case 403:
				resourceId = StringIds.sip_error_forbidden;
				AppLogger.debug(TAG, "FORBIDDEN");
				break;
			case 404:
				resourceId = StringIds.sip_error_not_found;
				AppLogger.debug(TAG, "Not found");
				break;
			case 407:
				resourceId = StringIds.sip_error_proxy_auth_required;
				AppLogger.debug(TAG, "PROXY AUTHENTICATION REQUIRED");
				break;
			case 408:
				resourceId = StringIds.sip_error_request_timeout;
				AppLogger.debug(TAG, "REQUEST TIMEOUT");
				break;
			case 480:
				resourceId = StringIds.sip_error_temp_not_available;
				AppLogger.debug(TAG, "TEMP NOT AVAILABLE");
				break;
			case 486:
				resourceId = StringIds.sip_error_busy;
				AppLogger.debug(TAG, "remote side is busy");
				break;
			default:
				resourceId = StringIds.sip_error_general;
				AppLogger.debug(TAG, "sip terminate reason :" + sr.getReason());
				break;
			}

			GuiUtils.showToast(context, context.getResources().getString(resourceId));
		}
	}

	private static void closeQuietly(Closeable closeable) {
		// Null-safe and never throws. This lets the finally block in downloadBytes close both
		// streams even when the first close fails.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not close stream", e);
		}
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		// Copies in 4096-byte chunks until read returns -1. Only count bytes are written because a
		// read can be partial: 10000 bytes go out as 4096, 4096 and 1808. Neither stream is closed
		// here; the caller owns them.
		final int BUFFER_SIZE = 4096;
		byte[] bytes = new byte[BUFFER_SIZE];

		for (;;) {
			int count = is.read(bytes);

			if (count == -1) {
				break;
			}

			os.write(bytes, 0, count);
		}
	}

	public static void restartApplication(boolean isSilentLogin){
		AppLogger.debug(TAG,"Restarting the Application");
		// The flags are written before killProcess because the process ends there and no later
		// line runs. Nothing in this method launches the app again.
		AppSettings.clearAfterPushCall();
		Prefs.setBoolean(PrefKey.RESTART_MODE, true);
		Prefs.setBoolean(PrefKey.RESTART_MODE_WITH_SILENT_LOGIN, isSilentLogin);
		Prefs.setBoolean(PrefKey.SECOND_RESTART_MODE_WITH_SILENT_LOGIN, isSilentLogin);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static boolean isSipOnly() {
		// True only when the sip_only string resource is exactly "1".
		return getFlagResource(StringIds.sip_only); 
	}

	/**
	 * Returns the boolean value from Strings.xml resource file
	 * 
	 * @param resId the res id
	 * @return the flag resource
	 */
	public static boolean getFlagResource(int resId) {
		// Only the exact string "1" counts as true. "true", "0", an empty string or a missing
		// resource all give false.
		try {
			String flag = AppContext.getContext().getString(resId);
			if ("1".equals(flag)) {
				return true;
			}
		} catch (Exception e) {
			AppLogger.warning(TAG, "oops "  + e);
		}		
		return false;
	}

	/**
	 * places a call to the given number
	 * 
	 * @param activity
	 * @param callee
	 * @return true if dialed
	 */
	public static boolean dialNumber(Activity activity, String callee) {
		// Behaves exactly like placeCall: the calling activity may be finished and video is off.
		return placeCallOptions(activity, callee, false, false);
	}
	
	public static boolean placeCall(Activity activity, String callee) {
		return placeCallOptions(activity, callee, false, false);
	}

	/**
	 * Same routing, but the calling activity is never finished after a VoIP call starts.
	 */
	public static boolean dialNumberKeepingActivity(Activity activity, String callee) {
		return placeCallOptions(activity, callee, true, false);
 	}
	
	/**
	 * places a call to the given number: as a GSM call, a remote SIP call request,
	 * a blind transfer or a VoIP call
	 * 
	 * @param activity
	 * @param callee
	 * @param keepActivity if false, an activity other than the start tab is finished after the call starts
	 * @param isVideoEnabled
	 * @return true if dialed 
	 */
	public static boolean placeCallOptions(Activity activity, String callee, boolean keepActivity, boolean isVideoEnabled) {
		boolean dialed = false;
		// The order of the checks below decides the route: GSM list match, then remote SIP
		// request, then a refusal if an incoming call is waiting, then blind transfer, then a
		// refusal at the session limit or during GSM, then VoIP. Only the first route that applies
		// is used.
		final String PHONE_NUMBER = "phone_number";
		// Formatting characters are stripped, for example " (03) 555-12 34 " becomes "035551234".
		// A null callee throws at the trim below.
		final String REMOVEIDS [] = {"-", ")", "(", " "};
		// the GSM number check and the remote call request use the number as given
		final String originalCallee = callee;

		callee = callee.trim();
		for (int i = 0; i < REMOVEIDS.length; ++i) {
			callee = callee.replace(REMOVEIDS[i], "");
		}

		if (callee.equals("")) {
			return dialed;
		}

		BCombinedLoginResultWrapper result = LoginManager.getLoginResult();
		// A checker is built only after login. The login result's getCc() must be non-null at this
		// point.
		NumberListMatcher checker = result != null ? new NumberListMatcher(result.getCc().getOml()) : null;
		// The list match uses the number as typed, with its formatting intact, while the GSM dial
		// gets the cleaned number.
		if (checker != null && checker.matches(originalCallee)) {
			dialGsmNumber(activity, callee);
			dialed = true;
			return dialed;
		}

		CmsSettings.getInstance();
		String RSA = CmsSettings.getRemoteSipAccountServer();

		// Any non-empty remote SIP account server sends the call request elsewhere and reports
		// dialed=true, whatever that request's outcome.
		if (RSA != null && !RSA.equals("")) {
			RemoteClientManager.sendCallRequest(originalCallee);
			dialed = true;
			return dialed;
		}

		// A waiting incoming call blocks a new call, and the method returns false without showing
		// the user anything.
		if (PhoneCommands.hasIncomingWaiting()) {
			return dialed;
		}

		// An existing dialog id turns this dial into a blind transfer of that dialog to the
		// callee. The id is cleared afterwards so the next dial becomes a normal call.
		if (PhoneCommands.currentDialogId != null) {
			AppLogger.debug(TAG, "bilnd transfer to: " + callee);
			if (PicoUtils.getFlagResource(StringIds.show_dialing_toasts)) {
				GuiUtils.showToast(activity, activity.getString(StringIds.blind_transfer_toast));
			}
			PhoneCommands.sendInfo(PhoneCommands.currentDialogId, callee);
			PhoneCommands.currentDialogId = null;
			activity.startActivity(new Intent(activity, ConnectedActivity.class));
			dialed = true;
			return dialed;
		}

		// At the session limit or during an active GSM call, nothing is dialed and nothing is
		// shown.
		if (PhoneCommands.isSessionLimitReached() || 
				PhoneCommands.isGsmCallActive()) {
			return dialed;
		}

		boolean isDialerCall = false;

		// Only a PicoStartTab with its dialpad tab active counts as a dialer call. Any other
		// activity, including null, selects the ADDRESS_BOOK source for manipulation.
		if (activity != null && activity instanceof PicoStartTab) {
			PicoStartTab tab = (PicoStartTab) activity;
			boolean active = tab.isTabActive(StartTabType.DIALPAD);
			if (active) {
				isDialerCall = true;
				AppLogger.debug(TAG, "isDialerCall is true");
			}
		}
		
		CmsSettings.getInstance();
		ConsentState state = ConsentState.fromCode(CmsSettings.getNumberManipulationSetting());
		final boolean isManipulationEnabledForUser = Prefs.getBoolean(PrefKey.NUMBER_MANIPULATION_SELECTED);
		String manipulatedCallee = callee;

		//if manipulation enabled or require and selected by user
		if (state == ConsentState.ENABLED || state != ConsentState.DISABLED && isManipulationEnabledForUser) {
			AppLogger.debug(TAG, "phone number before number manipulation: " + callee);
			
			CallSource callSource = isDialerCall ? CallSource.DIALER : CallSource.ADDRESS_BOOK;
			manipulatedCallee = NumberManipulationManager.getManipulatedNumber(manipulatedCallee, callSource);
			
			AppLogger.debug(TAG, "phone number after number manipulation: " + callee);

			// An empty or null manipulation result falls back to the cleaned number, so a call
			// never goes out with an empty callee.
			if (manipulatedCallee == null || manipulatedCallee.equals("")) {
				manipulatedCallee = callee;
			}
		}

		// Only the logged-in branch sets dialed to true. When the location check is on and the
		// network mode is not ALLOWED, the location status is applied and no call or dialog
		// follows here.
		if (getFlagResource(StringIds.check_location_before_call) &&
				NetworkUtils.getNetworkMode(false) != CountryCheckResult.ALLOWED) {
			LocationManagerWrapper locationManagerWrapper = LocationManagerWrapper.getInstance();
			locationManagerWrapper.applyStatus(false);
		} else if (PhoneCommands.isLoggedIn()) {
			Intent in = new Intent(activity, CallingActivity.class);
			in.putExtra(PHONE_NUMBER, manipulatedCallee);
			in.putExtra("video_enabled", isVideoEnabled);
			activity.startActivity(in);
			// The start tab hosts the tabs and is never finished here; any other activity is
			// closed unless the caller asked to keep it.
			if (!keepActivity && !(activity instanceof PicoStartTab)) {
				activity.finish();
			}
			dialed = true;
		} else if (NetworkUtils.getDefaultNetworkMode() != CountryCheckResult.ALLOWED){
			// Reached when not logged in and the default network mode is not ALLOWED. In the last
			// branch, error dialogs appear only if showNetworkErrorDialogDefault returns false,
			// and the engine mode then picks between the settings shortcut and a generic error.
			GuiUtils.showAlertDialog(activity,
					activity.getString(StringIds.call_unavailable_title),
					activity.getString(StringIds.call_unavailable_message),
					new CallUnavailableCancelListener(), activity.getString(StringIds.ok), null, null, android.R.drawable.ic_dialog_alert);
		} else if (!ErrorDialogs.showNetworkErrorDialogDefault(activity)) {  
			int nm = NetworkUtils.getEngineMode();
			if (nm == EngineMode.MANUAL) {
				ErrorDialogs.showSettingsShortcutDialog(activity);
			} else {
				ErrorDialogs.createErrorDialog((Context) activity, (ActionListener) null);
			}
		}
		return dialed;
	}

	//checks if all visibility matching the given one
	public static boolean allFieldsMatch(FieldVisibilityStatus fieldVisibilityStatus) {
		// Compares only three fields: user, anonymous and anonymous phone. With no SIP params the
		// answer is true, since no field mismatches.
		SipParams sipParams = LoginManager.getSipParams();
		boolean result = true;

		if (sipParams != null) {
			if(sipParams.getUserVisibility() != fieldVisibilityStatus) {
				result = false;
			} else if (sipParams.getAnonymousVisibility() != fieldVisibilityStatus) {
				result = false;
			} else if (sipParams.getAnonymousPhoneVisibility() != fieldVisibilityStatus) {
				result = false;
			}
		}

		return result;
	}
	//checks if any visibility is matching the given one
	public static boolean anyFieldMatches(FieldVisibilityStatus fieldVisibilityStatus) {
		// Checks seven fields and stops at the first match. With no SIP params the answer is
		// false.
		SipParams sipParams = LoginManager.getSipParams();
		boolean result = false;

		if (sipParams != null) {
			if(sipParams.getUserVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getAnonymousVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getAnonymousPhoneVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getDisplayNameVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getSipServerAddressVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getSipServerTransportVisibility() == fieldVisibilityStatus) {
				result = true;
			} else if (sipParams.getSipServerPortVisibility() == fieldVisibilityStatus) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * sends an SMS over web services or as a SIP message, as configured
	 * 
	 * @param to
	 * @param text
	 * @return true if sent
	 */
	public static boolean sendSms(String to, String text) {
		boolean sent = false;
		// A null or empty recipient returns false before any transport is tried.
		if (to == null || to.equals("")) {
			return sent;
		}

		try {
			// An SMS is attempted only in SIP-only mode or when the login config enables it.
			// SIP-only forces SIP transport; otherwise the config's transport is used.
			if (isSipOnly() || LoginManager.getLoginResult() != null
					&& LoginManager.getLoginResult().getCc() != null
					&& LoginManager.getLoginResult().getCc().isEsms()) {
				FeatureTransportTypes transportType;
				if (isSipOnly()) {
					transportType = FeatureTransportTypes.SIP;
				} else {
					transportType = LoginManager.getLoginResult().getCc().getSmst();
				}

				if (transportType == FeatureTransportTypes.WEBSERVICES) {
					// A non-null reply from the web service counts as sent.
					if (CmsWrapper.sendSms(text, to) != null) {
						AppLogger.debug(TAG, "Sent an SMS OK: with WS API");
						return true;
					}
					AppLogger.error(TAG, "Could not send the SMS!: with WS API");
					return sent;
				}

				if (transportType == FeatureTransportTypes.SIP) {
					// The text is sent as platform-default-charset bytes with content type
					// text/plain. A null text throws here, and the catch below turns that into
					// false.
					if (PhoneCommands.sendMessage(to, text.getBytes(), "text/plain")) {
						AppLogger.debug(TAG, "Sent an SMS OK: with SIP Message");
						return true;
					}
					AppLogger.error(TAG, "Could not send the SMS!: with SIP Message");
					return sent;
				}
			}
			// Reached when the feature is off or the transport is neither WEBSERVICES nor SIP.
			AppLogger.error(TAG, "Could not send the SMS!: send sms type is not recognized");
		} catch (Exception e) {
			AppLogger.errorWithThrowable(TAG, "Error in sendSms API", e);
		}
		return sent;
	}

	public static Contact createContact(String name, String number) {
		// The contact gets exactly one phone row, holding the given number.
		Contact contact = new Contact();
		contact.displayName = name;
		PhoneSyncRow row = new PhoneSyncRow();
		row.setPhoneNumber(number);
		contact.getPhones().add(row);
		return contact;
	}

	// Kills the process and restarts the app
	public static  void restartApplicationNow() {
		// Clears both silent-login flags, since it passes false.
		restartApplication(false);
	}
	// Kills the process and restarts the app
	public static void restartApplicationAgain() {
		restartApplication(false);
	}

	public static String getMarketUrl() {
		// Builds the app-store details address by appending this app's package name as the id
		// parameter.
		return "https://market.android.com/details?id=" + AppContext.getContext().getPackageName();
	}

	public static boolean isDefaultLauncher(Context context) {
		// True when the resolved home package starts with the given prefix or equals the stock
		// launcher package name.
		String defaultLauncherPackage = getHomePackageName(context);
		return (defaultLauncherPackage.startsWith("com.google") ||
				defaultLauncherPackage.contentEquals("com.android.launcher"));
	}

	public static String getHomePackageName(Context context) {
		// Resolves which activity handles the HOME intent by default and returns its package.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
	} 

	public static String replaceTemplateVariables(String input) {
		AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Placeholders are replaced literally and case-sensitively. For example, "Welcome to
		// ${APP_NAME} ${V}" becomes the app_name string followed by the version name. ${VENDOR} is
		// not touched by the ${V} step, because that token needs a closing brace right after V.
		// The input must be non-null.
		String output = input
				.replace("${VENDOR}", AppContext.getContext().getString(StringIds.vendor_name))
				.replace("${APP_NAME}", AppContext.getContext().getString(StringIds.app_name))
				.replace("${CLIENT_URL}", AppContext.getContext().getString(StringIds.client_url))
				.replace("${V}", DeviceInfo.getVersionName(AppContext.getContext()));
				
		String operator = "";
		// Any failure, such as having no login result yet, leaves the operator empty. A null
		// operator also becomes "", so ${P} is always removed.
		try {
			operator = LoginManager.getLoginResult().getAcc().getSpn();
		} catch (Exception e) {
			// do nothing
		}
				
		output = output.replace("${P}", operator != null ? operator : "");

		return output;
	}

	public static void copyToClipboard(String num) {
		// Before Honeycomb only the legacy text clipboard exists; later versions set a plain-text
		// ClipData as the primary clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = 
					(android.text.ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

			clipboard.setText(num);
		} else {
			android.content.ClipboardManager clipboard = 
					(android.content.ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

			ClipData clip = ClipData.newPlainText("text label", num);
			clipboard.setPrimaryClip(clip);
		}
	}

	public static void dialGsmNumber(Activity activity, String callee) {
		try {
			// The proximity lock is released before handing off to the system dialer.
			LockManager.releaseProximityLock();

			Intent intent;
			// The emergency action is used only when emergency support is on and the number is
			// both in the login list and marked as emergency. That path needs a login result;
			// without one the exception is caught below and no call starts.
			if (PicoUtils.getFlagResource(StringIds.support_emergency_calls)) {
				NumberListMatcher checker = new NumberListMatcher(LoginManager.getLoginResult().getCc().getOml());
				if (checker.matches(callee) && checker.isEmergency(callee)) {
					intent = new Intent("android.intent.action.CALL_EMERGENCY", Uri.parse("tel:" + callee));
				} else {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callee));
				}
			} else {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callee));
			}

			// The force-GSM preference is set and interception is switched off before the call
			// activity starts, so OutCallReceiver does not intercept the call started here.
			Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, true);
			AppLogger.debug(TAG, "dialGsmNumber setCallInterceptionIntentFilter disable");
			OutCallReceiver.setCallInterceptionEnabled(false);
			new Thread(new DelayedGsmDialRunnable()).start();

			activity.startActivity(intent);

		} catch (Throwable th) {
			AppLogger.errorWithThrowable(TAG, "call gsm error", th);
		}

		//save call in call's DB
		PhApp.addCurrentCallToDB = true;
		saveCurrentCallToDb(callee);
	}

	public static int getConfiguredInt() {
		Context app = AppContext.getContext();
		// Unlike getIntResource, a non-numeric value here throws NumberFormatException to the
		// caller.
		int autoDialingPriority = Integer.parseInt(app.getString(StringIds.auto_dialing_priority));
		return autoDialingPriority;
	}

	/**
	 * @param imgUrl
	 *            The URL of the image to download.
	 * @return The downloaded bytes, or null if they could not be loaded.
	 */
	public static byte[] downloadBytes(String imgUrl) {
		final int IO_BUFFER_SIZE = 4 * 1024;

		URLConnection urlConnection = null;		
		// The first connection only resolves the final address; its errors are ignored. If the URL
		// is malformed, urlConnection stays null, the second open fails the same way, and the
		// method returns null.
		try {
			final URL url = new URL(imgUrl);
			urlConnection = url.openConnection();
			urlConnection.connect();
			urlConnection.getInputStream().close();
		} catch (IOException ex) {
			// nop
		}

		if (urlConnection != null) {
			//redirect
			imgUrl = urlConnection.getURL().toExternalForm();
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream((new URL(imgUrl)).openStream(), IO_BUFFER_SIZE);	

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			// The whole body is held in memory. flush must come before toByteArray, or bytes still
			// in the 4 KiB buffer would be missing from the result.
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copyStream(in, out);
			out.flush();

			return dataStream.toByteArray();

		} catch (IOException e) {
			AppLogger.error(TAG, "Could not load Bitmap from: " + imgUrl);
		} finally {
			closeQuietly(in);
			// Both streams are closed on every path; closeQuietly swallows close failures so the
			// return value is unaffected.
			closeQuietly(out);
		}

		return null;
	}

	/**
	 * Time of the last tone that played, in epoch milliseconds. At 0 the first call always plays.
	 */
	private static long lastRingtoneTime = 0;
	/**
	 * 5000 ms: the minimum gap between two message tones.
	 */
	private static final long minTimeToWait = 5 * 1000;

	/**
	 * plays audio notification for incoming message
	 */
	public static void playIncomingMessageSound() {
		long currentTime = System.currentTimeMillis();
		// Strictly greater-than. With the last tone at 10000 and now at 15000 the tone is skipped;
		// at 15001 it plays. The time is stored before the tone is resolved, so a tone that fails
		// to load still starts a new window.
		if (currentTime - lastRingtoneTime > minTimeToWait) {
			lastRingtoneTime = currentTime;
		} else {
			return;
		}

		Uri uri;
		String userTone = Prefs.getString(PrefKey.XMPP_INCOMING_MESSAGE_SOUND);

		// A missing preference falls back to the default notification sound; otherwise the stored
		// string is parsed as a URI.
		if (userTone == null) { 		// Use default audio notification 
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {						// Use user selected audio notification
			uri = Uri.parse(userTone);
		}
		Ringtone ringtone = RingtoneManager.getRingtone(AppContext.getContext(), uri);
		// getRingtone may return null, for example for an unusable URI, and then nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}	

	/**
	 * add current outgoing call to call's DB
	 * 
	 * @param callee
	 */
	public static void saveCurrentCallToDb(String callee) {

		// The flag is cleared first, so repeated calls record only one entry per GSM dial.
		if (PhApp.addCurrentCallToDB) {
			PhApp.addCurrentCallToDB = false;

			String userName = callee;
			// Prefers the user name from the outgoing session's display info and falls back to the
			// dialed number.
			CallerIdentity callerIdentity = PhoneCommands.getCallDisplayInfo(
					PhoneCommands.findSession(PhoneCommands.getOutgoingDialogId()));
			if (callerIdentity != null) {
				userName = callerIdentity.getUserName();
			}

			ContactUtils.getDisplayName(userName);
			long now = System.currentTimeMillis();
			// Start and end are the same timestamp.
			CallRecord call = new CallRecord(userName, now, now, 2);
			CallsTable callsTable = CallsTable.getInstance();
			callsTable.addCall(call);
		}
	}


	public static String stripQuotes(String input) {
		String x = input;
		// One leading and one trailing quote are removed independently. "\"abc\"" gives abc,
		// "\"abc" gives abc, and a lone quote gives an empty string. Null input throws.
		if (input.startsWith("\"")) {
			x = input.substring(1, input.length());
		}
		if (x.endsWith("\"")) {
			x = x.substring(0, x.length() - 1);
		}
		return x;
	}

}
