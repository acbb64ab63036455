package com.bridabex.goops.subventory

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.Picasso

/**
 * The app's own Application for tests (robolectric.properties names it). On a device WorkManager is started by
 * androidx.startup's provider, which the manifest merger brings in and Robolectric 4.18 doesn't install; and
 * onCreate runs once a process, while Robolectric calls it again for every test in the same class loader, so the
 * process-wide singletons that onCreate sets (Picasso's, WorkManager's) are cleared first.
 */
class TestSubWayApplication : SubWayApplication() {
    override fun onCreate() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }
}
