/*
 * Starts the CMMS client library and decides what the login screen does when it cannot or may not
 * go online. initCmms is static and runs with a caller's context: it picks the language and
 * domain, checks the phone permission and then configures CmmsApi. openTCScreen sends offline or
 * policy-blocked starts to tryOfflineLogin, which either completes an offline login through
 * stopIconAnimation or shows an error through showErrorDialog. The error, retry and confirm dialog
 * helpers each call the inherited hideProgress before showing, so the loading dialog does not stay
 * over them.
 */
package com.oblezo.android.pico.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.device.DeviceInfo;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.FacebookActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.paltel.AddressBookSync;
import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.common.net.ConnectivityUtils;
import com.oblezo.permission.Permission;

/**
 * Base activity for the CMMS login screens.
 */
public class BaseCmmsLoginActivity extends BaseLoginActivity {
    /**
     * Number of entries in the languages array. initCmms sets it before the phone permission
     * check, so it is filled in even on runs that return without starting the library.
     */
    protected static int languageCount;


    /**
     * CMMS library initialization. Only done when the phone permission is granted.
     */
    public static void initCmms(Context context,boolean sipOnly) {
    	// Any Throwable from the steps below, including resource lookups and CmmsApi calls, is
    	// caught and only logged at debug level. It never reaches the caller, and the steps after
    	// the failing one are skipped.
    	try {
    		AppLogger.debug("aaa", "initCMMS");
    		String[] languages = AppContext.getContext().getResources().getStringArray(ArrayIds.languages);

    		languageCount = languages.length;

            // A saved user choice wins; a null or empty preference falls back to the
            // defaultLanguage string resource.
            String language = Prefs.getString(PrefKey.USER_CHOSEN_LANGUAGE);
            if (language == null || language.equals("")) {
			    language = context.getString(StringIds.defaultLanguage);
            }

            
            boolean isGranted = PermissionManager.getInstance().isGranted(Permission.PHONE);

            AppLogger.error("BaseCmmsLoginActivity", "Phone permission state: " + (isGranted ? "granted" : "revoked"));
            
            // Returning here skips CmmsApi.init and the domain and timeout setup, so none of the
            // CmmsApi calls below happen on this run.
            if(!isGranted){
                AppLogger.error("BaseCmmsLoginActivity", "Phone permission is revoked client cannot init CMMS login");
                return;
            }

            // The three getVersionComponent calls pass components 0, 1 and 2 of the app version.
            // The geolocation value goes through PicoUtils.getFlagResource rather than a plain
            // getString.
            CmmsApi.init(AppContext.getContext(),languages,
                    context.getString(StringIds.cmmsApplicationName), 
                    language, 
                    DeviceInfo.getVersionComponent(context, 0),
                    DeviceInfo.getVersionComponent(context, 1),
                    DeviceInfo.getVersionComponent(context, 2),
                    context.getString(StringIds.cmmsClientName),
                    context.getString(StringIds.cmmsClientVendor),
                    Build.VERSION.RELEASE, sipOnly, PicoUtils.getFlagResource(StringIds.cmmsGeoLocation),
                    context.getString(StringIds.cmmsClientVersion));
            
            // Same fallback as the language: the saved domain preference first, then the
            // defaultCmmsDomain resource.
            String domain = Prefs.getString(PrefKey.CMMS_DOMAIN_NAME);
            if (domain == null || domain.equals("")) {
            	domain = AppContext.getContext().getString(StringIds.defaultCmmsDomain);
            }
            
            // an empty domain keeps the library's default
            if (!domain.equals("")){
                CmmsApi.setDomain(domain);
            }

            // 20 * 1000 gives 20000 milliseconds. setPollInterval sets the long request timeout
            // and setRetryCount the short one, so both are 20 seconds.
            int pollInterval = 20 * 1000;
            CmmsApi.setPollInterval(pollInterval);
            CmmsApi.setRetryCount(pollInterval);

        } catch (Throwable e) {
        	AppLogger.debug("BaseCmmsLoginActivity", "oops: " + e.getMessage());
        }
    }

    /**
     * Logs in offline while the offline-mode counter is below its maximum; otherwise shows an error.
     * 
     * @return true if the user was logged in to CMMS before, false otherwise.
     */
    private boolean tryOfflineLogin() {
        // Stays true in both branches where the user had logged in before, whether the offline
        // login goes ahead or the limit error is shown. It is false only when CMMS_LOGGED_IN is
        // not set.
        boolean ret = true;
        
        if(Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN)){
            int counter = Prefs.getInt(PrefKey.UPC_OFFLINE_MODE_COUNTER);
            int max = AppSettings.getOfflineModeMaxCounter();
            AppLogger.debug("BaseCmmsLoginActivity","offlineModeCounter: " + counter + " offlineModeMaxCounter: " + max);
            
            // Example: with counter 2 and max 3, the counter is saved as 3 and the user enters
            // offline mode. On the next offline start, 3 is not below 3, so the
            // OFFLINE_LIMIT_REACHED dialog appears instead. Nothing in this method resets the
            // counter.
            if(counter < max){
                ++counter;
                Prefs.setInt(PrefKey.UPC_OFFLINE_MODE_COUNTER, counter);
                LoginManager.loginState = GenericLoginConstants.OFFLINE_LOGIN;
                // stopIconAnimation starts the next screen and calls finish on this activity.
                stopIconAnimation();
            }else{
                hideProgress();
                // An errorCode of -1 matches no case in showErrorDialog's title switch, so the
                // title comes from its default branch.
                showErrorDialog(ErrorType.OFFLINE_LIMIT_REACHED, new CmmsLoginListener(this), -1);
            }
        }else{
            ret = false;
        }
        
        return ret;
    }

    /**
     * The message is chosen from the what category and the title from errorCode. what is read as
     * ErrorTypeSwitchMap.ordinals[what - 1], so it must be at least 1 and inside that table. A
     * category that maps to no case leaves the message null. Button handling goes to callback,
     * which showError passes as null.
     */
    protected final void showErrorDialog(int what, ConfirmCallback callback, int errorCode) {

        // without a network connection the generic error title is shown
        if (!ConnectivityUtils.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            // 9999 is not one of the listed codes, so every error raised without a connection
            // takes the default branch, where the title depends on what rather than on a server
            // code.
            errorCode = 9999;
        }

		String errorMessage = null;
		switch (ErrorTypeSwitchMap.ordinals[what - 1]) {
			case 1: {
				errorMessage = getString(StringIds.loginErrorMessage);
				break;
			}
			case 2: {
				errorMessage = getString(StringIds.connectionErrorMessage);
				break;
			}
			case 3: {
				errorMessage = getString(StringIds.offlineLimitMessage);
				break;
			}
			case 4: {
				errorMessage = getString(StringIds.serverErrorMessage);
				break;
			}
			case 5: {
				errorMessage = getString(StringIds.activationErrorMessage);
				break;
			}
		    case 6: {
                errorMessage = getString(StringIds.actionFailed);
                break;
            }
		    case 7: {
                errorMessage = getString(StringIds.sessionErrorMessage);
                break;
            }
		    case 8: {
                errorMessage = getString(StringIds.timeoutErrorMessage);
                break;
            }
			case 9: {
				errorMessage = getString(StringIds.jsonErrorMessage);
				break;
                }			
			case 10: {
                errorMessage = getString(StringIds.verificationErrorMessage);
                break;
            }
			case 11: {
                errorMessage = getString(StringIds.invalidResponseMessage);
                break;
            }
			case 12: {
                errorMessage = getString(StringIds.registrationErrorMessage);
                break;
            }
			case 13: {
                errorMessage = getString(StringIds.configurationErrorMessage);
                break;
            }
		}
		hideProgress();

		switch (errorCode) {
			case 2: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorBadCredentials), errorMessage);
				break;
			}
			case 3: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserNotActivated), errorMessage);
				break;
			}
			case 4: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorDeviceAuthRefused), errorMessage);
				break;
			}
			case 5: {
				// Codes 5 and 13 use DialogHelper.showDialog with a false flag; every other branch
				// uses showConfirmDialog.
				DialogHelper.showDialog(this, callback, getString(StringIds.errorDeviceOffline), errorMessage, false);
				break;
			}
			case 6: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserPending), errorMessage);
				break;
			}
			case 7: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorDatabaseConnection), errorMessage);
				break;
			}
			case 8: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorInvalidPassword), errorMessage);
				break;
			}
			case 9: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorInvalidSmsCode), errorMessage);
				break;
			}
			case 10: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorServiceDisabled), errorMessage);
				break;
			}
			case 11: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUnauthorizedUser), errorMessage);
				break;
			}
			case 12: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserNameExists), errorMessage);
				break;
			}
			case 13: {
				DialogHelper.showDialog(this, callback, getString(StringIds.errorInternalDatabase), errorMessage, false);
				break;
			}
			case 14: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUnregisteredUser), errorMessage);
				break;
			}
			case 15: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUnknown), errorMessage);
				break;
			}
			case 23: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUnavailableResult), errorMessage);
				break;
			}
			case 24: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorSystemOverload), errorMessage);
				break;
			}
			case 25: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorBackendUnavailable), errorMessage);
				break;
			}
			case 26: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorProtocolSession), errorMessage);
				break;
			}
			case 27: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserAlreadyRegistered), errorMessage);
				break;
			}
			case 28: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserNumberExists), errorMessage);
				break;
			}
			case 29: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorUserNumberMissing), errorMessage);
				break;
			}
            case 30: {
                DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorBackendUnavailable), errorMessage);
                break;
            }
			case 31: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorValidation), errorMessage);
				break;
			}
			case 32: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorDecryptionFailed), errorMessage);
				break;
			}
			case 33: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorServerOverload), errorMessage);
				break;
			}
			case 34: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorInvalidExpires), errorMessage);
				break;
			}
			case 35: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorRejected), errorMessage);
				break;
			}
			case 37: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorAddressBookAuth), errorMessage);
				break;
			}
			case 39: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorCountryCodeMismatch), errorMessage);
				break;
			}
			case 40: {
				DialogHelper.showConfirmDialog(this, callback, getString(StringIds.errorArchiveUpload), errorMessage);
				break;
			}
            case 701:
            {
                // 701 is the only code that ignores the message from what and takes both its title
                // and its message from the session-missing strings.
                DialogHelper.showConfirmDialog(this,callback,getString(StringIds.errorSessionMissingTitle),getString(StringIds.errorSessionMissingMessage));
                break;
            }
			default: {
					// Reached for -1 from showError and tryOfflineLogin, for 9999 when offline,
					// and for any unlisted code such as 1, 16 to 22, 36 or 38. Four categories of
					// what replace the generic CMMS title with a specific one.
					String cmmsLoginErrorMsg = getString(StringIds.cmmsLoginErrorTitle);
					
					if (ErrorType.CONNECTION_FAILED == what) {
						cmmsLoginErrorMsg = getString(StringIds.connectionFailedTitle);
					} else if (ErrorType.SERVER_UNREACHABLE == what) {
						cmmsLoginErrorMsg = getString(StringIds.serverUnreachableTitle);
					} else if (ErrorType.AUTHENTICATION_FAILED == what) {
						cmmsLoginErrorMsg = getString(StringIds.authenticationFailedTitle);
					} else if (ErrorType.REGISTRATION_FAILED == what) {
						cmmsLoginErrorMsg = getString(StringIds.registrationFailedTitle);
					}
					DialogHelper.showConfirmDialog(this, callback, cmmsLoginErrorMsg, errorMessage);
				break;
			}
		}
	}


    protected final void showRetryDialog (ConfirmCallback callback) {
	   
		hideProgress();
		
        // Both listeners get this activity and the caller's callback. The dialog pairs
        // CmmsLoginCancelListener with the cancel label and PaltelRetryListener with the retry
        // label, under the actionFailed title with the offline-device text.
        PaltelRetryListener okClickListener = new PaltelRetryListener(this, callback);
        CmmsLoginCancelListener cancelClickListener = new CmmsLoginCancelListener(this, callback);

	   GuiUtils.showAlertDialog(this, getString(StringIds.actionFailed), 
				getString(StringIds.errorDeviceOffline), cancelClickListener, getString(StringIds.cancel),
				okClickListener,  getString(StringIds.retry), android.R.drawable.ic_dialog_alert);   
   }

    /**
     * Shows an error with no callback and errorCode -1, so the title always comes from
     * showErrorDialog's default branch.
     */
    public final void showError(int showDialog) {
        showErrorDialog(showDialog, null, -1);
	}	

	protected final void showConfirmDialog(ConfirmCallback callback) {
	    
	    hideProgress();
	    
        // FirstChoiceClickListener is paired with the confirm label and SecondChoiceClickListener
        // with cancel; the dialog text is the internal-database error.
        FirstChoiceClickListener firstChoiceClickListener = new FirstChoiceClickListener(this, callback);
        SecondChoiceClickListener secondChoiceClickListener = new SecondChoiceClickListener(this, callback);

        GuiUtils.showAlertDialog(this, getString(StringIds.actionFailed), getString(StringIds.errorInternalDatabase), 
                secondChoiceClickListener, getString(StringIds.cancel),
                            firstChoiceClickListener,  getString(StringIds.confirm),
                                android.R.drawable.ic_dialog_alert);
        
    }
	
    /**
     * Returns true when the offline path handled the start, either through an offline login or
     * through the limit error. Returns false, showing nothing, when the connection is up with an
     * allowed data policy or when the user never logged in to CMMS.
     */
    protected final boolean openTCScreen() {
        boolean ret = false;

        if (NetworkUtils.getConnectionType() == ConnectionMode.OFFLINE) {
            ret = tryOfflineLogin();

        } else if (NetworkUtils.hasDataPolicy() && !NetworkUtils.isPolicyAllowed(AppSettings
                .getDataPolicy())) {
            // Reached when a data policy exists and the policy from AppSettings is not allowed;
            // this is handled exactly like having no connection.
            ret = tryOfflineLogin();

        }

        return ret;
    }

    
    public final void stopIconAnimation() {
            hideProgress();

            AddressBookSync.getInstance();
            
            // The state becomes ACTIVE before the next screen starts; BasePicoStart.onCreate sends
            // the user to the splash screen for any other state.
            LoginManager.applyAppState(AppState.ACTIVE);
                    
            // on the first login without a token, go through the Facebook screen
            if (!getString(StringIds.facebookAppId).equals("") && Prefs.getString(PrefKey.FACEBOOK_TOKEN) == null &&
                    Prefs.getBoolean(PrefKey.FACEBOOK_FIST_LOGIN)){
                // The flag is cleared before FacebookActivity starts, so this path is taken at
                // most once. An empty facebookAppId resource skips it entirely.
                Prefs.setBoolean(PrefKey.FACEBOOK_FIST_LOGIN, false);
                startActivity(new Intent(this, FacebookActivity.class).putExtra("START_APP", true));
            } else {
                PicoStartTab.startTab(null,null);
            }

    		// finish runs after either branch, so this login activity does not remain under the
    		// next screen.
    		finish();
    }
    
    public final void warmUpDialog() {
        // Creates, shows and at once dismisses an empty AlertDialog; nothing stays on screen after
        // the call.
        AlertDialog warmup_alertDialog = new AlertDialog.Builder(this).create();
        warmup_alertDialog.show();
        warmup_alertDialog.dismiss();
    }       
    
}
