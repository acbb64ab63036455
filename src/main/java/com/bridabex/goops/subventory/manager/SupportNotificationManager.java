/*
 * Keeps a queue of pending support notifications as SVNotifSync records in Realm and sends them in
 * order of smallest id first. performSync drains the queue. It deletes each record and its
 * attachment file once the record is sent, rejected with an error other than -1, or found to hold
 * JSON that cannot be parsed. It stops when the queue is empty or a send fails with error code -1;
 * that case sets the shared paused flag and schedules an alarm that broadcasts to
 * SVNotificationReceiver ten minutes later. setSyncAlarm and cancelSyncAlarm build the same
 * broadcast PendingIntent, with request code 0 and the same receiver, so a cancel matches the
 * alarm that was set.
 */
package com.bridabex.goops.subventory.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.SVNotifSync;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SVNotificationReceiver;
import com.bridabex.goops.subventory.services.SVNotificationService;
import com.bridabex.goops.subventory.utilities.Error;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportNotificationManager {
    /**
     * Shared by all instances. Once set it stops the running performSync loop, and each new
     * performSync call clears it.
     */
    static boolean paused = false;

    /**
     * Removes the record whose id equals rowIndex inside a Realm transaction; the id is narrowed
     * to int for the lookup, so it must fit an int.
     */
    public void delete(long rowIndex) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                SVNotifSync notifSync = RealmService.getInstance().find("id", (int) rowIndex, SVNotifSync.class);
                RealmService.getInstance().delete(notifSync);
            }
        });
    }

    /**
     * Counts every queued record; performSync uses it as its loop condition.
     */
    public long count() {
        return RealmService.getmRealm().where(SVNotifSync.class).count();
    }

    /**
     * Sorts by ascending id and takes the first, so the oldest-numbered record is sent first.
     */
    private SVNotifSync getTopNotifSync() {
        RealmResults<SVNotifSync> notifSyncArray = RealmService.getInstance().findAll(SVNotifSync.class);
        notifSyncArray = notifSyncArray.sort("id", Sort.ASCENDING);
        return notifSyncArray.first();
    }

    /**
     * Sends queued records one at a time until none remain or a send sets paused.
     */
    public static void performSync(final Context context) {
        SupportNotificationManager manager = new SupportNotificationManager();
        SVNotificationService service = new SVNotificationService();

        // Clears a pause left by an earlier run so this call can start sending.
        paused = false;
        long count = manager.count();
        while(count > 0 && !paused) {
            SVNotifSync notifSync = manager.getTopNotifSync();
            // No record to send: any pending retry alarm is dropped and the loop stops.
            if(notifSync==null) {
                SupportNotificationManager.cancelSyncAlarm(context);
                return;
            }
            try {
                SVNotificationService.SVNotification notif = service.loadNotification(context, new JSONObject(notifSync.getJson()));
                // An empty or null path means no attachment; otherwise the stored file is sent
                // with the notification.
                if (!TextUtils.isEmpty(notifSync.getFile())) {
                    notif.attachment = new File(notifSync.getFile());
                }
                service.sendNotificationNowSync(context, notif, new RestServiceClient.CompletionHandler() { @Override public void callback(Object dataObj, Object error) {
                    // On success the record and its attachment are removed so they are not sent
                    // again.
                    if(error==null){
                        manager.delete(notifSync.getId());
                        if(notif.attachment!=null) {
                            notif.attachment.delete();
                        }
                    } else {
                        Error err = (Error)error;
                        // Code -1 keeps the record in the queue; setting paused ends the loop, and
                        // the alarm waits 1000*60*10 = 600000 ms.
                        if (err.code == -1) {
                            // Pause syncing and retry in ten minutes
                            SupportNotificationManager.setSyncAlarm(context, 1000 * 60 * 10);
                            paused = true;
                        } else {
                            // Any other error drops the record and its file, so that notification
                            // is not retried.
                            manager.delete(notifSync.getId());
                            if(notif.attachment!=null) {
                                notif.attachment.delete();
                            }
                        }
                    }
                }});
            } catch (JSONException e) {
                // The stored JSON could not be parsed, so the record can never be sent; removing
                // its file and the record stops the loop from picking it again.
                if (!TextUtils.isEmpty(notifSync.getFile())) {
                    new File(notifSync.getFile()).delete();
                }
                manager.delete(notifSync.getId());
            }

            // After a pause the count is not reread, and the loop exits on the !paused check.
            if(!paused)
                count = manager.count();
        }
    }

    /**
     * Schedules one wake-up broadcast time milliseconds from now by wall clock; for example, time
     * 600000 fires ten minutes later.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void setSyncAlarm(Context context, int time) {
        // Clears any alarm already set with the same PendingIntent before the new one is set.
        SupportNotificationManager.cancelSyncAlarm(context);

        Intent notifyIntent = new Intent(context, SVNotificationReceiver.class);

        PendingIntent pendingIntent;
        // API 23 and up adds FLAG_IMMUTABLE; older versions use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(),
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(),
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, time);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Builds the same PendingIntent as setSyncAlarm so AlarmManager matches and removes that
     * alarm; the intent, request code and flags must stay in step with setSyncAlarm.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void cancelSyncAlarm(Context context) {
        Intent notifyIntent = new Intent(context, SVNotificationReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(),
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(),
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
