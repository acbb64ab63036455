package com.bridabex.goops

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.entity.MenuItemModel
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
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.JsonArray
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.backend.BackendServer
import java.time.Duration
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

/** Home's Settings (drawer item 19), opened as a user opens it: the drawer's Settings row. */
fun SubOpsMainActivity.openSettings(): SettingsFragment {
    tapDrawerRow(getString(R.string.settings))
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
    return waitFor("the Settings screen") { host.childFragmentManager.primaryNavigationFragment as? SettingsFragment }
}

/** Taps the Settings menu's row [key] as the window draws it, the menu scrolled to it; returns the list of the screen it opens. */
fun SettingsFragment.openRow(key: String): RecyclerView {
    val menu = requireView().findViewById<RecyclerView>(R.id.settingsMainListRecyclerView)
    val row = (menu.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as? SettingsItem)?.key == key }
    check(row >= 0) { "the Settings menu lists no row $key" }
    tapRow(menu, row)
    return shownScreen()
}

/** The list of the settings screen shown, once its window has laid it out. */
fun SettingsFragment.shownScreen(): RecyclerView = frames("the settings screen laid out") {
    (childFragmentManager.findFragmentById(R.id.container) as? SettingsDetailsFragment)?.view
        ?.findViewById<RecyclerView>(R.id.recyclerViewDetailsList)?.takeIf { it.isLaidOut && !it.isLayoutRequested && it.isShown }
}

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

/**
 * Runs the main looper's clock a frame (16 ms) at a time until [value] gives a result (anything but null or false), as
 * the screen goes on drawing, and returns it: for animations and layout passes.
 */
fun <T> frames(what: String, value: () -> T?): T = waitFor(what) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    value()
}

/** Scrolls [list] to its row [position] as a user does and taps the row (or its view [target]) as the window draws it. */
fun tapRow(list: RecyclerView, position: Int, target: Int? = null) {
    list.scrollToPosition(position)
    val row = frames("row $position of the list drawn") {
        list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { !list.isLayoutRequested && it.isLaidOut }
    }
    tap(if (target == null) row else row.findViewById(target))
}

/**
 * Opens the host's drawer (home's or sign-in's) with its menu button (the toolbar's, or on a tablet's home, where the
 * toolbar is hidden, home's own); returns its list once it has slid open.
 */
fun Activity.openDrawer(): ListView {
    val drawer = findViewById<ListView>(R.id.left_drawer)
    val sliding = generateSequence(drawer.parent) { it.parent }.first { it is SlidingMenu } as SlidingMenu
    val content = sliding.getChildAt(1)
    tap(drawnView(R.id.btnMenu))
    frames("the drawer open") { sliding.isMenuShowing && content.translationX == (sliding.width - sliding.behindOffset).toFloat() }
    return drawer
}

/** Opens the host's drawer and taps its row titled [title], scrolled into the drawer's view; waits for the drawer to shut. */
fun Activity.tapDrawerRow(title: String) {
    val drawer = openDrawer()
    val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as? MenuItemModel)?.name == title }
    tap(drawnListRow(drawer, position).findViewById(R.id.menuItemParentLayout))
    val content = (generateSequence(drawer.parent) { it.parent }.first { it is SlidingMenu } as SlidingMenu).getChildAt(1)
    frames("the drawer shut") { content.translationX == 0f }
}

/** Taps the row [key] of a settings screen's [list] (its tap target, layoutCellContainer), the list scrolled to it. */
fun tapSetting(list: RecyclerView, key: String) {
    val rows = (list.adapter as DetailsSettingsAdapter).mData.orEmpty()
    val position = rows.indexOfFirst { (it as? SettingsItem)?.key == key }
    check(position >= 0) { "the settings screen lists no row $key" }
    tapRow(list, position, R.id.layoutCellContainer)
}

/** Scrolls the ScrollView that holds [view] until its window draws it, as a user does, and taps it. */
fun scrollToAndTap(view: View) {
    frames("${view.javaClass.simpleName} laid out") { view.isLaidOut && !view.isLayoutRequested }
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    frames("${view.javaClass.simpleName} scrolled into its window") { !view.rootView.isLayoutRequested }
    tap(view)
}

/** The row [position] of [list] (its headers and footers counted) as the window draws it, the list scrolled to it as a user does. */
fun drawnListRow(list: ListView, position: Int): View {
    list.setSelection(position)
    return frames("row $position of the list drawn") { list.getChildAt(position - list.firstVisiblePosition)?.takeIf { !list.isLayoutRequested } }
}

/** The view of [id] that the activity's window draws with a size (a screen may also hold hidden views of that id). */
fun Activity.drawnView(id: Int): View = frames("a drawn view of id ${resources.getResourceEntryName(id)}") {
    generateSequence(listOf(window.decorView)) { level -> level.flatMap { v -> (v as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
        .flatten().firstOrNull { it.id == id && it.isShown && it.width > 0 && it.height > 0 }
}

/** Whether [view] is drawn with a size inside its own window (what [tap] asks of a view before it taps it). */
fun isDrawn(view: View): Boolean {
    val drawn = Rect()
    return view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(drawn) &&
        drawn.intersect(0, 0, view.rootView.width, view.rootView.height)
}

/**
 * Picks [text] from [spinner] as a user does: taps the spinner (again if the tap only gave it the focus), then taps the
 * row of its drop-down list that shows [text] (scrolled into the list first), a row's tap taking as long as the list
 * shows it pressed.
 */
fun pick(spinner: android.widget.Spinner, text: String) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val before = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }
    val dropDown = { shadowOf(app).latestPopupWindow?.takeIf { it !== before && it.isShowing }?.contentView?.let { firstListIn(it) } }
    val list = waitFor("the drop-down list of $spinner") { dropDown() ?: run { tap(spinner); dropDown() } }
    val position = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == text }
        ?: error("$text is not in ${(0 until list.adapter.count).map { list.adapter.getItem(it) }}")
    list.setSelection(position)
    shadowOf(Looper.getMainLooper()).idle()
    tap(list.getChildAt(position - list.firstVisiblePosition))
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1L))
}

private fun firstListIn(view: View): android.widget.ListView? = view as? android.widget.ListView
    ?: (view as? android.view.ViewGroup)?.children?.firstNotNullOfOrNull { firstListIn(it) }

/** Whether [text] shows its whole text on one line inside itself: not broken, cut, ellipsized or scrolled out of sight. */
fun showsWhole(text: TextView): Boolean = text.layout?.let {
    it.lineCount == 1 && it.getEllipsisCount(0) == 0 && it.getLineWidth(0) <= text.width - text.totalPaddingLeft - text.totalPaddingRight
} ?: false

/** Types [text] into [field] as a user does: taps the field as its window draws it, types, and sees what was typed, whole. */
fun type(field: android.widget.EditText, text: String) {
    tap(field)
    field.setText(text)
    check(showsWhole(field)) { "'$text' is not shown whole in the ${field.width} px wide field" }
}

/**
 * The luminance contrast ratio (1 to 21) of [label]'s first line of text to its background, as its window draws them: in
 * the box of that line, the colour most of its pixels have against the pixel that stands out from it most.
 */
fun drawnContrast(label: TextView): Double {
    val window = label.rootView
    val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
    val at = IntArray(2).also { label.getLocationInWindow(it) }
    val x = at[0] + label.totalPaddingLeft
    val y = at[1] + label.totalPaddingTop
    val pixels = with(label.layout) { (x + getLineLeft(0).toInt() until x + getLineRight(0).toInt()).flatMap { px ->
        (y + getLineTop(0) until y + getLineBottom(0)).map { py -> shot.getPixel(px, py) or 0xff000000.toInt() } } }
    val background = pixels.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
    return pixels.maxOf { ColorUtils.calculateContrast(it, background) }
}
