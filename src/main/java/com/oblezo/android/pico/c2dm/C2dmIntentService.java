/*
 * Handles a wakeful push intent by parsing its "message" extra into a CmpnsMessage and passing it
 * through CmpnsMessageHandler. When the APP_OPEN preference is set, the message is first
 * dispatched as in-stack, and handling goes on only if push-when-open is allowed or the
 * not-registered override applies. It is then dispatched again as out-of-stack, unless the app is
 * closed and the push service is disabled. A message that neither dispatch handles may then start
 * a push call, but only while no GSM call is active, the application is enabled and no earlier
 * push call is still inside its window.
 */
package com.oblezo.android.pico.c2dm;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.message.CmpnsMessage;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.util.Date;

public class C2dmIntentService extends WakefulIntentService
{
	public C2dmIntentService() 
	{
		super("C2dmIntentService");
	}
	
	@Override public final void handleIntentWork(Intent intent) 
	{
		AppLogger.debug("C2dmIntentService","doWakefulWork + intent "+ intent);

		String message = intent.getStringExtra("message");
				
		CmpnsMessage cmpnsMessage = CmpnsMessageHandler.parseMessage(message);
		
		if (cmpnsMessage == null)
		{
			AppLogger.debug("C2dmIntentService", "cmpnsMessage is null");
		}
		else
		{
			// appOpenStatus is the pushWhenAppOpen resource flag, while isOpen comes from the
			// APP_OPEN preference.
			boolean appOpenStatus = PicoUtils.getFlagResource(StringIds.pushWhenAppOpen);
			boolean appOpenPref = Prefs.getBoolean(PrefKey.APP_OPEN);
			boolean isOpen =  appOpenPref;

			if (isOpen)
			{
				boolean result;

				result = CmpnsMessageHandler.dispatchMessage(cmpnsMessage, true);
								
				if (result == false)
				{
					AppLogger.debug("C2dmIntentService", "dont do anything in xmpp push");
				}
				
				// With the flag off, an open app drops the message here unless
				// pushWhenNotRegistered is set and the user is not logged in. In that case the
				// message also reaches the second dispatch below.
				if (appOpenStatus == false)
				{
					if (PicoUtils.getFlagResource(StringIds.pushWhenNotRegistered) && !PhoneCommands.isLoggedIn())
					{
						AppLogger.debug("C2dmIntentService", "app is open but push when not registered is enabled");
					}
					else
					{
						AppLogger.debug("C2dmIntentService", "app is open don't use the message");
						return;
					}
				}
			} 
			
			if (!isOpen && Prefs.getBoolean(PrefKey.PUSH_SERVICE_ENABLED) == false)
			{
				AppLogger.debug("C2dmIntentService", "push service disabled don't use the message");
			}
			else
			{
				boolean result;

				result = CmpnsMessageHandler.dispatchMessage(cmpnsMessage, false);
								
				// dispatchMessage returns false only for a null message or a type mapped to OTHER,
				// so only unrecognised types go on to the call checks below.
				if (result == false)
				{
					AppLogger.debug("C2dmIntentService", "dont do anything in xmpp push");
				}
				else
				{
					return;
				}
				
				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			
				int call_state = tm.getCallState();
			
				if (call_state != TelephonyManager.CALL_STATE_IDLE)
				{
					AppLogger.debug("C2dmIntentService", "GSM call is active ignore push call");
				}
				else
				{	
					if (Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE) == false)
					{
						AppLogger.debug("C2dmIntentService", "the clinet is in disabled mode ignore push call");
					}
					else
					{
						if (Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE) == true)
						{	
							long timeStamp = new Date().getTime();
							
							// startPushCall stores its start time plus 30000 ms. A push that
							// arrives 20000 ms after that start finds the stored value still ahead
							// of now, so it is dropped.
							if (Prefs.getLong(PrefKey.PUSH_TIMESTAMP) > timeStamp)
							{
								AppLogger.debug("C2dmIntentService", "already in a push mode");
								return;
							}
							
							// Once the window has passed, both flags are cleared so that
							// startPushCall does not see a stale PUSH_MODE_CALL and refuse the new
							// call.
							Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, false);
							Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, false);
						}

						CmpnsMessageHandler.startPushCall(cmpnsMessage);
					}
				}
			}
		}
	}
}
