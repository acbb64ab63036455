package com.bridabex.goops

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.HomeFragment
import com.bridabex.goops.views.fragments.SISignInFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.realm.Realm
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * The start as a user goes: the launcher activity, the launch view, the sign-in host and, once
 * signed in, home, on a 1280x800 tablet. Each screen shown is drawn (native graphics) as its window lays it out to
 * target/screens/<nn>-<Activity>.png of the app module.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StartPathTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private val server = BackendServer()
    private var shots = 0

    @After
    fun tearDown() {
        runCatching { server.stop() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activity that the given one started last, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Draws the activity's window as it has laid itself out (the tablet's 1280x800 of the test's qualifiers) to a PNG. */
    private fun shoot(activity: Activity) {
        val window = frames("the window laid out") { activity.window.decorView.takeIf { it.isLaidOut && !it.isLayoutRequested } }
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val file = File("target/screens", "%02d-%s.png".format(++shots, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** From the launcher to the sign-in host, as each start goes. */
    private fun start(): MainActivity {
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        if (shots == 0) shoot(launch)
        // The launch view waits a second before it opens the sign-in host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        idle()
        return main
    }

    @Test
    fun aFreshInstallReachesTheSignInScreenAndASignedInStartReachesHome() {
        // The orders host is the backend stand-in; the device lets the app set exact alarms.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(server.baseUrl))
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true)

        val main = start()
        shoot(main)
        val signIn = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        assertEquals(R.id.SISignInFragment, signIn.navController.currentDestination?.id)
        assertTrue(signIn.childFragmentManager.fragments.any { it is SISignInFragment && it.isResumed })

        // What an access-code sign-in leaves: an authorized current location and a token.
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId("10001", null))
        RealmService.compactRealm()
        val store = StoreManager.createStore(null, "10001", "10001")
        RealmService.getInstance().update { store.isAuthorized = true }
        StoreManager.setCurrentStore(app, store)
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId(store))
        UserDefaultsHelper.getInstance(app)
            .setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode)
        TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")

        val home = next(start(), SubOpsMainActivity::class.java)
        idle()
        shoot(home)
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        assertTrue(host.childFragmentManager.fragments.any { it is HomeFragment && it.isResumed })
    }

    /**
     * An update from a version that kept every store in the one default database: the launch view
     * splits it into a database per store, each keeping only its own store's products, and then
     * opens the sign-in host on the store that was current.
     */
    @Test
    fun anExistingSingleDatabaseIsSplitPerStoreAtLaunch() {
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
