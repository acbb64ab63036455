/*
 * Drives the app's account screens end to end under Robolectric, against a BackendServer that each
 * test starts as the app's custom server. The framework never launches activities here: next()
 * reads the intent that an activity started last and builds that activity itself, and licence
 * results are handed back with receiveResult. The paused main looper runs only through idle,
 * idleFor and the waiting helpers. Sign-in tests chain signInScreen, brandSignIn and
 * acceptLicence, while home tests chain signedIn, homeScreen and answerLicence. App statics, the
 * keychain and preferences outlive a test, so setUp clears the tokens and the Nome flag, and
 * tearDown stops the server and drains calls still in flight.
 */
package com.bridabex.goops

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.MenuItemModel
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.settings.fragments.SettingsFragment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.leftMenu.StoreDetailsActivity
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.utilities.KeychainUtils
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.HomeFragment
import com.bridabex.goops.views.fragments.SISignInFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.time.Duration
import java.util.Date

/**
 * The account jobs as a user meets them on a phone, each screen opened from its entry and tapped where its window draws it:
 * the signed-in start to home, the licence agreement, the about screen, switching location, signing out and unregistering.
 * The orders host is the backend stand-in, set as the app's custom server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Typed as SubWayApplication because the tests use its statics and its reInitHttpClient.
     */
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    /**
     * Started anew in setUp for each test; the assertions read its recorded start, sync and
     * session state.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The app's statics outlive a test: an account-code registration leaves the Nome flow on
        // and the portal tokens in the keychain's cache.
        SubWayApplication.isNomeFlow = false
        // Clears both token services so that no portal token from an earlier test is present when
        // this one starts.
        listOf("NOME_TOKEN_KEY", "NOME_REFRESH_TOKEN_KEY").forEach { KeychainUtils.deleteKeychainItemsForService(app, it) }
        server = startBackendAsCustomServer()
    }

    @After
    fun tearDown() {
        // Only portalOnStandIn registers portalPin; unregistering a listener that was never
        // registered does nothing, so every test can run this step.
        terminalPrefs.unregisterOnSharedPreferenceChangeListener(portalPin)
        // runCatching, because some tests have already stopped the server to make a call fail.
        runCatching { server.stop() }
        // Calls still in flight answer on the main thread: let them answer in this test, not in the next one.
        var quietRounds = 0
        waitFor("the calls in flight") {
            // callsAnswered looks for OkHttp's call threads, which OkHttp names after the call's
            // URL, so the prefix matches http and https calls alike.
            val quiet = callsAnswered()
            idle()
            quietRounds = if (quiet) quietRounds + 1 else 0
            quietRounds >= 10
        }
    }

    /**
     * Robolectric's paused main looper runs what is posted only when told to; this runs everything
     * that is due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** No call is in flight on OkHttp's threads and the main thread has nothing left to run. */
    private fun callsAnswered() =
        Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } && shadowOf(Looper.getMainLooper()).isIdle

    /** Starts the activity that the given one started last, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so two calls on the same
        // activity return its last starts in turn.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        // setup() takes the new activity through create, start and resume with the intent the
        // earlier activity used.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Presses a button of the dialog shown last. */
    private fun press(which: Int) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The app shows both platform and AppCompat alerts, and each kind has its own getButton;
        // which is one of DialogInterface's BUTTON_ constants.
        val button = when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
            is android.app.AlertDialog -> dialog.getButton(which)
            else -> throw AssertionError("no alert shown: $dialog")
        }
        tap(button)
    }

    /** The titles of the drawer's entries. */
    private fun drawerTitles(activity: Activity): List<String> {
        val list = activity.findViewById<ListView>(R.id.left_drawer)
        // Every adapter item must be a MenuItemModel, or the cast fails with a ClassCastException.
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItemModel).name }
    }

    /** The row [position] of the location list [list] (its rows after its header) as the window draws it, scrolled to it. */
    private fun drawnStoreRow(list: ListView, position: Int) = drawnListRow(list, position + list.headerViewsCount)

    /** The location list's footer, the list scrolled to it. */
    private fun drawnStoreFooter(list: ListView) = drawnListRow(list, list.adapter.count - 1)

    /** The state an access-code sign-in leaves: two authorized locations, the first current. */
    private fun signedIn(): List<Store> {
        // The locations live in the current location's database, as the launch view opens it after sign-in.
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId("10001", null))
        // The current store id is already 10001 here, so the locations below are written into that
        // location's database, the one the launch view opens.
        RealmService.compactRealm()
        val stores = listOf("10001", "10002").map { StoreManager.createStore(null, it, it) }
        // Both locations are marked authorized; the home licence test expects one acceptance sent
        // for each of them.
        RealmService.getInstance().update { stores.forEach { it.isAuthorized = true } }
        StoreManager.setCurrentStore(app, stores[0])
        // Set again from the created store, so that the app's current id matches what StoreManager
        // now holds as current.
        SubWayApplication.setCurrentStoreId(app, StoreManager.StoreId(stores[0]))
        UserDefaultsHelper.getInstance(app)
            .setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode)
        // The tests never check this token's value, only whether it is there;
        // locationsWithoutASessionTokenStayOnSignIn resets it to show the other outcome.
        TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")
        return stores
    }

    private fun signInScreen(): Pair<MainActivity, NavHostFragment> {
        // The chain starts at MasterActivity, the app's entry, and next() builds each activity
        // that the one before it started.
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        // Two seconds of looper time lets LaunchViewActivity's delayed work run before
        // MainActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        idle()
        // The sign-in screens live in this nav host, and tests check where it stands by
        // destination id.
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        return main to host
    }

    private fun homeScreen(): SubOpsMainActivity {
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        idle()
        // MainActivity goes on to home only from a signed-in state; otherwise next's class check
        // fails here.
        return next(main, SubOpsMainActivity::class.java)
    }

    /** The licence agreement that home opens for a version not yet accepted, answered as a user. */
    private fun answerLicence(home: SubOpsMainActivity, accept: Boolean): LicenseAgreementActivity {
        // peekNextStartedActivity looks without consuming, so the following nextStartedActivity
        // still gets the request.
        waitFor("home to open the licence agreement") { shadowOf(home).peekNextStartedActivity() != null }
        val request = shadowOf(home).nextStartedActivity
        assertEquals(LicenseAgreementActivity::class.java.name, request.component?.className)
        val licence = Robolectric.buildActivity(LicenseAgreementActivity::class.java, request).setup().get()
        if (accept) {
            tap(licence.findViewById(R.id.btnAccept))
            press(DialogInterface.BUTTON_NEGATIVE) // "Read & accepted"
        } else {
            tap(licence.findViewById(R.id.btnCancel))
            press(DialogInterface.BUTTON_POSITIVE) // "Sign out"
        }
        waitFor("the licence result") { licence.isFinishing }
        // Robolectric doesn't pass results between activities built this way, so the licence's
        // result code and intent are handed to home by hand.
        shadowOf(home).receiveResult(request, shadowOf(licence).resultCode, shadowOf(licence).resultIntent)
        idle()
        return licence
    }

    @Test
    fun aSignedInDeviceStartsOnTheHomeScreenBehindTheLicenceAgreement() {
        signedIn()
        val home = homeScreen()
        answerLicence(home, accept = true)

        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // After acceptance, home's nav host must be on homeFragment with a resumed HomeFragment,
        // and home itself must not be finishing.
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.fragments.any { it is HomeFragment && it.isResumed })
        assertFalse(home.isFinishing)
        // The drawer shows the home screen's entries, each once.
        val titles = drawerTitles(home)
        // Comparing the titles with their distinct() catches a drawer that added its entries
        // twice.
        assertEquals(titles.distinct(), titles)
        assertTrue(titles.toString(), titles.containsAll(listOf(home.getString(R.string.home), home.getString(R.string.sign_out))))
        // The acceptance went to the server for every authorized location and is remembered.
        assertEquals(mapOf("10001" to "2", "10002" to "2"), server.start.acceptedAgreements.toMap())
        // acceptedAgreements maps each location number to the accepted version, here 2 for both
        // locations that signedIn made; the same version is saved locally under
        // APPROVED_LICENSE_AGREEMENT, where empty would mean it wasn't remembered.
        assertEquals("2", TerminalSharedPreferences.getInstance(app).getString("APPROVED_LICENSE_AGREEMENT", ""))
    }

    @Test
    fun homeRestoredAsTheFirstActivityOfItsProcessShowsAPhonesToolbarAndItsDrawer() {
        // A new process (the app's tablet flag as it starts) whose first activity is home, as a restore straight into home
        // makes it: no earlier activity of the app has told the flag it runs on a phone.
        SubWayApplication.isTablet = true
        val home = signedInHomeScreen()

        assertTrue(home.drawnView(R.id.toolbar).isShown)
        assertTrue(drawerTitles(home).contains(home.getString(R.string.settings)))
        // The test ends here: opening the drawer must not throw.
        home.openDrawer()
    }

    @Test
    fun decliningTheLicenceAgreementAtHomeSignsOut() {
        signedIn()
        val home = homeScreen()

        answerLicence(home, accept = false)

        // Declining signs out: the current location and the session token are cleared, and no
        // acceptance reaches the server.
        assertNull(StoreManager.currentStore(app))
        assertNull(TokenCredentials.tokenCredentials(app).token())
        assertTrue(server.start.acceptedAgreements.isEmpty())
    }

    @Test
    fun decliningTheLicenceAgreementAtSignInSignsOut() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        // choiceFirst also taps the access-code choice before the brand is typed, as a user who
        // picks it first would.
        brandSignIn(host, "10002", accessCode = "5678", choiceFirst = true)
        val (request, licence) = licenceFromSignIn(main)

        tap(licence.findViewById(R.id.btnCancel))
        press(DialogInterface.BUTTON_POSITIVE) // "Sign out"
        // Checked without waiting, so the sign-out press must have finished the licence by the
        // time it returns.
        assertTrue(licence.isFinishing)
        shadowOf(main).receiveResult(request, shadowOf(licence).resultCode, shadowOf(licence).resultIntent)
        idle()

        assertNull(TokenCredentials.tokenCredentials(app).token())
        // Besides the token, the signed-on flag must be off, and no acceptance may have reached
        // the server.
        assertFalse(UserDefaultsHelper.getInstance(app).isSignedOn)
        assertTrue(server.start.acceptedAgreements.isEmpty())
    }

    @Test
    fun aboutShowsTheAppVersion() {
        val (main, host) = signInScreen()

        main.tapDrawerRow(main.getString(R.string.about))

        assertEquals(R.id.aboutFragmentSignIn, host.navController.currentDestination?.id)
        val about = host.childFragmentManager.fragments.last()
        val label = about.requireView().findViewById<TextView>(R.id.versionInfoLabel).text.toString()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The label must start with v<versionName> ( and contain both Build and Development).
        assertTrue(label, label.startsWith("v$version (") && label.contains("Build ") && label.contains("Development)"))
        assertEquals(main.getString(R.string.app_name), about.requireView().findViewById<TextView>(R.id.appName).text.toString())
        // the app's details below, as the screen draws them scrolled to
        val lastLogin = about.requireView().findViewById<TextView>(R.id.lastAppLoggedInDateLabel)
        // requestRectangleOnScreen with immediate set to true asks the scrolling parents to bring
        // the label into view without animation, so the wait below covers only layout and drawing.
        lastLogin.requestRectangleOnScreen(Rect(0, 0, lastLogin.width, lastLogin.height), true)
        frames("the last login drawn") { lastLogin.isShown && lastLogin.height > 0 && lastLogin.getGlobalVisibleRect(Rect()) }
    }

    @Test
    fun aSettingsScreenOpenedFromTheSignInDrawerGoesBackToTheSettingsMenu() {
        val (main, host) = signInScreen()
        main.tapDrawerRow(main.getString(R.string.settings))
        val settings = waitFor("Settings") { host.childFragmentManager.primaryNavigationFragment as? SettingsFragment }
        settings.openRow("0")

        tap(main.drawnView(R.id.backButton))

        val container = settings.requireView().findViewById<View>(R.id.container)
        // Back from a settings screen hides its container and keeps the nav destination on the
        // settings menu, instead of leaving settings.
        frames("the Settings menu again") { container.visibility == View.GONE }
        assertEquals(R.id.settingsFragmentSignIn, host.navController.currentDestination?.id)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aTabletsSignInScreenOpensTheDrawerWithItsOwnMenuButton() {
        // a tablet's sign-in host hides its toolbar: the sign-in screen holds the menu button
        val (main, host) = signInScreen()

        main.tapDrawerRow(main.getString(R.string.about))

        assertEquals(R.id.aboutFragmentSignIn, host.navController.currentDestination?.id)
    }

    @Test
    fun aMasterAccessCodeSignInPicksTheLocationThatBecomesCurrent() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        // Access code 9999 is the master code, as the footer check in the reset test shows, and it
        // leads to the location list instead of straight to home.
        brandSignIn(host, "10001", accessCode = "9999")
        val stores = acceptLicence(main, StoreActivity::class.java)
        val list = stores.findViewById<ListView>(R.id.storeTableListView)

        // Row 1 is the second location after the list's header, and the assertions below expect it
        // to be 10002.
        tap(drawnStoreRow(list, 1))
        // Picking a location starts home from the list screen, so the list's own started
        // activities are the ones checked.
        waitFor("home") { shadowOf(stores).peekNextStartedActivity() != null }

        assertEquals(SubOpsMainActivity::class.java.name, shadowOf(stores).nextStartedActivity.component?.className)
        assertEquals("10002", StoreManager.currentStore(app)?.number)
        // StoreManager's current store and the app's current store id must both switch to the
        // picked location.
        assertEquals("10002", SubWayApplication.getCurrentStoreId(app).number)
    }

    @Test
    fun signingOutFromHomeReturnsToSignIn() {
        signedIn()
        val home = homeScreen()
        answerLicence(home, accept = true)

        home.tapDrawerRow(home.getString(R.string.sign_out))

        assertNull(StoreManager.currentStore(app))
        assertFalse(UserDefaultsHelper.getInstance(app).isSignedOn)
        // Sign-out restarts from MasterActivity, and the same launch chain as signInScreen must
        // end on the sign-in destination.
        val master = next(home, MasterActivity::class.java)
        val launch = next(master, LaunchViewActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        assertEquals(R.id.SISignInFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun locationsWithoutASessionTokenStayOnSignIn() {
        signedIn()
        // Only the session token is cleared; the locations and sign-in type stay, so the token's
        // absence alone must keep the user on sign-in.
        TokenCredentials.resetCredentials(app)

        val (main, host) = signInScreen()

        assertEquals(R.id.SISignInFragment, host.navController.currentDestination?.id)
        // MainActivity must start no activity at all, not only not home.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun anAcceptanceTheServerDoesNotTakeIsNotRemembered() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        brandSignIn(host, "10002", accessCode = "5678", choiceFirst = true)
        val (_, licence) = licenceFromSignIn(main)
        // Stopping the server now makes the acceptance call fail while the licence screen is
        // already open.
        server.stop()

        tap(licence.findViewById(R.id.btnAccept))
        press(DialogInterface.BUTTON_NEGATIVE)
        // The error may come as either alert type, so both are checked.
        waitFor("the error alert") {
            (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true ||
                (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true
        }

        // A failed acceptance keeps the licence open and leaves the saved version empty.
        assertFalse(licence.isFinishing)
        assertEquals("", TerminalSharedPreferences.getInstance(app).getString("APPROVED_LICENSE_AGREEMENT", ""))
    }

    /** A token the portal would hand out: an unsigned JWT that expires in the given seconds. */
    private fun portalToken(seconds: Long): String {
        // URL-safe Base64 without padding, the encoding a JWT uses for each of its parts.
        val encoder = java.util.Base64.getUrlEncoder().withoutPadding()
        // exp counts seconds since the epoch, so seconds = 3600 gives a token that expires an hour
        // after now.
        val body = "{\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + "}"
        return encoder.encodeToString("{\"alg\":\"none\"}".toByteArray()) + "." +
            encoder.encodeToString(body.toByteArray()) + ".x"
    }

    @Test
    fun unregisteringThisDeviceSignsItOut() {
        signedIn()
        // An access token valid for an hour and a refresh token valid for 7 * 24 * 3600 = 604800
        // seconds, so both are still valid when unregistering runs.
        TokenCredentials.nomeToken(app).setNomeToken(app, portalToken(3600))
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, portalToken(7 * 24 * 3600))
        val home = homeScreen()
        answerLicence(home, accept = true)

        home.tapDrawerRow(home.getString(R.string.unregister_device))
        // The wait ends once home starts any activity, and the next line checks that it is
        // MasterActivity.
        waitFor("the device to be signed out") { shadowOf(home).peekNextStartedActivity() != null }

        assertEquals(MasterActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // Unregistering must clear both portal tokens from the keychain.
        assertNull(TokenCredentials.nomeToken(app).token())
        assertNull(TokenCredentials.nomeRefreshToken(app).token())
    }

    /**
     * SharedPreferences holds its listeners weakly, which is why portalPin is kept in a field of
     * this test; it is registered and unregistered on this file.
     */
    private val terminalPrefs get() = app.getSharedPreferences("TerminalSharedPreferences", Context.MODE_PRIVATE)

    /**
     * The saved server setting keeps its portal host on the stand-in: the app has no setting for the portal host (a
     * custom environment takes DEVELOPMENT's) and rebuilds the saved environment at each start and sign-in step.
     */
    private val portalPin = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        val saved = TerminalSharedPreferences.getInstance(app).serverEnvironment
        // Rewrites only when the custom environment's portal host differs from the server's URL.
        // The save below fires this listener again, finds the URLs equal and stops there.
        if (key == "PREFS_SERVER_ENVIRONMENT" && saved?.id == "CUSTOM" && saved.nomeBaseUrl != server.baseUrl) {
            // copy keeps every other setting of the saved environment and changes only
            // nomeBaseUrl.
            EnvironmentManager.saveSelectedEnvironment(saved.copy(nomeBaseUrl = server.baseUrl))
        }
    }

    /** The server dialog's settings, applied: the device serial, the stand-in as custom server and as portal host. */
    private fun portalOnStandIn() {
        // The device serial is saved the way the server dialog saves it.
        TerminalSharedPreferences.getInstance(app).saveString("SERIAL_NUMBER_SETTINGS", "TAB-0001")
        // Registered before the hosts are set, so that the environment saves they cause are also
        // pinned.
        terminalPrefs.registerOnSharedPreferenceChangeListener(portalPin)
        useBackendAsBothHosts(server)
        // The app's HTTP client is rebuilt once the hosts have changed.
        app.reInitHttpClient()
    }

    /** The message of the alert shown last, while it shows. */
    private fun alertText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Types the account code (or a brand) into the sign-in screen's field once the screen has loaded its brands. */
    private fun typeAccountCode(signIn: SISignInFragment, code: String) {
        // Waits until ProgressDialogManager holds no dialog, which here means the brands have
        // loaded.
        waitFor("the brands to load") { ProgressDialogManager.getInstance().getDialog() == null }
        type(signIn.requireView().findViewById(R.id.tenantAutoCompleteTextView), code)
    }

    /** Types [text] into [field] as a user does: scrolled to and tapped, then typed. */
    private fun type(field: EditText, text: String) {
        scrollToAndTap(field)
        // idle after setText runs whatever the text change posted before the next step.
        field.setText(text)
        idle()
    }

    /**
     * Signs in to the brand Demo Grill as a user does: the brand, then the access-code or the partner ID choice and its
     * fields ([choiceFirst]: the choice made before the brand is typed too).
     */
    private fun brandSignIn(host: NavHostFragment, store: String, accessCode: String? = null, partnerPassword: String? = null, choiceFirst: Boolean = false) {
        val signIn = host.childFragmentManager.fragments.filterIsInstance<SISignInFragment>().single()
        val screen = signIn.requireView()
        // A non-null accessCode picks the access-code choice; otherwise the partner ID path is
        // taken, which needs partnerPassword.
        val choice = screen.findViewById<View>(if (accessCode != null) R.id.signInTypeAccesCodeButton else R.id.signInTypePartnerIdButton)
        if (choiceFirst) scrollToAndTap(choice)
        typeAccountCode(signIn, "Demo Grill")
        // The choice is tapped after the brand in every case; choiceFirst only adds the tap before
        // it.
        scrollToAndTap(choice)
        if (accessCode != null) {
            type(screen.findViewById(R.id.accessCodeStoreTextField), store)
            type(screen.findViewById(R.id.accessCodeTextField), accessCode)
            scrollToAndTap(screen.findViewById(R.id.accessCodeSignInButton))
        } else {
            type(screen.findViewById(R.id.partnerStoreTextField), store)
            type(screen.findViewById(R.id.partnerIdTextField), "grill.partner")
            // partnerPassword must be given when accessCode is null, or !! throws.
            type(screen.findViewById(R.id.partnerPasswordTextField), partnerPassword!!)
            scrollToAndTap(screen.findViewById(R.id.partnerSignInButton))
        }
    }

    /** The licence agreement that the sign-in screen opens, started as the system does, with the request that opened it. */
    private fun licenceFromSignIn(main: MainActivity): Pair<Intent, LicenseAgreementActivity> {
        waitFor("the licence agreement") { shadowOf(main).peekNextStartedActivity() != null }
        val request = shadowOf(main).nextStartedActivity
        assertEquals(LicenseAgreementActivity::class.java.name, request.component?.className)
        // The request comes back with the activity, so that the caller can hand the licence's
        // result back with receiveResult.
        return request to Robolectric.buildActivity(LicenseAgreementActivity::class.java, request).setup().get()
    }

    /** Accepts the licence agreement the sign-in screen opens and starts the screen it opens next. */
    private fun <T : Activity> acceptLicence(main: MainActivity, type: Class<T>): T {
        val (request, licence) = licenceFromSignIn(main)
        tap(licence.findViewById(R.id.btnAccept))
        press(DialogInterface.BUTTON_NEGATIVE) // "Read & accepted"
        waitFor("the licence result") { licence.isFinishing }
        shadowOf(main).receiveResult(request, shadowOf(licence).resultCode, shadowOf(licence).resultIntent)
        // After the result, MainActivity chooses the next screen; the wait ends once it has
        // started one, and next checks that it is of type.
        waitFor(type.simpleName) { shadowOf(main).peekNextStartedActivity() != null }
        return next(main, type)
    }

    @Test
    fun signingInWithAnAccessCodeReachesHomeOnItsStore() {
        portalOnStandIn()
        val (main, host) = signInScreen()

        brandSignIn(host, "10002", accessCode = "5678", choiceFirst = true)
        val home = acceptLicence(main, SubOpsMainActivity::class.java)

        val homeHost = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        assertTrue(homeHost.childFragmentManager.fragments.any { it is HomeFragment && it.isResumed })
        assertEquals("10002", StoreManager.currentStore(app)?.number)
        assertEquals(UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode, UserDefaultsHelper.getInstance(app).userSignInType())
    }

    @Test
    fun resettingAnAccessCodeInStoreDetailsAndTheMasterCodeInTheStoreList() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        brandSignIn(host, "10001", partnerPassword = "grill-pass")
        val stores = acceptLicence(main, StoreActivity::class.java)
        // A partner sign-in must have made exactly one session on the server, or single() fails.
        val session = server.start.sessions.values.single()
        // held is the server's JSON for location 10001; the waits below read its code again to see
        // the server change it.
        val held = session.locations.first { it.get("number").asString == "10001" }
        val list = stores.findViewById<ListView>(R.id.storeTableListView)
        // row() looks the row up again at each use, because the list may rebind its views after
        // updates.
        fun row() = drawnStoreRow(list, 0)
        fun rowText() = row().findViewById<TextView>(R.id.detailTextLabel).text.toString()
        val old = held.get("code").asString
        // The row text reads Access code: <code>, POS: …, DC: …, and the wait ends once the
        // server's current code shows there.
        waitFor("the location's code") { rowText().startsWith("Access code: $old, POS: ") && rowText().contains(", DC: ") }

        tap(row().findViewById(R.id.layout_infoIcon))
        // The list is paused by hand, as the system would pause it behind the details screen; the
        // matching resume comes after back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(stores)
        val details = next(stores, StoreDetailsActivity::class.java)
        val items = details.findViewById<RecyclerView>(R.id.list)
        // the details as the list draws them, scrolled through
        val titles = (0 until items.adapter!!.itemCount).mapNotNull { i ->
            items.scrollToPosition(i)
            // RecyclerView lays out only rows near the visible area, so each position is scrolled
            // to and waited on until its holder exists and no layout is pending; rows without a
            // title view are skipped.
            frames("detail $i drawn") { items.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { !items.isLayoutRequested } }
                .findViewById<TextView>(R.id.title)?.text?.toString()
        }
        // slice(8..10) takes the array's 9th, 10th and 11th entries, and all three must appear
        // among the drawn titles.
        assertTrue(titles.toString(), titles.containsAll(app.resources.getStringArray(R.array.location_details_list).slice(8..10)))
        // The reset access code control is on the last row.
        tapRow(items, items.adapter!!.itemCount - 1, R.id.resetAccessCode)
        press(DialogInterface.BUTTON_NEGATIVE) // "Reset"
        // Done once the server holds a new code and no call is in flight, so the alert check below
        // sees the final state.
        waitFor("the reset's answer") { held.get("code").asString != old && callsAnswered() }
        // No alert showing means the reset raised no error.
        assertNull(alertText())
        tap(details.findViewById(R.id.linear_layout_back))
        // Resumed by hand so that the list shows the location again with its new code.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(stores)
        waitFor("the new code listed") { rowText().startsWith("Access code: ${held.get("code").asString}, ") }

        // The footer holds the master reset control, and its text names the current master code.
        fun masterReset() = drawnStoreFooter(list).findViewById<TextView>(R.id.resetMasterAccessCode)
        assertEquals(app.getString(R.string.reset_master_access_code_s_, "9999"), masterReset().text.toString())
        tap(masterReset())
        press(DialogInterface.BUTTON_NEGATIVE) // "Proceed"
        // The success message shows after the server answers, and OK then dismisses it.
        waitFor("the master code's reset") { alertText() == app.getString(R.string.the_master_access_code_has_been_reset_) }
        press(DialogInterface.BUTTON_NEGATIVE) // "OK"
        // The server's tenant now holds a new master code, which the footer must show in place of
        // 9999.
        val master = session.tenant.get("masterAccessCode").asString
        assertNotEquals("9999", master)
        waitFor("the new master code") { masterReset().text.toString() == app.getString(R.string.reset_master_access_code_s_, master) }
    }

    @Test
    fun aPartnerIdWithAWrongPasswordIsRefused() {
        portalOnStandIn()
        val (main, host) = signInScreen()

        brandSignIn(host, "10001", partnerPassword = "wrong")
        waitFor("the error") { alertText() != null }

        assertEquals(app.getString(R.string.sign_in_failed_re_enter), alertText())
        assertFalse(UserDefaultsHelper.getInstance(app).isSignedOn)
        // A refused sign-in must create no server session and start no activity.
        assertTrue(server.start.sessions.isEmpty())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aWrongAccountCodeShowsItsErrorAndStaysOnSignIn() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        val signIn = host.childFragmentManager.fragments.filterIsInstance<SISignInFragment>().single()

        typeAccountCode(signIn, "NOPE99")
        waitFor("the error") { alertText() != null }

        // startsWith, because the message may carry more text after the string resource.
        assertTrue(alertText(), alertText()!!.startsWith(app.getString(R.string.registration_tenant_does_not_exist)))
        // For an unknown account code, the location fields stay hidden and no terminal is
        // registered on the server.
        assertNotEquals(View.VISIBLE, signIn.requireView().findViewById<View>(R.id.accountCodeFieldsLayout).visibility)
        assertEquals(R.id.SISignInFragment, host.navController.currentDestination?.id)
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(server.start.terminals.isEmpty())
    }

    @Test
    fun registeringWithAnAccountCodeAndLocationAndAcceptingTheLicenceReachesHome() {
        portalOnStandIn()
        val (main, host) = signInScreen()
        val signIn = host.childFragmentManager.fragments.filterIsInstance<SISignInFragment>().single()
        val screen = signIn.requireView()

        // An account code, unlike a brand name, makes the screen show the location number and code
        // fields.
        typeAccountCode(signIn, "DEMO01")
        waitFor("the location fields") { screen.findViewById<View>(R.id.accountCodeFieldsLayout).visibility == View.VISIBLE }
        type(screen.findViewById(R.id.nomeLocationNumberTextField), "10002")
        type(screen.findViewById(R.id.nomeLocationCodeTextField), "5678")
        scrollToAndTap(screen.findViewById(R.id.nomeSignInButton))

        val home = acceptLicence(main, SubOpsMainActivity::class.java)
        val homeHost = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        assertTrue(homeHost.childFragmentManager.fragments.any { it is HomeFragment && it.isResumed })
        assertEquals("10002", StoreManager.currentStore(app)?.number)
    }

    /** Refuses the process exit the app makes to restart itself, so that the test's JVM lives on. */
    private class NoExit : SecurityManager() {
        /**
         * Volatile, because the exit may be attempted on another thread while the wait reads the
         * flag on the test thread.
         */
        @Volatile var exited = false
        /**
         * All other permission checks pass, so installing this manager changes only exits.
         */
        override fun checkPermission(perm: java.security.Permission) {}
        override fun checkPermission(perm: java.security.Permission, context: Any?) {}
        override fun checkExit(status: Int) {
            exited = true
            // Throwing turns System.exit into a SecurityException in the calling thread, and the
            // JVM keeps running.
            throw SecurityException("exit($status)")
        }
    }

    @Test
    fun clearingAppDataFromSettingsSendsTheUnsentPrintReportsAndSignsOut() {
        signedIn()
        portalOnStandIn()
        val home = homeScreen()
        answerLicence(home, accept = true)
        // a terminal with portal tokens, and a label printed whose report is not yet sent (sync state 0)
        val valid = "h." + Base64.encodeToString("{\"exp\":${Date().time / 1000 + 86400}}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".s"
        // The token's exp is one day after now (86400 seconds), encoded with Android's URL-safe
        // Base64 without line wraps, and both portal tokens get the same value.
        TokenCredentials.nomeToken(app).setNomeToken(app, valid)
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, valid)
        // A print report not yet sent, which clearing app data must send to the server before
        // wiping anything.
        AppDatabase.getAppDatabase(app).printReportDao().insert(PrintReportEntity(id = "unsent", date = Date().time))

        // openRow with "5" opens the settings screen that holds SETTINGS_CLEAR_APP_DATA.
        tapSetting(home.openSettings().openRow("5"), "SETTINGS_CLEAR_APP_DATA")
        waitFor("the confirmation") { alertText() == app.getString(R.string.clear_app_data_confirmation) }
        val noExit = NoExit()
        // The manager is installed only around the confirmation press, and the finally removes it
        // even if the wait fails, so later tests can exit normally.
        System.setSecurityManager(noExit)
        try {
            press(DialogInterface.BUTTON_POSITIVE)
            waitFor("the app to restart") { noExit.exited }
        } finally {
            System.setSecurityManager(null)
        }
        // The report reached the server's sync side, keyed by its id.
        assertTrue(server.sync.printReports.keys.toString(), server.sync.printReports.containsKey("unsent"))

        assertNull(TokenCredentials.tokenCredentials(app).token())
        assertFalse(UserDefaultsHelper.getInstance(app).isSignedOn)
        assertNull(StoreManager.currentStore(app))
        // The app set itself to start again from the launcher activity, which now shows sign-in.
        val alarms = listOf(app, home).flatMap { shadowOf(it.getSystemService(AlarmManager::class.java)).scheduledAlarms }
        // The restart alarm may be set through either the application's or the activity's
        // AlarmManager, so both shadows are searched for a PendingIntent whose intent targets
        // MasterActivity.
        assertTrue(alarms.any { it.operation?.let { shadowOf(it).savedIntent.component?.className } == MasterActivity::class.java.name })
        // A fresh launch after the restart must land on the sign-in destination.
        val (_, signInHost) = signInScreen()
        assertEquals(R.id.SISignInFragment, signInHost.navController.currentDestination?.id)
    }
}
