package com.bridabex.goops.subventory;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work runs while a partial wake lock is held: sendWakefulWork takes the
 * lock and starts the service, and the lock is let go when doWakefulWork returns.
 */
public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "com.bridabex.goops.subventory:WakefulIntentService";
    /**
     * The lock is let go after this long even if the work never ends.
     */
    private static final long LOCK_TIMEOUT_MS = 10 * 60 * 1000L;
    private static PowerManager.WakeLock lockStatic;

    protected abstract void doWakefulWork(Intent intent);

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void sendWakefulWork(Context context, Class<? extends WakefulIntentService> serviceClass) {
        getLock(context.getApplicationContext()).acquire(LOCK_TIMEOUT_MS);
        context.startService(new Intent(context, serviceClass));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
