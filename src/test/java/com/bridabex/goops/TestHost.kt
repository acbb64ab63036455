package com.bridabex.goops

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.settings.fragments.SettingsFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.JsonArray
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.backend.BackendServer
import java.util.Date

/**
 * Runs the main looper (at least once) until [value] gives a result (anything but null or false) and returns it;
 * fails once [timeoutMs] has passed.
 */
fun <T> waitFor(what: String = "a condition", timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { if (it != false) return it }
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/**
 * Taps [view] as a finger does: a touch at the middle of the part of it that its own window draws, handed to that window's
 * views, then the main looper run. Refuses a view that its window does not draw with a size, or draws outside the window.
 */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idle()
    val root = view.rootView
    val drawn = Rect()
    check(view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(drawn) &&
        drawn.intersect(0, 0, root.width, root.height)) { "$view is not drawn inside its ${root.width}x${root.height} window" }
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        MotionEvent.obtain(time, time, action, drawn.exactCenterX(), drawn.exactCenterY(), 0).apply { root.dispatchTouchEvent(this) }.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the backend stand-in and makes it the app's custom server, with exact alarms allowed as the start path needs. */
fun startBackendAsCustomServer(): BackendServer = BackendServer().also {
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(it.baseUrl))
}

/** Makes [backend] the app's custom server and its portal host too (a custom server keeps DEVELOPMENT's portal host). */
fun useBackendAsBothHosts(backend: BackendServer) =
    EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment(backend.baseUrl).copy(nomeBaseUrl = backend.baseUrl))

/**
 * A signed-on terminal of store 1001 as sign-in leaves it, with [backend] as both hosts: its serial read with the
 * phone-state permission granted at start, the store's prepping set up on the backend, an access-code sign-in and
 * portal tokens valid for a day.
 */
fun signOnTerminalOfStore1001(app: Application, backend: BackendServer) {
    useBackendAsBothHosts(backend)
    shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    backend.prepping.settings["1001"] = JsonArray()
    AppSharedPreferences.getInstance(app).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = "1001")))
    UserDefaultsHelper.getInstance(app).setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode)
    val valid = "h." + Base64.encodeToString("{\"exp\":${Date().time / 1000 + 86400}}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".s"
    TokenCredentials.nomeToken(app).setNomeToken(app, valid)
    TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, valid)
}

/** The home host as a signed-in start opens it (after the sign-in's sync). */
fun signedInHomeScreen(): SubOpsMainActivity = Robolectric.buildActivity(SubOpsMainActivity::class.java,
    Intent(ApplicationProvider.getApplicationContext(), SubOpsMainActivity::class.java).putExtra("SIGN_IN_SYNC", true)).setup().get()

/** Lays [view] out as a [width] x [height] screen would, so that a list makes its rows. */
fun <T : View> layout(view: T, width: Int = 1200, height: Int = 800): T = view.apply { measure(0, 0); layout(0, 0, width, height) }

/** Home's Settings (drawer item 19), opened as a user opens it. */
fun SubOpsMainActivity.openSettings(): SettingsFragment {
    selectItem(19, false)
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
    return host.childFragmentManager.primaryNavigationFragment as SettingsFragment
}

/** Taps the Settings menu's row [key]; returns the list of the screen it opens. */
fun SettingsFragment.openRow(key: String): RecyclerView {
    val menu = layout(requireView().findViewById<RecyclerView>(R.id.settingsMainListRecyclerView), height = 20000)
    val row = (menu.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as? SettingsItem)?.key == key }
    menu.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return shownScreen()
}

/** The list of the settings screen shown, laid out. */
fun SettingsFragment.shownScreen(): RecyclerView = layout(childFragmentManager.fragments.filterIsInstance<SettingsDetailsFragment>()
    .last().requireView().findViewById(R.id.recyclerViewDetailsList), height = 20000)

/**
 * Picks the user named [name] as a user does: from the rows that the switch-user dialog's own window lays out, as wide as the
 * screen, drawing whole every user its list holds, as many as fit at the 40 dp a row that UsersListView allots a user on a phone.
 */
fun SwitchUsersDialog.pickUser(name: String) {
    val list = requireView().findViewById<RecyclerView>(R.id.firstList)
    val row = waitFor("$name listed in the dialog") { list.children.firstOrNull { it.findViewById<TextView>(R.id.nameText).text == name } }
    val screen = list.resources.displayMetrics
    check(dialog!!.window!!.decorView.width == screen.widthPixels) { "the dialog is ${dialog!!.window!!.decorView.width} px wide on a ${screen.widthPixels} px screen" }
    val fit = minOf(list.adapter!!.itemCount, (list.height / (40 * screen.density)).toInt())
    check(list.children.count { it.top >= 0 && it.bottom <= list.height } >= fit) { "fewer than $fit users drawn whole in the list" }
    tap(row)
}

/** Signs in with the PIN as a user types it: on the switch-user dialog's keypad, as its window draws it. */
fun SwitchUsersDialog.signInOnKeypad(pin: String) {
    val keys = mapOf('A' to R.id.buttonKeyPadA, 'B' to R.id.buttonKeyPadB, '0' to R.id.buttonKeyPad0, '1' to R.id.buttonKeyPad1,
        '2' to R.id.buttonKeyPad2, '3' to R.id.buttonKeyPad3, '4' to R.id.buttonKeyPad4, '7' to R.id.buttonKeyPad7, '9' to R.id.buttonKeyPad9)
    pin.forEach { tap(requireView().findViewById<Button>(keys.getValue(it))) }
    tap(requireView().findViewById<Button>(R.id.signInButton))
}
