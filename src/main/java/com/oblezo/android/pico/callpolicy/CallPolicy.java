/*
 * Decides how a dialed number is routed by running it through rules that the constructor builds
 * once from the login configuration. checkCallPolicy first rewrites the number in three steps:
 * national range, then short number, then prefix manipulation. Next, the operator override list,
 * the VoIP override list and the call-completion list can each end the check with a fixed route.
 * Otherwise the route comes from the roaming state, from whether the device is on Wi-Fi or
 * cellular, and from the home or visitor transport rules. The outcome is written into a
 * caller-supplied CallPolicyResult. Unless PicoUtils.isSipOnly() is true, the constructor must
 * have found a configuration, since the rule fields stay null without one.
 */
package com.oblezo.android.pico.callpolicy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ui.GuiUtils;
import com.oblezo.rules.NumberRangeRule;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileOperator;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Checks for various settings in the configuration, overriding buckets, short
 * number rules..
 */
public final class CallPolicy {
		
	/**
	 * Each rule holder is built once in the constructor and afterwards only read by
	 * checkCallPolicy.
	 */
	NationalNumberRanges nationalRanges;
	NumberListMatcher operatorOverrideList;
	NumberListMatcher voipOverrideList;
	ShortNumberList shortNumberRules;
	PrefixManipulationList prefixManipulators;
	PrefixMatcher callCompletionList;
	
	final String logTag = "CallPolicy";
	
	/**
	 * When true, the call-completion list acts as a whitelist and numbers missing from it get the
	 * fixed fallback route; when false, numbers on it get that route.
	 */
	boolean whitelistMode;
	/**
	 * Wherever the code falls back to a fixed route, this flag picks route 1 over route 4.
	 */
	boolean aigcEnabled;
	/**
	 * When set, cellular decisions also depend on whether the number starts with one of localIps.
	 */
	boolean amocpEnabled;
	
	
	/**
	 * If the side the device is on (home or roaming) is disabled, the call takes the 1/4 fallback
	 * before any transport rule is read.
	 */
	boolean homeCallsEnabled;
	boolean visitorCallsEnabled;
	TransportTypeList homeNetworkRules;
	TransportTypeList visitorNetworkRules;
	/**
	 * Both stay at their defaults (false, null) when the login data has no mobile operator record;
	 * localIps entries are matched after a leading '+' or '00'.
	 */
	boolean allowLocalVoipCellular;
	String localIps[];
	
	
	public CallPolicy(BCombinedLoginResultWrapper loginData) {
		BSimplifiedBasicClientConfiguration config=null;
		// Any exception here leaves config null, so every rule field keeps its default value.
		try {
			config = loginData.getCc();
		} catch (Exception e1) { e1.printStackTrace(); }
		
		if(config!=null) {
			nationalRanges = new NationalNumberRanges (config.getNmr());
			
			Set oml = config.getOml();
			operatorOverrideList = new NumberListMatcher (oml);
			
				
			Set ovl = config.getOvl();
			voipOverrideList = new NumberListMatcher (ovl);
			
			Set sn = config.getSn();
			shortNumberRules = new ShortNumberList (sn);
			
			Set pm = config.getPm();
			prefixManipulators = new PrefixManipulationList(pm);
			
			Set ccp = config.getCcp();
			callCompletionList = new PrefixMatcher (ccp);
			
				whitelistMode = config.isCcpwl();
				aigcEnabled = config.isAigc();
				amocpEnabled = config.isAmocp();
				
				
				homeCallsEnabled = config.isEhncc();
				visitorCallsEnabled = config.isEvncc();
				
				List h = config.getHnp();
				// Copies the SMS switch into shared application state as a side effect of building
				// the policy.
				PhApp.enableDisableSMS = config.isEsms();
				AppLogger.debug (logTag, "SMS from server is: " + PhApp.enableDisableSMS);
				homeNetworkRules = new TransportTypeList (h);
				
				List v = config.getVnp();
				visitorNetworkRules = new TransportTypeList (v);

				
				BMobileOperator cnmo=loginData.getAcc().getCnmo();
				if(cnmo!=null) {
						allowLocalVoipCellular = cnmo.isAlvc();
						// For example, "31,32" becomes {"31","32"}.
						localIps = cnmo.getIp().split(",");
						try {
							listToVector( cnmo.getKa() );
						} catch(Exception e) {
							AppLogger.warning(logTag, "Could not Retrieve the APN List From The CMS Correctly ");
							e.printStackTrace();
						}
				}
				
		}
	}

	/**
	 * Copies the list element by element into a new Vector; a null list throws
	 * NullPointerException.
	 */
	private static Vector listToVector(List vec) {
		Vector res = new Vector();
		for (int i=0; i<vec.size(); i++) {
			res.addElement( vec.get(i) );
		}
		return res;
	}

	/** convert back from Hostlynx quoting of '$' character (from '*').
	 */
	private static String restoreStars(String vText) {
		// Replaces each '$' in place; the length never changes, so the index stays valid, e.g.
		// "$31#" becomes "*31#".
		StringBuffer svText = new StringBuffer(vText);
		int i=0;
		while (i < svText.length() ) {
		    if (svText.charAt(i) == '$') {
		        svText.delete(i,i+1); // delete '$'
		        svText.insert(i,"*"); // insert '*'
		    }
		    i++;
		}
		return svText.toString();

	}
	
	
	/**
	 * method applies the CallPolicy to the provided number. 
	 * @param number is the dialed number to check for manipulations.
	 * @param cpr is the returned result of the check. Contains the routing type in which to place the call and the displayNumber. 
	 */
	public final void checkCallPolicy(String number,CallPolicyResult cpr) {
		// In SIP-only mode every rule is skipped: the number is dialed unchanged on route 0, and
		// displayNumber and wasRewritten keep whatever the caller left in them.
		if (PicoUtils.isSipOnly()) {
			cpr.dialNumber = number;
			cpr.routeType = 0;
			return;
		}
		
		AppLogger.debug(logTag,"checkCallPolicy entered...");
		
		// Reset so that a reused result object reports only rewrites made by this call.
		cpr.wasRewritten = false;

		// NOTE: ranges, prefixes, short-numbers should be processed as is. 
		// The first national range whose pattern matches the number rewrites it.
		String rewritten = null;
		if (nationalRanges.ranges != null) {
			Iterator it = nationalRanges.ranges.iterator();
			while (it.hasNext()) {
				NumberRangeRule rule = (NumberRangeRule) it.next();
				if (Pattern.compile(rule.getPattern()).matcher(number).matches()) {
					// The pattern must match the whole number; then getStripLength leading
					// characters are replaced by the rule prefix, e.g. strip 1 with prefix "+41"
					// turns "0791234567" into "+41791234567".
					String rest = number.substring(rule.getStripLength());
					rewritten = rule.getPrefix() + rest;
					break;
				}
			}
		}
		if (rewritten != null) {
			cpr.wasRewritten = true;
			number = rewritten;
			cpr.dialNumber = number;
		}
		
		AppLogger.debug(logTag,"check short number...");
		// Runs on the possibly range-rewritten number; null means no short-number rule applied.
		rewritten = shortNumberRules.getFullNumber(number);
		if (rewritten != null) {
			cpr.wasRewritten = true;
			number = rewritten;
		}
		// Set even without a rewrite, so dialNumber always holds at least the number produced by
		// the first two steps.
		cpr.dialNumber = number;

		AppLogger.debug(logTag,"check for *");
		// Each '*' is swapped for '$' in a copy, the same quoting that restoreStars undoes and
		// that PrefixMatcher compiles to a literal star; isStars records that every exit must
		// convert the display number back.
		StringBuffer stringBuffernumber = new StringBuffer(number);
		boolean isStars = false;
		for (int i = 0; i < stringBuffernumber.length(); i++) {
			if (stringBuffernumber.charAt(i) == '*') {
				AppLogger.debug(logTag,"* found in index " + i + " of number " + stringBuffernumber + ".");
				stringBuffernumber.delete(i, i + 1);
				stringBuffernumber.insert(i, "$");
				isStars = true;
			}
		}
		
		AppLogger.debug(logTag,"check call prefix manipulators...");
		// cpr.dialNumber contains the results of the previous checks.
		rewritten = prefixManipulators.manipulate(stringBuffernumber.toString());
		if (rewritten != null) {
			cpr.wasRewritten = true;
			number = rewritten;
			cpr.dialNumber = number;
		}
		
		AppLogger.debug(logTag,"check override mobile list...");
		// Checked first, so a number on both override lists takes route 1; the toast is shown
		// before returning, and displayNumber is touched only when a star was quoted.
		if (operatorOverrideList.matches(number)) {
			GuiUtils.showToast(AppContext.getContext(),AppContext.getContext().getResources().getString(StringIds.operatorOverrideNotice));
			cpr.routeType = 1;
			if(isStars) {
				cpr.displayNumber = restoreStars (number);
			}
			return;
		}
		
		AppLogger.debug(logTag,"check override voip list...");
		if (voipOverrideList.matches(number)) {
			cpr.routeType = 0;
			if(isStars) {
				cpr.displayNumber = restoreStars (number);
			}
			return;
		}
		
		AppLogger.debug(logTag,"check call completion manipulators...");
		// Check number against Call-Completion Prefix List
		boolean onList = callCompletionList.matchesNumber(number);

		// Note, this code does handle BLACK-LISTS !!
		if ((whitelistMode && !onList) || (!whitelistMode && onList)) {
			// Reached when a whitelist lacks the number or a blacklist holds it; the route is then
			// fixed regardless of network.
			AppLogger.debug(logTag,"number on list="+onList+" and list is white = "+whitelistMode+".");
			
			AppLogger.debug(logTag,"check prefix manipulators...");
			if (aigcEnabled) {
				cpr.routeType = 1;
			} else {
				cpr.routeType = 4;
			}
			if(isStars) {
				cpr.displayNumber = restoreStars (number);
			}
			return;
		} 
		
		// We at may now be at home or abroard...
		cpr.displayNumber = number;
				
		// From here on displayNumber holds the final number, which the local-prefix checks and the
		// star restoration both use.
		Context context = AppContext.getContext();
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.getConnectionInfo();
	
		// Stays false unless a ConnectivityManager exists and NetworkUtils reports TYPE_WIFI;
		// false selects the cellular rules below.
		boolean onWIFI = false;
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null ) {
			
			if (NetworkUtils.getNetworkTypeInt(cm) == ConnectivityManager.TYPE_WIFI) {
				onWIFI = true;
			}
		}
		
		TransportTypeList configuredNetworkRules;
	    // Roaming selects the visitor rules, otherwise the home rules.
	    if (!mTelephonyManager.isNetworkRoaming()) {
	         // is at home network.
	        AppLogger.debug(logTag,"We are at home network");
	        if (!homeCallsEnabled) {
	        	AppLogger.debug(logTag,"Home calls are disabled");
	        	if (aigcEnabled) {
	    			cpr.routeType = 1;
	    		} else {
	        		cpr.routeType = 4;
	    		}
	        	if(isStars) {
		    		cpr.displayNumber = restoreStars (cpr.displayNumber);
		    	}
	    		return;
	        }
	        configuredNetworkRules = homeNetworkRules;
	    } else {
	        // we are at visitor country network.
	        AppLogger.debug(logTag,"We are at vistor network");
	        if (!visitorCallsEnabled) {
	        	AppLogger.debug(logTag,"Visitor calls are disabled");
	        	if (aigcEnabled) {
	    			cpr.routeType = 1;
	    		} else {
	        		cpr.routeType = 4;
	    		}
	        	if(isStars) {
		    		cpr.displayNumber = restoreStars (cpr.displayNumber);
		    	}
	    		return;
	        }
	        configuredNetworkRules = visitorNetworkRules;
	    }

	    // On Wi-Fi, transport type 0 gives route 0; without it, type 3 gives route 2, and without
	    // both the 1/4 fallback applies.
	    if (onWIFI) {
	        // is connected via WIFI
	        if (configuredNetworkRules.containsType(0)) {
	        	AppLogger.debug(logTag,"Wireless is on list make voip call");
	            cpr.routeType = 0;
	        } else { 
	        	AppLogger.debug(logTag,"phone connected to wifi which is not on list");
	            if (configuredNetworkRules.containsType(3)) {
	            	AppLogger.debug(logTag,"Ask user is on....");
	            	cpr.routeType = 2;
	            } else {
	            	AppLogger.debug(logTag,"Ask user is off...");
	            	if (aigcEnabled) {
	        			cpr.routeType = 1;
	        		} else {
	            		cpr.routeType = 4;
	        		}
	            } 
	        }
	    } else {
	        // not on WIFI, lets check CELLULAR
	        if (configuredNetworkRules.containsType(1) || 
	        		configuredNetworkRules.containsType(2)) {
	        	// Cellular with type 1 or 2 allowed gives route 0, except when amocpEnabled is
	        	// set, the number starts with a local prefix and allowLocalVoipCellular is false,
	        	// which gives route 3.
	        	AppLogger.debug(logTag,"client connected via celluar data and its on list");
	            if (!amocpEnabled) {
	            	AppLogger.debug(logTag,"VoIP on celluar was chosen");
	            	cpr.routeType = 0;	
	            } else {
	            	AppLogger.debug(logTag,"Check Mobile settings");
	    	        if (PrefixMatcher.startsWithAnyPrefix(cpr.displayNumber,localIps)) {
	    	        	AppLogger.debug(logTag,"number is local");
	    	        	// Local Number
	    	        	if (!allowLocalVoipCellular) { // Do not allow local VoIP on Cellular
		    	        	AppLogger.debug(logTag,"ask gsm user...");
		    	        	cpr.routeType = 3;
		    	        	
		    	        } else {
		    	        	cpr.routeType = 0;
		    	        }
				        
	    	        } else {
	    	        	AppLogger.debug(logTag,"not local, ask is final....");
	    	        	cpr.routeType = 0;
	    	        } 
	            }
	        } else {
	        	// Cellular not allowed but type 3 present gives route 2, except route 3 when
	        	// amocpEnabled is set, the number is local and allowLocalVoipCellular is false;
	        	// without type 3 the 1/4 fallback applies.
	        	AppLogger.debug(logTag,"current connection is not on list.");
	            if (configuredNetworkRules.containsType(3)) {
	            	AppLogger.debug(logTag,"Ask user is on....");
	                if (!amocpEnabled) {
	                	AppLogger.debug(logTag,"ask is final....");
	                	cpr.routeType = 2;
	                } else {
		                AppLogger.debug(logTag,"Check Mobile settings");
			            if (PrefixMatcher.startsWithAnyPrefix(cpr.displayNumber,localIps)) {
			            	AppLogger.debug(logTag,"number is local");
			            	// Local Number
	    	        	    if (!allowLocalVoipCellular) { // Do not allow local VoIP on Cellular
		    	        	    cpr.routeType = 3;
		    	        	} else {
		    	        	    AppLogger.debug(logTag,"ask user...");
		    	        	    cpr.routeType = 2;
		    	        	}
			            } else {
			            	AppLogger.debug(logTag,"not local, ask is final....");
			            	cpr.routeType = 2;
			            }
	                }
	            } else {
	            	AppLogger.debug(logTag,"Ask user is off....");
	            	if (aigcEnabled) {
	        			cpr.routeType = 1;
	        		} else {
	            		cpr.routeType = 4;
	        		}
	            } 
	        }
	    }
	    // Common exit for the network branches; the early returns above restore the stars
	    // themselves.
	    if(isStars) {
    		cpr.displayNumber = restoreStars (cpr.displayNumber);
    	}
	}

	
	/**
	 * Same test as the operator override step in checkCallPolicy, but on the number as given: no
	 * rewriting, no star quoting and no toast.
	 */
	public final boolean isOperatorOverride(String number) {
		return operatorOverrideList.matches(number);
	}
}
