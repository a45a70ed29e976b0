/*
 * Shows the allow or decline dialog for the blocked network passed as POPUP_NETWORK_ITEM and
 * closes it when the popup duration runs out. onCreate builds the dialog and schedules the
 * POPUP_ALARM_ID alarm. When that alarm fires, NetworkBlackListReceiver delivers POPUP_CANCEL
 * through onNewIntent, which dismisses the dialog, and cancelling the dialog finishes the
 * activity. The button listeners read networkItem and call dismissDialog before acting.
 * showConfirmDialog builds a separate unblock confirmation in any given context.
 */
package com.oblezo.android.pico.net;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.StringIds;

public class WifiManagementPopupActivity extends Activity {
    /**
     * The network the dialog is about; it is replaced when a new item arrives through onNewIntent.
     */
    BlockedNetwork networkItem;
    
    private AlertDialog dialog;

    /**
     * Cancelling the dialog triggers PopupCancelListener, which finishes the activity; the timeout
     * alarm is cancelled too, so it cannot fire after a choice.
     */
    final void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        cancelAlarm();
    }

    public static void showConfirmDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(StringIds.wifi_unblock_title));
        builder.setMessage(context.getString(StringIds.wifi_unblock_message)).
            setPositiveButton(context.getString(StringIds.wifi_unblock_ok), new UnblockClickListener()).
            setNegativeButton(context.getString(StringIds.wifi_unblock_cancel), new NoOpClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Cancels any pending popup alarm and sets a new one popupDurationMillis from now, so each
     * shown or updated popup gets a fresh timeout.
     */
    private static void scheduleAlarm() {
        cancelAlarm();

        Context ctx = AppContext.getContext();
        AlarmManager alarmManager = (AlarmManager)(ctx.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(ctx, NetworkBlackListReceiver.class);
        intent.setData(Uri.parse("POPUP_ALARM_ID"));

        long alarmTime = System.currentTimeMillis() + WifiBlockManager.getInstance().getPopupDurationMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }
    
    /**
     * Builds an intent with the same receiver and data as scheduleAlarm's, so the matching pending
     * intent is found and cancelled.
     */
    private static void cancelAlarm() {
        Context ctx = AppContext.getContext();
        
        AlarmManager alarmManager = (AlarmManager)(ctx.getSystemService( Context.ALARM_SERVICE ));
        Intent intent = new Intent(ctx, NetworkBlackListReceiver.class);
        intent.setData(Uri.parse("POPUP_ALARM_ID"));
        
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // And cancel the alarm.
        alarmManager.cancel(sender);
    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhApp.setCurrentActivity(this);
        
        BlockedNetwork item = (BlockedNetwork)getIntent().getSerializableExtra("POPUP_NETWORK_ITEM");
        new StringBuilder("onCreate popup ").append(item);
        // Without an item there is nothing to ask, so the activity finishes at once.
        if (item != null) {
            networkItem = item;
            scheduleAlarm();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(WifiBlockManager.formatWithSsid(networkItem, StringIds.wifi_popup_title));
            builder.setMessage(WifiBlockManager.formatWithSsid(networkItem, StringIds.wifi_popup_message)).
                        setPositiveButton(WifiBlockManager.formatWithSsid(networkItem, StringIds.wifi_popup_allow), new AllowClickListener(this)).
                        setNegativeButton(WifiBlockManager.formatWithSsid(networkItem, StringIds.wifi_popup_decline), new DeclineClickListener(this));
            dialog = builder.create();
            dialog.setOnCancelListener(new PopupCancelListener(this));
            dialog.show();            
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A timeout cancel closes the dialog, which finishes the activity. That intent carries no
        // item, so the else branch below also calls finish.
        if (intent.getBooleanExtra("POPUP_CANCEL", false)) {
            dismissDialog();
        }
        BlockedNetwork item = (BlockedNetwork)intent.getSerializableExtra("POPUP_NETWORK_ITEM");
        // A new item retitles the open dialog and restarts its timeout.
        if (item != null) {
            new StringBuilder("resetPopup ").append(item);
            networkItem = item;
            dialog.setTitle(WifiBlockManager.formatWithSsid(item, StringIds.wifi_popup_title));
            dialog.setMessage(WifiBlockManager.formatWithSsid(networkItem, StringIds.wifi_popup_message));
            scheduleAlarm();
            
        } else {
            finish();
        }
    }
}
