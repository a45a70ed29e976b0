/*
 * Posts one pushed message to the notification bar. It first stores a CommercialMessage under
 * PrefTypedKey.COMMERCIAL_MESSAGE, then builds a notification whose tap sends a bare broadcast to
 * CommercialMessageReceiver. Because both steps use the fixed id 8, a newer message replaces the
 * visible notification instead of adding another.
 */
package com.oblezo.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblezo.android.commercial.CommercialMessage;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.receivers.CommercialMessageReceiver;
import com.oblezo.android.tracking.ActivityTracker;

/**
 * Shows a pushed message in the notification bar. The message is stored first; tapping the
 * notification broadcasts to CommercialMessageReceiver, which reads it back and opens it.
 */
public final class CallNotifier {
	/**
	 * Used both as the PendingIntent request code and as the notification id, so every call reuses
	 * the same pending intent and notification slot.
	 */
	static final int MESSAGE_ID = 8;

	private CallNotifier() {
	}

	public static void notifyCall(NotifyType type, String messageId, String action, String text, String title, String url) {
		// This must come before the notification is posted, because the broadcast intent carries
		// no extras and the receiver can find the message only in the stored preference.
		Prefs.setObject(PrefTypedKey.COMMERCIAL_MESSAGE, new CommercialMessage(type, messageId, action, text, title, url));

		Context context = AppContext.getContext();
		PendingIntent open = PendingIntent.getBroadcast(context, MESSAGE_ID, new Intent(context, CommercialMessageReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// getNotificationManager creates the app's channel, "pico", on first use.
		android.app.NotificationManager manager = ActivityTracker.getNotificationManager();
		// From Android O onward a notification needs a channel id, so the builder gets "pico"
		// there; older versions use the constructor without a channel.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "pico") : new Notification.Builder(context);
		// setAutoCancel removes the notification from the bar once it is tapped.
		Notification notification = builder.setSmallIcon(DrawableIds.anim_icon)
				.setContentTitle(title).setContentText(text).setContentIntent(open).setAutoCancel(true).build();
		manager.notify(MESSAGE_ID, notification);
	}
}
