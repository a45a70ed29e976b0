/*
 * Builds and shows the app's alert dialogs for SIP ALG and login errors, connection problems,
 * mobile data and roaming warnings, the Wi-Fi disclaimer and the rate-app prompt. Each method
 * reads its texts from StringIds resources and attaches package-private OnClickListener classes to
 * the buttons. Those listeners carry the side effects: retry callbacks, opening help pages,
 * opening settings or storing preferences. Several dialogs are gated by state that their own
 * listeners write. PhApp.show3Gmessage gates the 3G and roaming warnings, and per-customer
 * preferences keyed by the stored customer id gate the Wi-Fi disclaimer and the rating prompt.
 */
package com.oblezo.android.pico.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.net.ConnectivityManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.login.ConnectionCheckResult;
import com.oblezo.android.pico.login.ConnectionMode;
import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.login.UPCLoginActivity;
import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

import java.util.Date;

public final class ErrorDialogs {
	// Returns the SIP ALG error dialog; its second button runs the given callback.
	public static Dialog createErrorDialog(final Context context, final ActionListener callback) {

		final OnClickListener retryListener = new RetryCallbackListener(callback);
		final OnClickListener helpSipAlgListener = new HelpSipAlgListener(context);
		
		final String helpBtnLabel = context.getString(StringIds.sipAlgErrorTitle);
		final String errorMsg = context.getString(StringIds.sipAlgErrorMessage);
		final String retryBtnLabel = context.getString(StringIds.helpButton);
		final String okBtnLabel = context.getString(StringIds.okButton);
		
		return GuiUtils.showAlertDialog(context, 
				helpBtnLabel, errorMsg, helpSipAlgListener,
				retryBtnLabel, retryListener, 
				okBtnLabel, android.R.drawable.ic_dialog_alert);
	}
	
	/**
	 * Same dialog as createErrorDialog, with two differences. The help button also runs
	 * errorCallback after opening the help page, and the retry button uses
	 * RetryCallbackDismissListener.
	 */
	public static Dialog createErrorDialogWithAction(final Context context, final ActionListener callback, final ActionListener errorCallback) {
	    
		final OnClickListener retryListener = new RetryCallbackDismissListener(callback);
		final OnClickListener helpSipAlgListener = new HelpSipAlgCallbackListener(context, errorCallback);
		
		final String helpBtnLabel = context.getString(StringIds.sipAlgErrorTitle);
		final String errorMsg = context.getString(StringIds.sipAlgErrorMessage);
		final String retryBtnLabel = context.getString(StringIds.helpButton);
		final String okBtnLabel = context.getString(StringIds.okButton);
		
		return GuiUtils.showAlertDialog(context, 
				helpBtnLabel, errorMsg, helpSipAlgListener,
				retryBtnLabel, retryListener, 
				okBtnLabel, android.R.drawable.ic_dialog_alert);
	}
	
	/**
	 * Shows a login error with a single listener, LoginRetryListener, which requests a new token
	 * only when no domain is stored. The first listener and its label are passed as null.
	 */
	public static void showLoginRetryDialog(final Activity activity) {

		OnClickListener retryListener = new LoginRetryListener(activity);
		
		final String retryBtnLabel = activity.getString(StringIds.loginErrorTitle);
		final String errorMsg = activity.getString(StringIds.loginErrorMessage);
		final String closeBtnLabel = activity.getString(StringIds.loginErrorButton);
		GuiUtils.showAlertDialog(activity, 
				retryBtnLabel, errorMsg, null, null, retryListener, closeBtnLabel, 
				android.R.drawable.ic_dialog_alert);
	}
	
	/**
	 * Shows the connection error with two buttons. One opens the connection troubleshooting page
	 * in the embedded browser; the other, DismissListener, only closes the dialog.
	 */
	public static void showConnectionHelpDialog(final Context context) {

		OnClickListener okListener = new DismissListener();
		OnClickListener helpConnectionErrorListener = new HelpConnectionErrorListener(context);
		
		final String troubleshootingBtnLabel = context.getString(StringIds.connectionErrorTitle);
		final String errorMsg = context.getString(StringIds.connectionErrorMessage);
		final String closeBtnLabel = context.getString(StringIds.closeButton);
		final String okBtnLabel = context.getString(StringIds.helpButton);
		GuiUtils.showAlertDialog(context, 
				troubleshootingBtnLabel, errorMsg, helpConnectionErrorListener, 
				okBtnLabel, okListener, closeBtnLabel, 
				android.R.drawable.ic_dialog_alert);
	}
	
	/**
	 * Generic form of the help dialog. The caller supplies string resource ids for the title, the
	 * text and both labels, plus the browser type that the help button opens.
	 */
	public static void showEmbeddedHelpDialog(final Context context, final int titleStrId, final int descriptionStrId, final int helpStrId, final int closeStrId,
			final EmbeddedBrowserType type) {

		OnClickListener closeListener = new CloseListener();
		OnClickListener helpConnectionErrorListener = new EmbeddedHelpListener(context, type);
		
		final String troubleshootingBtnLabel = context.getString(titleStrId);
		final String errorMsg = context.getString(descriptionStrId);
		final String closeBtnLabel = context.getString(closeStrId);
		final String helpBtnLabel = context.getString(helpStrId);
		GuiUtils.showAlertDialog(context, 
				troubleshootingBtnLabel, errorMsg, helpConnectionErrorListener, 
				helpBtnLabel, closeListener, closeBtnLabel, 
				android.R.drawable.ic_dialog_alert);
	}
	
	/**
	 * Classifies the current connection from NetworkUtils and the stored data policy, then shows a
	 * matching error dialog, or none when the connection is usable. Returns true when a dialog was
	 * shown. The OK button runs closeCallback through ClearCallbackListener. A settings button is
	 * added only for the 3G-only results outside the login activity and for any unlisted result.
	 */
	public static boolean showNetworkErrorDialog(final Activity activity, final ActionListener closeCallback) {

		OnClickListener okListener = new ClearCallbackListener(closeCallback);
		OnClickListener settingsListener = new SettingsClickListener(activity);
		String negativeButtonString = null;
		String title = null;
		String errorMsg = null;
		// Starts as DATA_DENIED, but every branch below assigns its own result.
		int isConnectionAllowedTemp = ConnectionCheckResult.DATA_DENIED;
		
		// login activity
		boolean isLoginActivity = false;
		// On the login activity, the Wi-Fi and 3G-only results use login-specific texts and drop
		// the settings button.
		if (activity instanceof UPCLoginActivity) {
			isLoginActivity = true;
		}
		
		final String okBtnLabel = activity.getString(StringIds.settingsButton);
		
		// Order matters: no connection first, then mobile, then the 3G-only policy on any other
		// network, and only then Wi-Fi. So Wi-Fi under a 3G-only policy gives
		// NON_MOBILE_THIRD_GEN, not WIFI_MODE.
		if (NetworkUtils.getConnectionType() == ConnectionMode.NONE) {
			isConnectionAllowedTemp = ConnectionCheckResult.DATA_DENIED;
		} else if (NetworkUtils.getConnectionType() == ConnectionMode.MOBILE) {
			if (NetworkUtils.hasDataPolicy() && (AppSettings.getDataPolicy() == DataPolicy.THIRD_GENARATION_ONLY))
				isConnectionAllowedTemp = ConnectionCheckResult.MOBILE_THIRD_GEN_ONLY;
			else
				isConnectionAllowedTemp = ConnectionCheckResult.MOBILE_DEFAULT;
		} else {
			if (NetworkUtils.hasDataPolicy() && (AppSettings.getDataPolicy() == DataPolicy.THIRD_GENARATION_ONLY)) {
				isConnectionAllowedTemp = ConnectionCheckResult.NON_MOBILE_THIRD_GEN;
			} else {
				if (NetworkUtils.getConnectionType() == ConnectionMode.WIFI)
					isConnectionAllowedTemp = ConnectionCheckResult.WIFI_MODE;
				else if (NetworkUtils.hasDataPolicy()) {
					// For a network that is neither mobile nor Wi-Fi, a stored policy decides
					// through isPolicyAllowed. Without one, ConnectivityService judges the
					// connection using the system ConnectivityManager.
					if (NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy()))
						isConnectionAllowedTemp = ConnectionCheckResult.DATA_ALLOWED;
					else
						isConnectionAllowedTemp = ConnectionCheckResult.DATA_DENIED;
				} else {
					ConnectivityManager connManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean isConnectionAllowed = ConnectivityService.isConnectionAllowed(connManager);
					if (isConnectionAllowed) {
						isConnectionAllowedTemp = ConnectionCheckResult.WIFI_CONNECTED;
					} else {
						isConnectionAllowedTemp = ConnectionCheckResult.DATA_DENIED;
					}
				}
			}
		}
		
		// Example: Wi-Fi with a policy other than 3G-only, outside the login activity, gives
		// WIFI_MODE. The Wi-Fi mode title and message are shown, settingsListener and its label
		// are both null, and true is returned.
		switch (isConnectionAllowedTemp) {
			case ConnectionCheckResult.WIFI_MODE: {
				if (isLoginActivity) {
					title = activity.getString(StringIds.loginNetworkErrorTitle);
					errorMsg = activity.getString(StringIds.loginNetworkErrorMessage);
					settingsListener = null;
				} else {
					title = activity.getString(StringIds.wifiModeErrorTitle);
					errorMsg = activity.getString(StringIds.wifiModeErrorMessage);
					settingsListener = null;
				}
			} break;
			case ConnectionCheckResult.NON_MOBILE_THIRD_GEN: {
				if (isLoginActivity) {
					title = activity.getString(StringIds.loginNetworkErrorTitle);
					errorMsg = activity.getString(StringIds.loginNetworkErrorMessage);
					settingsListener = null;
				} else {
					title = activity.getString(StringIds.thirdGenOnlyErrorTitle);
					errorMsg = activity.getString(StringIds.thirdGenOnlyErrorMessage);
					negativeButtonString = okBtnLabel;
				}
			} break;
			// No connection gives the same texts on every activity and never offers settings.
			case ConnectionCheckResult.DATA_DENIED: {
				title = activity.getString(StringIds.noConnectionTitle);
				errorMsg = activity.getString(StringIds.noConnectionMessage);
				settingsListener = null;
			} break;
			case ConnectionCheckResult.MOBILE_THIRD_GEN_ONLY: {
				if (isLoginActivity) {
					title = activity.getString(StringIds.loginMobileThirdGenErrorTitle);
					errorMsg = activity.getString(StringIds.loginMobileThirdGenErrorMessage);
					settingsListener = null;
				} else {
					title = activity.getString(StringIds.mobileThirdGenErrorTitle);
					errorMsg = activity.getString(StringIds.mobileThirdGenErrorMessage);
					negativeButtonString = okBtnLabel;
				}
			} break;
			// These results mean the connection is usable, so no dialog is built and false tells
			// the caller none was shown.
			case ConnectionCheckResult.MOBILE_DEFAULT:
			case ConnectionCheckResult.WIFI_CONNECTED:
			case ConnectionCheckResult.DATA_ALLOWED: {
				return false;
			}
			// Any other result leaves title and message null and offers the settings button.
			default: {
				negativeButtonString = okBtnLabel;
			} break;
		}
		
		// ClearCallbackListener with the OK label comes first. settingsListener and its label
		// follow, and both are null in the cases that dropped them.
		final String positiveButtonString = activity.getString(StringIds.okButton);
		GuiUtils.showAlertDialog(activity, 
				title, errorMsg, okListener,
				positiveButtonString, settingsListener, negativeButtonString, 
				android.R.drawable.ic_dialog_alert);
		
		return true;
	}
	
	/**
	 * Same as showNetworkErrorDialog with no close callback, so the OK button only closes the
	 * dialog.
	 */
	public static boolean showNetworkErrorDialogDefault(final Activity activity) {
		return showNetworkErrorDialog(activity, null);
	}
	
	/**
	 * Title and message go through PicoUtils.replaceTemplateVariables. The listener paired with
	 * the settings label opens the settings tab through SettingsTabListener, and the other
	 * listener only cancels.
	 */
	public static void showSettingsShortcutDialog(final Activity activity) {

		OnClickListener cancelListener = new CancelListener();
		OnClickListener settingsTabListener = new SettingsTabListener();
		
		final String title = activity.getString(StringIds.settingsShortcutTitle);
		final String descrStr = activity.getString(StringIds.settingsShortcutMessage);
		final String positiveButtonString = PicoUtils.replaceTemplateVariables(title);
		final String errorMsg = PicoUtils.replaceTemplateVariables(descrStr);
		final String negativeButtonString = activity.getString(StringIds.settingsButton);
		final String cancelBtnLabel = activity.getString(StringIds.okButton);

		GuiUtils.showAlertDialog(activity,
				positiveButtonString, errorMsg, settingsTabListener,
				negativeButtonString, cancelListener, 
				cancelBtnLabel, android.R.drawable.ic_dialog_alert);
	}

	/**
	 * Warns about mobile data only when the resource flag allows it, the warning has not been
	 * handled yet and the active network is mobile. In the home country the dialog has one info
	 * button. When roaming under a policy that does not allow the connection, the user can dismiss
	 * it or change the policy through ConnectionPolicyListener.
	 */
	public static void show3gWarningDialog(final Context context) {

		if (!PicoUtils.getFlagResource(StringIds.show3gWarning))
			return;
		
		// Suppress3gListener, Dismiss3gListener and ConnectionPolicyListener all set this field.
		// Once any of them runs, later calls stop here for as long as the field stays true.
		if (PhApp.show3Gmessage) {
			return;
		}
		
		ConnectivityManager connManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network there is nothing to warn about.
		if (connManager == null || connManager.getActiveNetworkInfo() == null)
			return;
		
		// Only a mobile network type leads to either warning.
		if (com.oblezo.net.NetworkUtils.getNetworkTypeInt(connManager) != ConnectivityManager.TYPE_MOBILE)
			return;
		
		if (NetworkUtils.isHomeCountry()) {
			OnClickListener suppress3gListener = new Suppress3gListener();
			final String networkWarningMsg = context.getString(StringIds.mobileWarningTitle);
			final String networkSuppressMsg = context.getString(StringIds.mobileWarningMessage);
			final String networkOkMsg = context.getString(StringIds.mobileWarningOkButton);
			// Takes three listener and label pairs, as the rating dialog below does. Here the
			// second and third listeners are null with empty labels.
			PicoUtils.showAlertDialog(context, 
					networkWarningMsg, networkSuppressMsg, suppress3gListener, 
					networkOkMsg, null, "", null, "", android.R.drawable.ic_dialog_info);
		} else {

			// Outside the home country only roaming is handled, and only when the stored data
			// policy does not allow the connection; otherwise no dialog appears.
			if (NetworkUtils.getDefaultNetworkMode() == CountryCheckResult.ROAMING) {
				if (!NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy())) {
					OnClickListener policyListener = new ConnectionPolicyListener();
					OnClickListener dismiss3gListener = new Dismiss3gListener();
					final String showwarning2keyMsg = context.getString(StringIds.roamingWarningTitle);
					final String LoginLocalMsg = context.getString(StringIds.roamingWarningMessage);
					final String EditSettingsMsg = context.getString(StringIds.roamingSettingsButton);
					final String DismissMsg = context.getString(StringIds.roamingDismissButton);
					PicoUtils.showAlertDialog(context, 
							showwarning2keyMsg, LoginLocalMsg, dismiss3gListener,
							DismissMsg, policyListener, EditSettingsMsg, 
							null, "", android.R.drawable.ic_dialog_alert);
				}
			}
		}
	}

	/**
	 * Shows the Wi-Fi disclaimer only while the resource flag enables it and the per-customer flag
	 * is unset. Its only listener, DisableWifiDisclaimerListener, records it as shown for the same
	 * customer id.
	 */
	public static void showWifiDisclaimerDialog(final Context context) {
		if (!PicoUtils.getFlagResource(StringIds.showWifiDisclaimer))
			return;
		
		String customerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
	    // The flag is keyed by the stored customer id, so a different customer id has its own
	    // flag.
	    if (Prefs.getBoolean(PrefKey.UPC_WIFI_DISCLAIMER_MESSAGE, customerId)) {
	        return;
	    }
	    
	    OnClickListener disableDisclaimerListener = new DisableWifiDisclaimerListener();
        final String disclaimerTitle = context.getString(StringIds.wifiDisclaimerTitle);
        final String disclaimerDesc = context.getString(StringIds.wifiDisclaimerMessage);
        final String disclaimerOkBtnLabel = context.getString(StringIds.wifiDisclaimerOkButton);
        GuiUtils.showAlertDialog(context, 
                disclaimerTitle, disclaimerDesc, disableDisclaimerListener, 
                disclaimerOkBtnLabel, null, null, 
                android.R.drawable.ic_dialog_alert);
	}
	
    /*
     * Rate-app message
     */
	public static void showRatingDialog(final Context context) {
		
		// The stored rating value is per customer and encodes state by value. -1 means never ask
		// again, as stored by OpenUrlListener and NeverRateListener. 0 means no start time yet. A
		// positive value is the start time in milliseconds, and a negative value is the negated
		// time of a postpone from PostponeRatingListener.
		String customerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
	    long initTime = Prefs.getLong(PrefKey.UPC_APP_RATING_MESSAGE, customerId);
		if (initTime != -1) {
			// The first call only stores the current time as the start, so no dialog appears until
			// a later call.
			if (initTime == 0)
				AppSettings.setRatingTime(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), (new Date()).getTime());
			else {
				customerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
				int nHours = Prefs.getInt(PrefKey.UPC_APP_INITIAL_MESSAGE_INTERVAL, customerId);
				customerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
				int sHours = Prefs.getInt(PrefKey.UPC_APP_SECONDERY_MESSAGE_INTERVAL, customerId);
				// An initial interval of -1 disables the prompt in every case, even after a
				// postpone. A secondary interval of -1 disables only the prompt that follows a
				// postpone.
				if (nHours == -1)
					return;
				if (initTime > 0) {
					// 60L keeps the product in long, so large hour counts cannot overflow int.
					// Example: a start of 1,000,000,000,000 ms and nHours 48 give a due time of
					// 1,000,172,800,000 ms.
					initTime += (nHours * 60L * 60 * 1000);
				} else {
					if (sHours == -1)
						return;
					// A postpone stored -t; negating restores t, and the secondary interval is
					// added to it.
					initTime *= -1;
					initTime += (sHours * 60L * 60 * 1000);
				}
				long currTime = (new Date()).getTime();
				// Showing the dialog stores nothing, so it reappears on each later call until one
				// of its buttons stores a new value.
				if (initTime < currTime) {
					OnClickListener openUrlListener = new OpenUrlListener(context);
					OnClickListener postponeRatingListener = new PostponeRatingListener();
					OnClickListener neverRateListener = new NeverRateListener();
					PicoUtils.showAlertDialog(context, 
							context.getString(StringIds.rateAppTitle), context.getString(StringIds.rateAppMessage), openUrlListener,
							context.getString(StringIds.rateAppNowButton), postponeRatingListener, 
							context.getString(StringIds.rateAppLaterButton), neverRateListener, context.getString(StringIds.rateAppNeverButton), 
							android.R.drawable.ic_dialog_info);
				}
			}
		}
	}
}
