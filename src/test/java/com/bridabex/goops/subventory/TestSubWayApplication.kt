package com.bridabex.goops.subventory

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.bridabex.appupdate.AppUpdateManager
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.retrofit.UploadManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.OfflineDataMigrationManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.printer.ad.TBPrinterHelper
import com.bridabex.goops.printserver.manager.PrintServerManager
import com.bridabex.goops.printserver.worker.PrintQueueWorker
import com.bridabex.goops.scale.ScaleProvider
import com.bridabex.goops.subventory.localization.LocalizeHelper
import com.bridabex.goops.subventory.services.SignInHelper
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.sharedprefs.PersistentSharedPreferences
import com.bridabex.goops.weather.WeatherNetworkClient
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.scale.ScaleManager
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.WeatherRoutes

/**
 * The app's own Application for tests (robolectric.properties names it). On a device WorkManager is started by
 * androidx.startup's provider, which the manifest merger brings in and Robolectric 4.18 doesn't install; and
 * onCreate runs once a process, while Robolectric calls it again for every test in the same class loader, so the
 * process-wide singletons (Picasso's, WorkManager's, the location tracker, the databases, preferences and managers
 * made on the last test's context) are cleared first. Retrofit answers enqueued calls on the main thread as on a device:
 * it takes its Android platform on a VM named Dalvik, before the first client is built (on the JVM it answers on
 * OkHttp's thread). The weather client the application builds its repository from
 * is pointed at a weather stand-in (stubs/backend WeatherRoutes) on this machine, started anew with each application.
 */
class TestSubWayApplication : SubWayApplication() {
    override fun onCreate() {
        clear(Picasso::class.java, "singleton")
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        WorkManagerImpl.setDelegate(null)
        clear(LocationTracker::class.java, "instance")
        clear(com.bridabex.goops.subventory.realm.RealmManager::class.java, "realmManagerInstance")
        clear(AppDatabase::class.java, "instance")
        clear(ChecklistDatabase::class.java, "INSTANCE")
        clear(InventoryDatabase::class.java, "INSTANCE")
        clear(UserDefaultsHelper::class.java, "instance")
        clear(com.bridabex.goops.subventory.utilities.Utilities::class.java, "instance")
        clear(LocalizeHelper::class.java, "instance")
        clear(SignInHelper::class.java, "instance")
        clear(TBPrinterHelper::class.java, "instance")
        clear(ScaleProvider::class.java, "mInstance")
        clear(ScaleManager::class.java, "mInstance")
        clear(AppUpdateManager::class.java, "mInstance")
        clear(OfflineDataMigrationManager::class.java, "instance")
        clear(AppDelegate::class.java, "instance")
        clear(InventoryModule::class.java, "instance")
        clear(SingleRepository::class.java, "instance")
        clear(UploadManager::class.java, "instance")
        renew(AppSharedPreferences, AppSharedPreferences::class.java)
        renew(ChecklistSharedPreferences, ChecklistSharedPreferences::class.java)
        renew(PersistentSharedPreferences, PersistentSharedPreferences::class.java)
        renew(TerminalSharedPreferences, TerminalSharedPreferences::class.java)
        renew(PrintQueueWorker, PrintQueueWorker::class.java)
        renew(PrintServerManager, PrintServerManager::class.java)
        WorkManager.initialize(this, Configuration.Builder().build())
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
        weather?.stop(0)
        weather = WeatherRoutes.start().also {
            WeatherNetworkClient.retrofit = Retrofit.Builder().baseUrl(WeatherRoutes.baseUrl(it))
                .addConverterFactory(GsonConverterFactory.create()).build()
        }
        super.onCreate()
        // the sync alarm object keeps the AlarmManager of the test that first used it
        SyncAlarmManager::class.java.getDeclaredField("alarmManager").apply { isAccessible = true }
            .set(null, getSystemService(ALARM_SERVICE))
    }

    companion object {
        /** The weather stand-in of the current application. */
        var weather: HttpServer? = null
            private set
    }

    private fun clear(type: Class<*>, field: String) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /** A SingletonHolder companion made to build its instance again, on the next getInstance's context. */
    private fun renew(holder: Any, type: Class<*>) {
        val constructor = type.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        val holderClass = holder.javaClass.superclass
        holderClass.getDeclaredField("instance").apply { isAccessible = true }.set(holder, null)
        holderClass.getDeclaredField("creator").apply { isAccessible = true }
            .set(holder, { context: Context -> constructor.newInstance(context) })
    }
}
