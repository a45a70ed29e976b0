package com.oblezo.android.tracking;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.settings.SettingAction;
import com.oblezo.android.chat.ChatTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's notification center (status, calls, missed calls, chats, voicemail, updates) and the
 * register of its live activities, so that login and logout can finish them all. One instance;
 * its state is static, and the short static calls that only return it (reset, clear, init,
 * initialize, prepare, trackActivity) stand where callers fetch it before a call.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    static final int STATUS_ID = 1;
    static final int CALL_ID = 2;
    static final int MISSED_ID = 3;
    static final int CHAT_ID = 4;
    static final int GROUP_ID = 5;
    static final int NLP_ID = 6;
    static final int UPDATE_ID = 7;
    static final int VOICEMAIL_ID = 180;
    static final int WIFI_ID = 551;
    private static final String CHANNEL = "pico";

    private static final ActivityTracker instance = new ActivityTracker();
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static boolean registered = false;
    private static boolean enabled = true;
    private static boolean loggedIn = false;
    private static boolean inCall = false;
    private static boolean shuttingDown = false;
    private static boolean macAddressValid = true;

    /** Run when a setting needs a follow-up; set while the settings list is shown. */
    public static SettingAction postingAction;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static ActivityTracker reset() {
        return instance;
    }

    public static ActivityTracker clear() {
        return instance;
    }

    public static ActivityTracker init() {
        return instance;
    }

    public static ActivityTracker initialize() {
        return instance;
    }

    public static ActivityTracker prepare() {
        return instance;
    }

    public static ActivityTracker trackActivity() {
        return instance;
    }

    public static NotificationManager getNotificationManager() {
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, AppContext.getContext().getString(StringIds.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    // ---- the register of live activities

    /** Starts following the application's activities; later calls do nothing. */
    public static synchronized void register() {
        if (!registered && AppContext.getContext() instanceof Application) {
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(instance);
            registered = true;
        }
    }

    public static synchronized void stopTracking() {
        if (registered) {
            ((Application) AppContext.getContext()).unregisterActivityLifecycleCallbacks(instance);
            registered = false;
        }
    }

    public static void setTracking(boolean tracking) {
        if (tracking) {
            register();
        } else {
            stopTracking();
        }
    }

    /** Finishes every activity that is alive; the register empties as they are destroyed. */
    public static void finishAll() {
        List<Activity> alive;
        synchronized (ActivityTracker.class) {
            alive = new ArrayList<Activity>(activities);
        }
        for (Activity activity : alive) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityTracker.class) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityTracker.class) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    // ---- the status notification: shown while enabled, online or offline by the login state

    public static void setEnabled(boolean enabled) {
        ActivityTracker.enabled = enabled;
        showStatus();
    }

    public static void setLoggedIn(boolean loggedIn) {
        ActivityTracker.loggedIn = loggedIn;
        showStatus();
    }

    public static void setActive(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public static void updateLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public static void updateStatus(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    /** The user came back to the app (through a message of the carrier): the status is posted again. */
    public static void reportActivity() {
        showStatus();
    }

    public static void setMacAddressValid(boolean valid) {
        macAddressValid = valid;
        showStatus();
    }

    public static void setShuttingDown(boolean shuttingDown) {
        ActivityTracker.shuttingDown = shuttingDown;
        showStatus();
    }

    /** The process is about to end: every notification goes, and none is posted after. */
    public static void markShuttingDown() {
        shuttingDown = true;
        clearNotifications();
    }

    private static boolean isStatusShown() {
        return enabled && !shuttingDown && !inCall;
    }

    private static void showStatus() {
        if (!isStatusShown()) {
            cancel(STATUS_ID);
            return;
        }
        boolean online = loggedIn && macAddressValid;
        Context context = AppContext.getContext();
        notify(STATUS_ID, new Intent(context, SplashActivity.class), context.getString(StringIds.app_name),
                context.getString(online ? StringIds.statusConnected : StringIds.statusOffline),
                online ? DrawableIds.status_available : DrawableIds.status_offline, true, true, 0);
    }

    // ---- calls

    public static void onCallStarted() {
        inCall = true;
        showStatus();
    }

    public static void onIncomingCall() {
        onCallStarted();
    }

    public static void onCallEnded() {
        inCall = false;
        cancel(CALL_ID);
        showStatus();
    }

    public static void onCallFinished() {
        onCallEnded();
    }

    /** The call screen is gone (rejected, or unanswered in time). */
    public static void stop() {
        cancel(CALL_ID);
    }

    /** A call in progress: who and for how long, opening the call's screen. */
    public static void showNotification(Class cls, String title, String name, String duration, int icon, Boolean ongoing, Boolean silent) {
        notify(CALL_ID, new Intent(AppContext.getContext(), cls), title, name + " " + duration, icon, ongoing, silent, 0);
    }

    public static void showNotification(Class cls, String title, int id, int icon) {
        notify(id, new Intent(AppContext.getContext(), cls), title, null, icon, true, false, 0);
    }

    /** An outgoing call is being set up. */
    public static void track(Class cls, String title, String text, int icon) {
        notify(CALL_ID, new Intent(AppContext.getContext(), cls), title, text, icon, true, false, 0);
    }

    /** A missed call from the given caller. */
    public static void track(String caller) {
        Context context = AppContext.getContext();
        notify(MISSED_ID, new Intent(context, SplashActivity.class), context.getString(StringIds.missedCallLabel), caller,
                DrawableIds.call_missed, false, false, 0);
    }

    /** The missed calls were seen. */
    public static void update() {
        cancel(MISSED_ID);
    }

    // ---- chats

    public static void start(String from, String body) {
        Context context = AppContext.getContext();
        notify(CHAT_ID, new Intent(context, SplashActivity.class), from, body, DrawableIds.open_conversation_icon, false, false,
                ChatTracker.getCount("ChatIntentActivity"));
    }

    public static void onNewMessage(String from, String body) {
        start(from, body);
    }

    public static void onNewJoiner(String roomId) {
        Context context = AppContext.getContext();
        notify(GROUP_ID, new Intent(context, SplashActivity.class), roomId, null, DrawableIds.ic_menu_create_room, false, false, 0);
    }

    /** The chats were seen. */
    public static void refresh() {
        cancel(CHAT_ID);
        cancel(GROUP_ID);
    }

    // ---- number portability, voicemail, updates, Wi-Fi

    public static void onLnp() {
        enableNlp();
    }

    public static void enableNlp() {
        Context context = AppContext.getContext();
        notify(NLP_ID, new Intent(context, SplashActivity.class), context.getString(StringIds.nlpTitle), null,
                DrawableIds.anim_icon, false, false, 0);
    }

    public static void disableNlp() {
        cancel(NLP_ID);
    }

    public static void showNotification(Intent intent, String title, String text, int icon, String ticker, int id) {
        notify(id, intent, title, ticker == null ? text : ticker + " " + text, icon, false, false, 0);
    }

    /** Voicemail no longer waits. */
    public static void cancelNotification() {
        cancel(VOICEMAIL_ID);
    }

    public static void showUpdateNotification(String link, String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        notify(UPDATE_ID, intent, AppContext.getContext().getString(StringIds.app_name), message, DrawableIds.anim_icon, false, false, 0);
    }

    public static void showNotification(String title, String message) {
        notify(WIFI_ID, new Intent(AppContext.getContext(), SplashActivity.class), title, message, DrawableIds.anim_icon, false, false, 0);
    }

    // ---- logout

    public static void clearCalls() {
        cancel(CALL_ID);
        cancel(MISSED_ID);
    }

    public static void clearChats() {
        cancel(CHAT_ID);
        ChatTracker.reset();
    }

    public static void clearGroups() {
        cancel(GROUP_ID);
    }

    public static void clearContacts() {
        cancel(NLP_ID);
    }

    public static void clearHistory() {
        cancel(VOICEMAIL_ID);
        cancel(UPDATE_ID);
    }

    public static void clearNotifications() {
        getNotificationManager().cancelAll();
    }

    // ----

    private static void cancel(int id) {
        getNotificationManager().cancel(id);
    }

    private static void notify(int id, Intent intent, String title, String text, int icon, boolean ongoing, boolean silent, int number) {
        if (shuttingDown) {
            return;
        }
        Context context = AppContext.getContext();
        PendingIntent content = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setContentIntent(content)
                .setOngoing(ongoing).setOnlyAlertOnce(silent).setNumber(number);
        getNotificationManager().notify(id, builder.build());
    }
}
