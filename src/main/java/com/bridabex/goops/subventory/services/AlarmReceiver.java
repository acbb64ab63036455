/*
 * Reacts to the idle alarm that IdleUserService schedules. If a user is still signed on, it marks
 * a new idle sign-out event and tells in-process listeners to sign out.
 */
package com.bridabex.goops.subventory.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;

import java.util.UUID;

/**
 * Broadcast receiver to handle device idle timeout broadcasts.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if( UserDefaultsHelper.getInstance(context).isSignedOn()) {
            // A fresh random UUID each time the alarm fires while signed on, so every firing gets
            // its own code.
            AutoSignOutService.autoSignOutActivityCode = UUID.randomUUID().toString();
            // LocalBroadcastManager delivers this only to receivers in the same process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.bridabex.inventoryapp.AUTO_SIGNOUT_ACTION"));

        }
    }
}
