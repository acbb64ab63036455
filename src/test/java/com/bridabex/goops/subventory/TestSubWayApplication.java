package com.bridabex.goops.subventory;

import android.content.pm.ApplicationInfo;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of SubWayApplication (its "Test" name rule), so every test still
 * starts the app's own onCreate. Each test builds a new application in the same process: the
 * once-per-process singletons that onCreate sets (Picasso) are cleared first, and WorkManager gets
 * the start-up initialisation that the merged library manifest gives on a device. The app is the
 * debug build, which the build tools mark debuggable; without the flag the base application
 * would run Looper.loop() inside a posted task, which never returns under Robolectric.
 */
public class TestSubWayApplication extends SubWayApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        clear(Picasso.class, "singleton");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
