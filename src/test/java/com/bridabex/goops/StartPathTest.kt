package com.bridabex.goops

import android.app.Activity
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.goops.views.fragments.SISignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.realm.Realm
import java.time.Duration
import java.util.Date

/**
 * The start as a user goes: the launcher activity, the launch view, and the sign-in host.
 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /** Starts the activity that the given one started last, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aFreshInstallReachesTheSignInScreen() {
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        // The launch view waits a second before it opens the sign-in host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        assertEquals(R.id.SISignInFragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.fragments.any { it is SISignInFragment && it.isResumed })
    }

    /**
     * An update from a version that kept every store in the one default database: the launch view
     * splits it into a database per store, each keeping only its own store's products, and then
     * opens the sign-in host on the store that was current.
     */
    @Test
    fun anExistingSingleDatabaseIsSplitPerStoreAtLaunch() {
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
        val stores = listOf("0042", "0043").map { StoreManager.createStore(null, it, it) }
        RealmService.getInstance().update {
            stores.forEachIndexed { i, store ->
                store.configDate = Date()
                val product = RealmService.getInstance().createObject(Product::class.java, i + 1)
                product.setName("Bread " + store.number)
                product.setStore(store)
            }
        }
        StoreManager.setCurrentStore(app, stores[0])

        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(launch).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) { "the launch view did not move on" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        next(launch, MainActivity::class.java)

        fun productsOf(number: String): List<String> {
            val realm = Realm.getInstance(RealmService.initConfigurationPerStore(app, StoreManager.StoreId(number, null)))
            try {
                return realm.where(Product::class.java).findAll().map { it.name }
            } finally {
                realm.close()
            }
        }
        assertEquals(listOf("Bread 0042"), productsOf("0042"))
        assertEquals(listOf("Bread 0043"), productsOf("0043"))
        assertEquals("0042", SubWayApplication.getCurrentStoreId(app).number)
        assertTrue(UserDefaultsHelper.getInstance(app).didMigrationHappen())
    }
}
