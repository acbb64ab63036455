package com.bridabex.goops.subventory

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.goops.database.AppDatabase
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import com.squareup.picasso.Picasso

/**
 * The app's own Application for tests (robolectric.properties names it). On a device WorkManager is started by
 * androidx.startup's provider, which the manifest merger brings in and Robolectric 4.18 doesn't install; and
 * onCreate runs once a process, while Robolectric calls it again for every test in the same class loader, so the
 * process-wide singletons (Picasso's, WorkManager's, the location tracker, the databases of the last test's files)
 * are cleared first.
 */
class TestSubWayApplication : SubWayApplication() {
    override fun onCreate() {
        clear(Picasso::class.java, "singleton")
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        WorkManagerImpl.setDelegate(null)
        clear(LocationTracker::class.java, "instance")
        clear(AppDatabase::class.java, "instance")
        clear(ChecklistDatabase::class.java, "INSTANCE")
        clear(InventoryDatabase::class.java, "INSTANCE")
        WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }

    private fun clear(type: Class<*>, field: String) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
}
