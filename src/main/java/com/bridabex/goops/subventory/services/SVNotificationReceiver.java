package com.bridabex.goops.subventory.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridabex.goops.subventory.WakefulIntentService;

/**
 * Broadcast receiver for the support notification sync alarm (SupportNotificationManager
 * .setSyncAlarm): runs the queued notifications through SVNotificationIntentService.
 */
public class SVNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulIntentService.sendWakefulWork(context, SVNotificationIntentService.class);
    }
}
