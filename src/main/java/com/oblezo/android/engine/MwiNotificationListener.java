/*
 * Turns a SIP message-waiting (MWI) report into an Android status-bar notification. Every field of
 * the report is logged and ActivityTracker.reset runs before any decision. When no messages are
 * flagged as waiting, the existing notification is cancelled. Otherwise a notification is shown
 * whose intent opens CallingActivity with the voicemail number as the phone_number extra.
 */
package com.oblezo.android.engine;

import android.content.Context;
import android.content.Intent;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.MessageWaitingInfo;
import com.oblezo.sip.MwiListener;
import com.oblezo.ws.cms.CmsSettings;

final class MwiNotificationListener implements MwiListener
{
    @Override
    public final void onMessageWaiting(MessageWaitingInfo messagewaitinginfo)
    {
        AppLogger.debug("PhoneCommands", "MWI notification received");
        AppLogger.debug("PhoneCommands", "Message waiting = : " + messagewaitinginfo.getMessagesWaiting());
        AppLogger.debug("PhoneCommands", "New voice messages = : " + messagewaitinginfo.getNewMessages());
        AppLogger.debug("PhoneCommands", "Old voice messages  = : " + messagewaitinginfo.getOldMessages());
        AppLogger.debug("PhoneCommands", "New urgent messages = : " + messagewaitinginfo.getUrgentNewMessages());
        AppLogger.debug("PhoneCommands", "Old urgent messages = : " + messagewaitinginfo.getUrgentOldMessages());

        ActivityTracker.reset();

        // getMessagesWaiting alone decides between cancelling and showing; the new-message count
        // only changes the text.
        boolean connected = messagewaitinginfo.getMessagesWaiting();
        long newVoiceMessages = messagewaitinginfo.getNewMessages();
        String s = null;
        if (!connected)
        {
            AppLogger.debug("NotificationUtils", "No notification is shown message count < 0");
            ActivityTracker.cancelNotification();
        }
        else
        {
            Context context = AppContext.getContext();

            int icon = DrawableIds.voicemail_icon;
            Intent intent = new Intent(context, CallingActivity.class);

            CmsSettings cmssettings = CmsSettings.getInstance();
            // The CMS-provided voicemail number is used when present; the default_voicemail_number
            // resource is used only when CMS returns null.
            s = cmssettings.getVoicemailNumber(); 
            if (s == null)
            {
                s = AppContext.getContext().getString(StringIds.default_voicemail_number);
            }
            
            intent.putExtra("phone_number", s);
            String title = AppContext.getContext().getString(StringIds.voicemail_notification_title);
            String value = AppContext.getContext().getString(StringIds.voice_messages_label);
            

            String text;
            
            // Example: 3 new messages gives the label, then 3, then the messages_waiting text.
            // Exactly 1 uses one_message_waiting instead. A count of 0 or less, with messages
            // still flagged as waiting, shows call_voicemail_at followed by the voicemail number.
            if (newVoiceMessages > 0)
            {
                text = value + " " + newVoiceMessages + " "
                        + (newVoiceMessages == 1L
                        ? AppContext.getContext().getString(StringIds.one_message_waiting)
                        : AppContext.getContext().getString(StringIds.messages_waiting));
            }
            else
            {
                text = AppContext.getContext().getString(StringIds.call_voicemail_at) + " " + s;
            }
            
            ActivityTracker.showNotification(intent, title, text, icon, null, 180);

            context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

}
