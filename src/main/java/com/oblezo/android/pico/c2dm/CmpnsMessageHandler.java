/*
 * Turns push payloads into app actions. parseMessage builds a CmpnsMessage from the JSON text and
 * returns null for a null body or on a JSONException. dispatchMessage reads the messageType
 * attribute, maps it through MessageType.fromCode and runs the matching case: chat events go to
 * ActivityTracker, custom messages to CallNotifier and incoming calls to startPushCall.
 * startPushCall writes the call's SIP details to Prefs under the PUSH_MODE_* keys along with a
 * 30-second PUSH_TIMESTAMP, marks push mode active, and then opens the call screen or starts the
 * app depending on APP_OPEN.
 */
package com.oblezo.android.pico.c2dm;

import com.oblezo.android.notification.CallNotifier;
import com.oblezo.android.notification.NotifyType;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.message.CmpnsMessage;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BasePicoStart;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.Date;

import org.json.JSONException;

public final class CmpnsMessageHandler
{
	public static CmpnsMessage parseMessage(String message)
	{
		CmpnsMessage msg = null;
		
		if (message == null)
		{
			AppLogger.debug("CmpnsMessageHandler", "no message body to use");
			return null;
		}
		
		AppLogger.debug("CmpnsMessageHandler", "startApplication " + message);
		
		try
		{
			msg = new CmpnsMessage(message);			
			AppLogger.info("CmpnsMessageHandler", "Got a message of type " + msg.getType());
			AppLogger.info("CmpnsMessageHandler", msg.toString());
		}
		catch (JSONException e)
		{
			AppLogger.errorWithThrowable("CmpnsMessageHandler", "Oops", e);
		}
		
		return msg;
	}
	
	public static void startPushCall(CmpnsMessage messageBody) 
	{
		// Integer.valueOf throws NumberFormatException unless the maxSessions string resource
		// holds a decimal integer. The call is refused only when the dialog count equals that
		// value.
		if (PhoneCommands.getDialogIds().size() == Integer.valueOf(AppContext.getContext().getString(StringIds.maxSessions)).intValue())
		{	    			
			AppLogger.debug("CmpnsMessageHandler", "reached to the limit of sessions");				
		}
		else
		{
			// These attributes are read and logged before the PUSH_MODE_CALL check, even when that
			// check stops the call.
			String callId = messageBody.getAttributeValue("callId");
			String callerId = messageBody.getAttributeValue("callerId");
			String from = messageBody.getAttributeValue("localTag");
			String to = messageBody.getAttributeValue("remoteTag");
			String sipHost = messageBody.getAttributeValue("MvpnsSipHost");
			String sipPort = messageBody.getAttributeValue("MvpnsSipPort");
			String transportType = messageBody.getAttributeValue("SswTransportType");

			AppLogger.debug("CmpnsMessageHandler", "callId " + callId);
			AppLogger.debug("CmpnsMessageHandler", "callerId " + callerId);
			AppLogger.debug("CmpnsMessageHandler", "from " + from);
			AppLogger.debug("CmpnsMessageHandler", "to " + to);
			AppLogger.debug("CmpnsMessageHandler", "MvpnsSipHost " + sipHost);
			AppLogger.debug("CmpnsMessageHandler", "MvpnsSipPort " + sipPort);
			AppLogger.debug("CmpnsMessageHandler", "transportType " + transportType);
			
			// This method reads PUSH_MODE_CALL but never sets it; a true value means a push call
			// is already in progress.
			if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL) == true)
			{
				AppLogger.debug("CmpnsMessageHandler", "Already in push call");
			}	
			else
			{
				AppLogger.debug("CmpnsMessageHandler", "check app");

				// Call services and the disabled keyguard cover the start of the screen or app
				// below, and both are undone after whichever branch runs.
				BaseToolbarActivity.startCallServices();

				GuiUtils.disableKeyguard(AppContext.getContext());

				// The stored timestamp is 30 s ahead of now. While PUSH_MODE_ACTIVE is set,
				// C2dmIntentService drops any push that arrives before it.
				long timestamp = new Date().getTime() + 30000L;
				
				// store push mode
				Prefs.setString(PrefKey.PUSH_MODE_CALL_ID, callId);
				Prefs.setString(PrefKey.PUSH_MODE_CALLER_ID, callerId);
				Prefs.setString(PrefKey.PUSH_MODE_FROM, from);
				Prefs.setString(PrefKey.PUSH_MODE_TO, to);
				Prefs.setString(PrefKey.PUSH_MODE_SIP_HOST, sipHost);
				Prefs.setString(PrefKey.PUSH_MODE_SIP_PORT, sipPort);
				Prefs.setString(PrefKey.PUSH_MODE_TRNASPORT_TYPE, transportType);
				Prefs.setLong(PrefKey.PUSH_TIMESTAMP, timestamp);
				// PUSH_MODE_ACTIVE is written after all of the call details, so the flag is set
				// only once those details are stored.
				Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, true);
	
				AppLogger.debug("CmpnsMessageHandler", "check app state: " + Prefs.getBoolean(PrefKey.APP_OPEN));
	
				// With APP_OPEN set, the running app is initialised and the call screen is opened
				// directly. The else branch forces the app state to ACTIVE before launching the
				// start tab.
				if (Prefs.getBoolean(PrefKey.APP_OPEN) == true)
				{
					AppLogger.debug("CmpnsMessageHandler", "handleCallMessage startPushCall");

					Prefs.setBoolean(PrefKey.PUSH_CALL_IN_FOREGROUND, true);

					PhApp.init();

					BasePicoStart.openTCScreen();
				}		
				else
				{
					// The main screen opens for an active app only; in push mode it logs in from the local file.
					LoginManager.applyAppState(AppState.ACTIVE);
					PicoStartTab.startTab(null, null);	
				}
	
				GuiUtils.enableKeyguard(AppContext.getContext());
				BaseToolbarActivity.stopCallServices();
				GuiUtils.enableKeyguard(AppContext.getContext());
			}	
		}
	}

	/**
	 * Returns true for every recognised type, including cases that only read attributes. It
	 * returns false only for a null message or a type mapped to OTHER, which has no case.
	 * C2dmIntentService passes inStack as true for the dispatch it makes while the app is open.
	 */
	public static boolean dispatchMessage(CmpnsMessage messageBody, boolean inStack)
    {		
    	boolean res = false;
    	
    	if (messageBody == null)
    	{
    	  	return false;
    	}
    	
        String messageTypeText = messageBody.getAttributeValue("messageType");    	
        // fromCode falls back to OTHER and never returns null, so the switch always gets a value,
        // even for a missing messageType.
        MessageType cmpnsMessageType = MessageType.fromCode(messageTypeText);
        AppLogger.debug("CmpnsMessageHandler", "cmpnsMessageType: " + cmpnsMessageType);
    	
        switch (cmpnsMessageType)
        {
	        case XMPP_NEW_JOINER:
	        {
	        	String roomId = messageBody.getAttributeValue("body");
	        	PicoUtils.playIncomingMessageSound();
	        	// Each tracker event in this switch is preceded by ActivityTracker.prepare.
	        	ActivityTracker.prepare();
	        	ActivityTracker.onNewJoiner(roomId);
	        	res = true;
	        	break;
	        }
		    case XMPP_NEW_MESSAGE:
		    {
		    	// A single-chat message raises a notification only on the out-of-stack dispatch,
		    	// and only when the app is enabled and xmppPushEnabled is on. The multi-chat case
		    	// below ignores inStack.
		    	if (inStack == false)
		    	{
		    		boolean enabledInMode = Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE);
		    		if (enabledInMode && PicoUtils.getFlagResource(StringIds.xmppPushEnabled))
			        {
						String jid = messageBody.getAttributeValue("jid");
						String body = messageBody.getAttributeValue("body");
				
						PicoUtils.playIncomingMessageSound();
			        	ActivityTracker.prepare();
			        	ActivityTracker.onNewMessage(jid, body);  
					}
		    	}
		    	
		    	res = true;
		    	break;
		    }
		    case XMPP_NEW_MESSAGE_MULTICHAT:
		    {
	    		boolean enabledInMode = Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE);
	    		if (enabledInMode && PicoUtils.getFlagResource(StringIds.xmppPushEnabled))
		        {
					String roomId = messageBody.getAttributeValue("roomId");
					String body = messageBody.getAttributeValue("body");
			
					PicoUtils.playIncomingMessageSound();
		        	ActivityTracker.prepare();
		        	ActivityTracker.onNewMessage(roomId, body);  
				}
		    	
		    	res = true;
		    	break;
		    }
		    case INCOMING_CALL:
		    {
		    	// While the app is open the call is only started when one of the push flags allows it
		    	if ((inStack == false) ||
		    		PicoUtils.getFlagResource(StringIds.pushWhenAppOpen) == true ||
		    		(PicoUtils.getFlagResource(StringIds.pushWhenNotRegistered) == true && 
		    		PhoneCommands.isLoggedIn() == false))
		    	{
		    		// For example, with the app open (inStack true), pushWhenAppOpen off and the
		    		// user logged in, no call is started, yet the case still returns true.
		    		startPushCall(messageBody);
		    	}
		    	
		    	res = true;
		    	break;
		    }
		    case EXPIRREATION_WARNING:
		    {
		    	// TODO: currently do not do anything on expirations warning
		    	String remainingDays = messageBody.getAttributeValue("remainingDays");
				String expirationDate = messageBody.getAttributeValue("eventDate");
				
				res = true;
				break;
		    }
		    case BALANCE_UPDATE:
		    {
		    	String body = messageBody.getAttributeValue("amount");
		    	String currency = messageBody.getAttributeValue("currency");
		    	String expirationDate = messageBody.getAttributeValue("expirationDate");
		    	String eventType = messageBody.getAttributeValue("eventType");
		    	String eventIdentifier = messageBody.getAttributeValue("eventIdentitfier");
		    	String eventCost = messageBody.getAttributeValue("eventCost");
		    	
		    	res = true;
		    	break;
		    }
		    case NEW_SOCIAL_JOINER:
		    {
		    	String socialId = messageBody.getAttributeValue("socialId");
		    	String socialType = messageBody.getAttributeValue("socialType");
		    	String socialName = messageBody.getAttributeValue("socialName");
		    	String primaryPhoneNumber = messageBody.getAttributeValue("primaryPhoneNumber");
		    	
		    	res = true;
		    	break;
		    }
		    case SOCIAL_CONNECTION_APPROVAL:
		    {
		    	String message = messageBody.getAttributeValue("body");
		    	
		    	res = true;
		    	break;
		    }
		    case CUSTOME_MESSAGE:
		    {
		    	String title = messageBody.getAttributeValue("header");
		    	String message = messageBody.getAttributeValue("body");
		    	String url = messageBody.getAttributeValue("url");
		    	
		    	CallNotifier.notifyCall(NotifyType.OTHER,null, null, message, title, url);
		    	
		    	res = true;
		    	break;
		    }
			case KEEP_ALIVE_RELOAD_CONFIGURATION_MESSAGE:
			case MISSED_CALL:
			{
				// Nothing to do for keep-alive, configuration reload and missed call messages
				res = true;
				break;
			}

			case LNP: {
				// The PEERLESS_NLP preference is set before ActivityTracker is told about the
				// event.
				Prefs.setBoolean(PrefKey.PEERLESS_NLP, true);
				ActivityTracker.prepare();
				ActivityTracker.onLnp();
				res = true;
				break;
			}
        }
		
		return res;
    }
}
