/*
 * Robolectric tests for delivery-order notifications against a JDK HttpServer on a free loopback
 * port that serves OrdersRoutes. setUp points the app's environment at that server and makes store
 * 1001 current. It also seeds one order, o1, and a POS config value whose orderNotificationURL is
 * the same server's root. The tests open the notifications screen from the home screen, or call
 * OrdersManager and the fragment directly. They then check what the routes recorded in
 * statusUpdates and what the agenda DAO stored, read through statuses(). The server is stopped
 * after every test.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.isDrawn
import com.bridabex.goops.tap
import com.bridabex.goops.signedInHomeScreen
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.OrdersManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.type
import com.bridabex.goops.waitFor
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.OrdersRoutes
import java.net.InetSocketAddress
import java.util.Date

/** Delivery-order notifications (job 42): the orders host is the local stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationsJobsTest {
    /**
     * The generic cast makes the application context a SubWayApplication; the tests fail if the
     * test application is another class.
     */
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    /**
     * A new route set per test. Its orders, posConfigValues and statusUpdates lists are what the
     * server serves and what the assertions read.
     */
    private val routes = OrdersRoutes()
    private lateinit var server: HttpServer
    /**
     * A getter, so the DAO is fetched from the database on every use.
     */
    private val dao get() = AppDatabase.getAppDatabase(app).agendaDao()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        // The routes are registered before start so no request arrives unhandled.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { routes.register(this); start() }
        // The environment URL is built from the port actually bound and ends with a slash.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
        // Store 1001 is the store number the DAO queries and the seeded statuses use.
        StoreManager.setCurrentStore(app, StoreManager.createStore(null, "1001", "1001"))
        // htmlPath is relative. The details page is expected to load the notification URL's root
        // followed by this path.
        routes.orders.add(JsonObject().apply {
            addProperty("orderId", "o1"); addProperty("confirmationNumber", "C-1"); addProperty("providerName", "Grub Hub")
            addProperty("receivedTime", "2026-12-14T10:00:00"); addProperty("pickupDeliveryTime", "2026-12-14T10:30:00")
            addProperty("totalPrice", "12.50"); addProperty("htmlPath", "orders/o1.html")
        })
        // The orderNotificationURL points at the same server, so the order's HTML page is served
        // by these routes too.
        routes.posConfigValues.add(JsonObject().apply { addProperty("orderNotificationURL", "http://127.0.0.1:${server.address.port}/") })
    }

    /**
     * stop(0) closes the server without waiting for exchanges still in progress.
     */
    @After
    fun tearDown() = server.stop(0)

    @Test
    fun theNotificationsTileListsTheOrdersOfTheStandInAndARowOpensItsDetails() {
        val activity = signedInHomeScreen()
        // Opens the notifications screen on the home host.
        activity.selectItem(20, false)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // waitFor polls until a NotificationsFragment exists and its list's adapter has at least
        // one row. Any missing view, list or adapter counts as 0, which keeps the poll going.
        val fragment = waitFor {
            host.childFragmentManager.fragments.filterIsInstance<NotificationsFragment>().firstOrNull()
                ?.takeIf { (it.view?.findViewById<RecyclerView>(R.id.orders_recycler)?.adapter?.itemCount ?: 0) > 0 }
        }
        // Showing the list also stored the order, so the latest order of store 1001 is o1.
        assertEquals("o1", dao.getLatestOrderSync("1001").orderId)
        // The All filter button is expected to show the number of orders, here 1.
        assertTrue(fragment.requireView().findViewById<Button>(R.id.delivery_orders_filter_all).text.contains("1"))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.orders_recycler)
        // findViewHolderForAdapterPosition stays null until the first row is laid out.
        val row = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Grub Hub", row.findViewById<TextView>(R.id.provider_name).text.toString())
        assertEquals("C-1", row.findViewById<TextView>(R.id.order_confirmation_number).text.toString())
        // The delivery time shows exactly the string the server sent.
        assertEquals("2026-12-14T10:30:00", row.findViewById<TextView>(R.id.order_delivery_date).text.toString())
        // The order's provider and its Details button both in sight, without scrolling; the refresh button shows its image.
        val details = row.findViewById<View>(R.id.btn_details_order)
        assertTrue("the provider and Details are drawn", isDrawn(row.findViewById(R.id.provider_name)) && isDrawn(details))
        assertNotNull("the refresh button shows nothing", fragment.requireView().findViewById<ImageView>(R.id.delivery_orders_refresh).drawable)

        tap(details)
        // The test waits for an OrderDetailsFragment whose WebView has loaded a URL; Robolectric's
        // shadow records lastLoadedUrl.
        val page = waitFor {
            host.childFragmentManager.fragments.filterIsInstance<OrderDetailsFragment>().firstOrNull()?.view
                ?.takeIf { shadowOf(it.findViewById<WebView>(R.id.order_details_webview)).lastLoadedUrl != null }
        }
        val url = shadowOf(page.findViewById<WebView>(R.id.order_details_webview)).lastLoadedUrl
        // An HTML page shows in the WebView; the PDF view, which only a PDF page shows, takes no room beside it.
        assertFalse("the PDF view is shown for an HTML page", page.findViewById<View>(R.id.order_details_pdfView).isShown)
        // The URL is orderNotificationURL followed by the order's htmlPath.
        assertEquals("http://127.0.0.1:${server.address.port}/orders/o1.html", url)
    }

    @Test
    fun acceptingAnOrderPostsTheStatusAndStoresIt() {
        var ok: Boolean? = null
        OrdersManager(app).updateOrderStatus("o1", "Ann", 1) { ok = it }
        waitFor { ok != null }

        assertEquals(true, ok)
        // single() requires exactly one status POST.
        val posted = routes.statusUpdates.single()
        assertEquals(1, posted.get("status").asInt)
        assertEquals("Ann", posted.get("name").asString)
        // orderIds is posted as the plain string o1.
        assertEquals("o1", posted.get("orderIds").asString)
        // The same status is also stored once in the DAO for store 1001.
        val stored = statuses().single()
        assertEquals(1, stored.status)
        assertEquals("Ann", stored.employeeName)
    }

    @Test
    fun aSnoozedOrderIsClearedWhenItsSnoozeExpires() {
        // o2 is stored beforehand with status 3 and a snooze expiry 600,000 ms, ten minutes, from
        // now.
        dao.insertOrUpdateDeliveryOrderStatus(DeliveryOrderStatus().apply {
            orderId = "o2"; storeNumber = "1001"; status = 3; snoozeExpiryDate = Date().time + 600_000
        })
        var ok: Boolean? = null
        OrdersManager(app).updateOrderStatus("o1", "Ann", 3, 0) { ok = it }
        waitFor { ok != null }
        // After the update both o1 and o2 have stored statuses.
        assertEquals(setOf("o1", "o2"), statuses().map { it.orderId }.toSet())

        // The snooze alarm goes off: its broadcast reaches NotificationSnoozeExpiredReceiver.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        Thread.sleep(5)
        // single() requires exactly one alarm. Sending its PendingIntent delivers the broadcast,
        // and idling the main looper runs the receiver's work.
        alarms.scheduledAlarms.single().operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // Only o1 is cleared; o2, whose expiry is still ten minutes ahead, stays.
        assertEquals(listOf("o2"), statuses().map { it.orderId })
    }

    @Test
    fun anOrderAcceptedOnceTheSessionHasEndedReportsOnlyTheOutcomeOfItsUpdate() {
        val activity = signedInHomeScreen()
        activity.selectItem(20, false)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        val fragment = waitFor { host.childFragmentManager.fragments.filterIsInstance<NotificationsFragment>().firstOrNull()?.takeIf { it.view != null } }
        // Sets the operator start time to 0L, the state the test name calls an ended session.
        AppSharedPreferences.getInstance(app).saveOperatorStartTime(0L)
        val outcomes = mutableListOf<Boolean>()
        // Every outcome the fragment reports is collected, so extra or false reports show in the
        // list.
        fragment.orderStatusChanged("o1", 1) { outcomes.add(it) }
        // the operator is asked for a name, types it and taps OK
        val prompt = waitFor("the name prompt") { ShadowDialog.getLatestDialog() as? AlertDialog }
        // The name field is looked up inside the dialog. The !! fails the test if the prompt has
        // no such field.
        type(prompt.findViewById<EditText>(R.id.employeeNameTextView)!!, "Ann")
        tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor("the update's outcome") { true in outcomes }
        // Exactly one outcome, true, once the update finished.
        assertEquals(listOf(true), outcomes)
        // The name typed into the prompt is the one posted.
        assertEquals("Ann", routes.statusUpdates.single().get("name").asString)
    }

    /**
     * Registers a permanent observer on the DAO's LiveData and polls until it has delivered a
     * list, which is then returned.
     */
    private fun statuses(): List<DeliveryOrderStatus> {
        val live = dao.getDeliveryOrderStatuses("1001")
        var value: List<DeliveryOrderStatus>? = null
        live.observeForever { value = it }
        return waitFor { value }
    }
}
