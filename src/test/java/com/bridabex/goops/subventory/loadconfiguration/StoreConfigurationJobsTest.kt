package com.bridabex.goops.subventory.loadconfiguration

import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.R
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.manager.StoreDCManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.utilities.DateHelper
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.drawnListRow
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.startBackendAsCustomServer
import com.bridabex.goops.tapDrawerRow
import com.bridabex.goops.tap
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File

/**
 * Loading a location's configuration (job 6) as a user starts it on a phone: picking a location in the
 * locations screen that home's drawer opens loads its settings and its configuration files from the backend
 * stand-in (data/config) and stores the location's products and settings.
 */
@RunWith(RobolectricTestRunner::class)
class StoreConfigurationJobsTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private lateinit var server: BackendServer
    @get:Rule val temp = TemporaryFolder()

    @Before
    fun setUp() {
        server = startBackendAsCustomServer()
    }

    @After
    fun tearDown() {
        runCatching { server.stop() }
    }

    @Test
    fun pickingALocationLoadsItsSettingsAndProducts() {
        val store = pickTheSecondLocation()
        assertNotNull(store.configDate)
        assertEquals(listOf("Italian bread"), store.products.map { it.name })
        assertEquals(DateHelper.dateFromISO8601String("2024-01-01T00:00:00Z"), store.account.lastModifiedDate)
        assertEquals(4.0, store.storeSettings.pastWeeks, 0.0)
    }

    @Test
    fun aSubShopUnitWithANonNumericFactorStillLoadsTheLocation() {
        // The bread is a SubShop product whose case unit's factor is not a number.
        server.stop()
        val data = temp.newFolder("data").also { BackendServer.defaultDataDir().copyRecursively(it) }
        val files = File(data, "config/files")
        File(files, "DCX_DC1.json").writeText(File(files, "DCX_DC1.json").readText().replace("\"active\"", "\"zyProductKey\": \"P1\", \"active\""))
        File(files, "SubShop_DC1.json").writeText("""{"Products": [{"key": "P1", "description": "Italian bread", "deliv_uom": "cs", "std_uom": "ea"}]}""")
        File(files, "SubShop_SS_UOM_US.json").writeText("""{"SS_UOM_US": [{"key": "cs", "convFactor": "n/a"}, {"key": "ea", "convFactor": "1"}]}""")
        server = BackendServer(data)
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(server.baseUrl))

        assertEquals(listOf("Italian bread"), pickTheSecondLocation().products.map { it.name })
    }

    @Test
    fun aProductWithAnUpdateRuleOfThreePartsStillLoadsTheLocation() {
        // The bread's update rule has three of the six parts a rule needs, so it is dropped.
        server.stop()
        val data = temp.newFolder("data").also { BackendServer.defaultDataDir().copyRecursively(it) }
        val master = File(data, "config/files/SubShopMaster.json")
        master.writeText(master.readText().replace("\"description\": \"Italian bread\"}", "\"description\": \"Italian bread\", \"updateRules\": \"1,ea,add\"}"))
        server = BackendServer(data)
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(server.baseUrl))

        val products = pickTheSecondLocation().products
        assertEquals(listOf("Italian bread"), products.map { it.name })
        assertNull(products[0].updateRules)
    }

    /** Picks the second of two locations in the locations screen; returns it once home opens. */
    private fun pickTheSecondLocation(): com.bridabex.goops.subventory.realm.pojos.Store {
        // As a partner's sign-in leaves it: two authorized SubShop/2000 locations, the first
        // current, the second served by the dist. center DC1; the licence agreement accepted.
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId("10001", null))
        RealmService.compactRealm()
        val stores = listOf("10001", "10002").map { StoreManager.createStore(null, it, it) }
        RealmService.getInstance().update {
            stores.forEach { it.isAuthorized = true; it.setPosSoftware("SubShop/2000") }
        }
        StoreDCManager.updateDistCenterInfoWithStore(app, stores[1], JSONArray("""[{"code": "DC1", "name": "Main DC", "primary": true}]"""))
        StoreManager.setCurrentStore(app, stores[0])
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId(stores[0]))
        UserDefaultsHelper.getInstance(app)
            .setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId)
        TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")
        TerminalSharedPreferences.getInstance(app).saveString("APPROVED_LICENSE_AGREEMENT", "2")

        // home's drawer, Locations (listed for a partner's sign-in)
        val home = signedInHomeScreen()
        home.tapDrawerRow(home.getString(R.string.locations))
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, opened.component?.className)
        val activity = Robolectric.buildActivity(StoreActivity::class.java, opened).setup().get()
        val list = activity.findViewById<ListView>(R.id.storeTableListView)
        tap(drawnListRow(list, 1 + list.headerViewsCount))
        // Once the location is ready the screen opens home.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) { "the location was not made ready" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(SubOpsMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        return StoreManager.findStore("10002")
    }
}
