/*
 * Handles GCM registration and routes each incoming push bundle to one of three outcomes.
 * onMessageReceived first builds a PushPayload, and if it carries both action and messageId the
 * push becomes a user notification. Otherwise the "type" and "messageType" extras decide what
 * happens. Missed-call pushes start MissedCallSync, and custom messages are notified directly.
 * Call, chat and the remaining message types are packed into a CmpnsMessage and sent as JSON to
 * C2dmIntentService after a wake lock is taken. register checks the device before asking
 * GCMRegistrar for an id, and getRegistrationId and isRegistered read that stored id back.
 */
package com.oblezo.android.pico.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.oblezo.android.notification.CallNotifier;
import com.oblezo.android.notification.NotifyType;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.c2dm.C2dmIntentService;
import com.oblezo.android.pico.c2dm.MessageType;
import com.oblezo.android.pico.c2dm.NameValue;
import com.oblezo.android.pico.keepalive.CmmsKeepAliveType;
import com.oblezo.android.pico.gcm.MissedCall.MissedCallSync;
import com.oblezo.android.pico.gcm.message.CmpnsMessage;
import com.oblezo.android.pico.gcm.message.PushPayload;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

// wrapper for google cloud messaging use for register and receive messages from google server.
public final class GcmWrapper {
	
	/**
	 * Listener given the "f" extra of MISSED_CALL messages. When it is null the callback is
	 * skipped, but the missed-call sync still starts.
	 */
	public static MessageCallback instance = null;
	
	public static void onMessageReceived(Context context	, Intent intent) {	
		AppLogger.info("GCMWrapper", "Received message. Extras: " + intent.getExtras());
		
		Bundle bundle = intent.getExtras();
		
		// Try and extract the data from the message
		// so that it's available for the GUI
		PushPayload pushPayload = new PushPayload(bundle);
		
		// Both fields must be present. A payload with only one of them falls through to the
		// type-based routing below.
		if (pushPayload.action != null && pushPayload.messageId != null) {
			
			PicoUtils.playIncomingMessageSound();
			
			CallNotifier.notifyCall(NotifyType.BEZEQ,
					pushPayload.messageId,
					pushPayload.action, pushPayload.text,
					pushPayload.title, pushPayload.url);
			
		} else {
			
			CmpnsMessage cmpnsMessage = null;

			// Starts as OTHER, so an exception from fromValue leaves the message on the
			// messageType path. fromValue itself returns OTHER for a missing or unknown type.
			PushType pushType = PushType.OTHER;
			MessageType  cmpnsMessageType = MessageType.fromCode(bundle.getString("messageType"));
			try{
				pushType = PushType.fromValue(bundle.getString("type"));
			}catch (Exception e) {
				// doing nothing
			}
			
			// PUSH_MISSED_CALL ignores messageType entirely. PUSH_INCOMING_CALL and OTHER both
			// fall into the inner switch on messageType.
			switch (pushType) {
			case PUSH_MISSED_CALL:
				
				cmpnsMessage = null;
				MissedCallSync.startSync(context);
				
				return;
				
			case PUSH_INCOMING_CALL:
			default:
				AppLogger.debug("GCMWrapper", "cmpnsMessageType: " + cmpnsMessageType);
				switch (cmpnsMessageType) {
				case MISSED_CALL:
					if(instance!=null)
					{
						
						String id = bundle.getString("f");
						instance.onMessage(id);
					}
					MissedCallSync.startSync(context);
					
					return;
					
				case INCOMING_CALL:
					cmpnsMessage = buildIncomingCallMessage(bundle);
					break;
					
				case CUSTOME_MESSAGE:
					// The attributes are gathered only to be read back for the notification. This
					// branch returns, so nothing is sent to C2dmIntentService.
					cmpnsMessage = new CmpnsMessage("1", "2", "3");
					List<NameValue> attributesList1 = new ArrayList<NameValue>();
					attributesList1.add(new NameValue("body", bundle
							.getString("body")));
					attributesList1.add(new NameValue("header", bundle
							.getString("header")));
					attributesList1.add(new NameValue("url", bundle
							.getString("url")));
					attributesList1.add(new NameValue("id", bundle
							.getString("id")));
					attributesList1.add(new NameValue("messageType", bundle
							.getString("messageType")));
					
					cmpnsMessage.setAttributes(attributesList1);
					
					CallNotifier.notifyCall(
							NotifyType.OTHER,
							cmpnsMessage.getAttributeValue("id"),
							cmpnsMessage.getAttributeValue("messageType"),
							cmpnsMessage.getAttributeValue("body"),
							cmpnsMessage.getAttributeValue("header"),
							cmpnsMessage.getAttributeValue("url")
							);
					
					return;
					
				// The chat types and LNP share one attribute set. Any extra absent from the bundle
				// is stored with a null value, since Bundle.getString returns null for a missing
				// key.
				case  XMPP_NEW_JOINER:
				case XMPP_NEW_MESSAGE:
				case XMPP_NEW_MESSAGE_MULTICHAT:
				case LNP:
					cmpnsMessage = new CmpnsMessage("1", "2", "3");
					List<NameValue> attributesList = new ArrayList<NameValue>();
					attributesList.add(new NameValue("jid", bundle
							.getString("jid")));
					attributesList.add(new NameValue("roomId", bundle
							.getString("roomId")));
					attributesList.add(new NameValue("body", bundle
							.getString("body")));
					attributesList.add(new NameValue("messageType", bundle
							.getString("messageType")));
					
					cmpnsMessage.setAttributes(attributesList);
					break;
				// The null message keeps the send step below from running, so only the
				// configuration reload happens.
				case KEEP_ALIVE_RELOAD_CONFIGURATION_MESSAGE:
					CmmsKeepAliveType.reloadConfiguration();
					cmpnsMessage = null;
					break;
				// Any other messageType is handled like an incoming call.
				default:
					cmpnsMessage = buildIncomingCallMessage(bundle);
					break;
				}
				break;
			}
			
			// Reached from INCOMING_CALL, the chat types, LNP and the default case. An exception
			// while taking the wake lock, building the intent or starting the service is logged
			// and the message is dropped.
			if (cmpnsMessage != null) {
				AppLogger.debug("GCMWrapper", "send cmpns message to reciver: " + cmpnsMessage);
				try {
					WakefulIntentService.acquireWakeLock(context);
					Intent msgintent = new Intent(context,
							C2dmIntentService.class);
					msgintent.putExtra("message", cmpnsMessage.toJsonString());
					context.startService(msgintent);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmpnsService", "Oops", e);
				}
			}
		}
	}
	
	/**
	 * Copies the seven call fields from the extras into a new CmpnsMessage, and a missing extra
	 * becomes a null value. Used for INCOMING_CALL and for unmatched message types.
	 */
	private static CmpnsMessage buildIncomingCallMessage(Bundle bundle) {
		CmpnsMessage cmpnsMessage;
		// collect from extras new incoming call message details.
		cmpnsMessage = new CmpnsMessage("1", "2", "3");
		List<NameValue> attributesList = new ArrayList<NameValue>();
		attributesList
				.add(new NameValue("callId", bundle.getString("callId")));
		attributesList.add(new NameValue("callerId", bundle
				.getString("callerId")));
		attributesList.add(new NameValue("localTag", bundle
				.getString("localTag")));
		attributesList.add(new NameValue("remoteTag", bundle
				.getString("remoteTag")));
		attributesList.add(new NameValue("MvpnsSipHost", bundle
				.getString("MvpnsSipHost")));
		attributesList.add(new NameValue("MvpnsSipPort", bundle
				.getString("MvpnsSipPort")));
		attributesList.add(new NameValue("SswTransportType", bundle
				.getString("SswTransportType")));

		cmpnsMessage.setAttributes(attributesList);
		return cmpnsMessage;
	}
	
	/**
	 * utility for gcm registration. regiter to google servers will give permission to receive messages from them.
	 * @param gcmSenderId - sender id used for the registration.
	 */
	public static void register(String gcmSenderId){
		Context context = AppContext.getContext();

		try {
			// Make sure the device has the proper dependencies.
			int sdkVerr = Build.VERSION.SDK_INT;
			// Each check throws, so the single catch below logs the reason and returns without
			// registering.
			if (sdkVerr < 8){
				throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + sdkVerr + ")");
			} else {
				//check that phone contains google services framework package.
				PackageManager pm = context.getPackageManager();
				try {
					pm.getPackageInfo("com.google.android.gsf", 0);
				} catch (PackageManager.NameNotFoundException e) {
					throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");    					
				}       				
			} 
			//no exception was thrown.
			GCMRegistrar.checkManifest(context);
		} catch(Exception e) {
			AppLogger.error("GCMWrapper", "can't use GCM " + e);
			return;	
		}


		// An existing id is reused. Only a device with none calls GCMRegistrar.register, which
		// starts the request and delivers the id later.
		if (!isRegistered()) {
			GCMRegistrar.register(context, gcmSenderId);
		}else{
			AppLogger.verbose("GCMWrapper" , "Already registered");
			AppLogger.info("GCMWrapper", "Device regId = " + getRegistrationId());
		}
	}
	
	/**
	 * Relies on getRegistrationId reporting a missing id as null.
	 */
	public static boolean isRegistered(){
		return getRegistrationId() != null;
	}
	
	/**
	 * returns registration id that received from google servers after app was successfully registered 
	 * @return the registration id, or null when there is none
	 */
	public static String getRegistrationId(){
		String registrationId = GCMRegistrar.getRegistrationId(AppContext.getContext());
		if (registrationId.equals("")) return null;
		
		return registrationId;
	}


	/**
	 * Lazily created shared object. The class has no instance fields, so callers such as
	 * MissedCallSync use it only to reach the static methods.
	 */
	private static GcmWrapper sharedInstance;

	// singletone instance
	public static synchronized GcmWrapper getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new GcmWrapper();
		}
		return sharedInstance;
	}
}
