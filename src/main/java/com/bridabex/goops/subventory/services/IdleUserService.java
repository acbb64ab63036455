/*
 * Schedules a one-shot wake-up alarm that fires AlarmReceiver once the user has been idle for a
 * set period, and cancels it on request. Starting the timer also stamps the last-active time that
 * AutoSignOutService later checks.
 */
package com.bridabex.goops.subventory.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.Date;

public class IdleUserService {

    private PendingIntent pendingIntent;
	private long maxIdlePeriod;

    public IdleUserService(Context ctx, long idlePeriod) {
        maxIdlePeriod = idlePeriod;
        Intent alarmIntent = new Intent(ctx, AlarmReceiver.class);
        // Request code 0 and the fixed AlarmReceiver Intent give every schedule and cancel the
        // same PendingIntent identity, which is what lets stopIdleTimer cancel the alarm
        // createAlarm set.
        pendingIntent = PendingIntent.getBroadcast(
                ctx, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void startIdleTimer(Context ctx) {
        this.startIdleTimerWithIdlePeriod(ctx, maxIdlePeriod);
    }
    
    public void stopIdleTimer(Context ctx) {
        AlarmManager alarmManager = 
                (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    private void startIdleTimerWithIdlePeriod(Context ctx, long idlePeriod) {
    	// No alarm is scheduled when nobody is signed on.
    	if( UserDefaultsHelper.getInstance(ctx).isSignedOn()) {
	        String message = "Starting idle timer (idlePeriod: " + idlePeriod + ")";
	
	        ZYLog.log(message);
	        this.createAlarm(ctx, idlePeriod);
    	}
    }
    
    private void createAlarm(Context ctx, long idlePeriod) {
        Date currentDate = new Date();
        // Stored first so the last-active time matches the alarm's starting point.
        UserDefaultsHelper.getInstance(ctx).setLastActiveTime(ctx, currentDate);

        // Wake up the device to fire the alarm once the idle period has passed
        long currentMillis = currentDate.getTime();
        // Periods are in milliseconds: starting at time T with 300000 fires the alarm at T +
        // 300000, five minutes later.
        long triggerAlarmMillis = currentMillis + idlePeriod;

        AlarmManager alarmManager = 
                (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set replaces any pending alarm with the same PendingIntent, so restarting
        // the timer pushes the deadline back instead of stacking alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAlarmMillis, pendingIntent);
    }
    
    /**
     * Affects only the next startIdleTimer; an alarm already set keeps its trigger time.
     */
    public void setMaxIdlePeriod(long idlePeriod) {
    	this.maxIdlePeriod = idlePeriod;
    }
}
