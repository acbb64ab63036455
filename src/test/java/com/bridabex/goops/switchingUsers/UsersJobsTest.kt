/*
 * Drives the user-switching and user-management dialogs through home on a Robolectric phone,
 * checking what they draw and what ends up in the users table and the session. Every test seeds
 * users for store 1001, which setUp saves as the current store, straight through the users DAO,
 * opens home signed in and reaches the dialogs through switchUser or manageUsers; listed and done
 * read and close a dialog's list. Outcomes are judged by stored rows and SessionManager, not only
 * by the screen. Two tests recreate the activity mid-edit and find the rebuilt dialog across every
 * nested fragment manager.
 */
package com.bridabex.goops.switchingUsers

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.drawnView
import com.bridabex.goops.frames
import com.bridabex.goops.isDrawn
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.openRow
import com.bridabex.goops.openSettings
import com.bridabex.goops.pickUser
import com.bridabex.goops.scrollToAndTap
import com.bridabex.goops.signInOnKeypad
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.tap
import com.bridabex.goops.tapDrawerRow
import com.bridabex.goops.tapSetting
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.waitFor
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Users and sessions (jobs 9 and 10) on a phone: the switch-user dialog that home's toolbar user icon opens, and Settings →
 * User sessions → Manage users with its add/edit user dialog.
 */
@RunWith(RobolectricTestRunner::class)
class UsersJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = "1001"
    /**
     * A getter, so the DAO is looked up from getAppDatabase at each use rather than once when the
     * test object is built.
     */
    private val users get() = AppDatabase.getAppDatabase(context).nomeUsersDao()

    @Before
    fun setUp() {
        // Users are inserted with this same store number, and getAllUsers(store) reads them back
        // by it.
        AppSharedPreferences.getInstance(context).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = store)))
    }

    /** The switch-user dialog as home's toolbar user icon opens it while no session runs, [name] picked. */
    private fun switchUser(home: SubOpsMainActivity, name: String): SwitchUsersDialog {
        tap(home.drawnView(R.id.image_view_user))
        // The dialog is registered under its class's simple name; waitFor polls until that tag
        // resolves.
        val dialog = waitFor("the switch-user dialog") {
            home.supportFragmentManager.findFragmentByTag(SwitchUsersDialog::class.simpleName) as? SwitchUsersDialog
        }
        dialog.pickUser(name)
        return dialog
    }

    /** Home's Settings → User sessions → Manage users: the switch-user dialog managing the store's users. */
    private fun manageUsers(home: SubOpsMainActivity): SwitchUsersDialog {
        val settings = home.openSettings()
        tapSetting(settings.openRow("13"), "SETTINGS_CONFIGURE_USERS")
        // The user dialog is a child of this details screen, not of home, so it is looked up in
        // the screen's own fragment manager.
        val screen = settings.childFragmentManager.findFragmentById(R.id.container) as SettingsDetailsFragment
        // takeIf waits for the dialog's view as well, so callers can use requireView without it
        // throwing.
        return waitFor("the user management dialog") {
            (screen.childFragmentManager.findFragmentByTag(SwitchUsersDialog::class.simpleName) as? SwitchUsersDialog)?.takeIf { it.view != null }
        }
    }

    /** The names the user list of [dialog] draws. */
    private fun listed(dialog: SwitchUsersDialog): List<String> {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.firstList)
        // Waits until the list is laid out with no layout pending, then keeps only rows that are
        // shown and have height, so recycled or hidden children are not read as names.
        return frames("the user list laid out") { list.takeIf { it.isLaidOut && !it.isLayoutRequested } }.children
            .filter { it.isShown && it.height > 0 }.map { it.findViewById<TextView>(R.id.nameText).text.toString() }.toList()
    }

    /** Taps the Done button that [dialog] shows (its list view and its own layout each hold one), scrolled to it. */
    private fun done(dialog: SwitchUsersDialog) {
        // Walks the view tree level by level: each level holds the children of the previous
        // level's ViewGroups, and the walk ends at the first empty level. first takes the
        // shallowest Done button that is shown, and throws if none is.
        val shown = generateSequence(listOf(dialog.requireView())) { level -> level.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
            .flatten().first { it.id == R.id.switchUsersDialogDone && it.isShown }
        scrollToAndTap(shown)
    }

    @Test
    fun switchingUserRefusesAWrongPinAndStartsASessionWithTheRightOne() {
        // Portal users as sync stores them: their PINs as SHA-256 hashes.
        users.insert(NomeUser(id = "4b0d2c1e-7f3a-4e21-9c55-0a1b2c3d4e5f", firstName = "Ada",
            lastName = "Lovelace", role = "Manager", employeeId = "E7", pin = NomeUtils.getSHA256("A1234"), storeNumber = store, type = 2))
        users.insert(NomeUser(id = "5c1e3d2f-8a4b-4f32-8d66-1b2c3d4e5f60", firstName = "Alan",
            lastName = "Turing", role = "Crew", employeeId = "E8", pin = NomeUtils.getSHA256("B1234"), storeNumber = store, type = 2))
        val home = signedInHomeScreen()
        // The stored PINs are hashes, so the dialog must hash what is typed to compare it.
        val dialog = switchUser(home, "Ada Lovelace")
        // the keys, Sign in and Add user read: each label drawn in a clear contrast to its button
        val keypad = dialog.requireView().findViewById<ViewGroup>(R.id.keypadLayout).descendants.filterIsInstance<Button>()
        (keypad + listOf(R.id.signInButton, R.id.addUser).map { dialog.requireView().findViewById<Button>(it) }).forEach {
            val contrast = drawnContrast(it)
            // Each key and both buttons must reach a contrast of at least 4.5 between label and
            // background.
            assertTrue("${it.text} drawn at a contrast of $contrast", contrast >= 4.5)
        }

        dialog.signInOnKeypad("A9999")
        assertTrue(SessionManager(context).isExpiredSession())
        // A wrong PIN leaves the session expired and clears the PIN field for another try.
        assertEquals("", dialog.requireView().findViewById<EditText>(R.id.editTextPin).text.toString())

        dialog.signInOnKeypad("A1234")
        assertFalse(SessionManager(context).isExpiredSession())
        assertEquals("Ada Lovelace", SessionManager(context).getSessionOperatorName())
        // End session in the toolbar's session popup: seconds later the toolbar shows no running time
        tap(home.drawnView(R.id.toolbar_timer_value))
        tap(shadowOf(context as Application).latestPopupWindow.contentView.findViewById(R.id.endSessionButton))
        // Advancing the main looper's clock by three seconds lets the toolbar timer update after
        // End session; the check passes if the timer is hidden or empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val time = home.findViewById<TextView>(R.id.toolbar_timer_value)
        assertFalse("the toolbar shows '${time.text}' after End session", isDrawn(time) && time.text.isNotEmpty())
    }

    @Test
    fun aUserAddedInTheAppSignsInWithTheirPinAndOneWithAnExistingNameIsRefused() {
        UserDefaultManager.setUserEnforcePin(true)
        users.insert(NomeUser(id = "6d2f4e3a-9b5c-4a43-9e77-2c3d4e5f6071", firstName = "Grace", lastName = "Hopper", role = "Crew",
            pin = NomeUtils.getSHA256("A4321"), storeNumber = store, type = 2))
        val home = signedInHomeScreen()
        val manage = manageUsers(home)

        tap(manage.requireView().findViewById(R.id.addUser))
        val add = waitFor("the add user dialog") {
            (manage.parentFragmentManager.findFragmentByTag(AddEditUserDialog::class.simpleName) as? AddEditUserDialog)?.view
        }
        fun type(field: Int, text: String) = add.findViewById<EditText>(field).apply { scrollToAndTap(this) }.setText(text)
        type(R.id.firstName, "grace")
        // "grace" and " HOPPER" differ from the stored Grace Hopper in case and a leading space,
        // yet the save must still be refused.
        type(R.id.lastName, " HOPPER")
        type(R.id.pin, "b0427")
        tap(add.findViewById(R.id.btnSave))
        // the same name as a user of the store: refused, the dialog stays and says why in a message over its buttons
        assertEquals(1, users.getAllUsers(store).size)
        assertTrue(add.isShown)
        val window = add.rootView
        // Waits for the refusal message to go before typing the next name.
        frames("the message gone") { window.findViewById<View>(com.google.android.material.R.id.snackbar_text) == null }

        type(R.id.firstName, "ada")
        type(R.id.lastName, "lovelace")
        tap(add.findViewById(R.id.btnSave))
        // The new user is stored as "Lovelace" with PIN "B0427" though "lovelace" and "b0427" were
        // typed, so both are stored in capitals; its type is not 2, so its PIN is appended, while
        // Hopper's hashed PIN is not.
        assertEquals(listOf("Hopper", "Lovelace B0427"), users.getAllUsers(store).map { it.lastName + if (it.type == 2) "" else " " + it.pin })
        waitFor("the new user listed") { listed(manage).contains("Ada Lovelace") }
        done(manage)
        // back to Settings' menu, then home through the drawer: home's user icon switches user
        tap(home.drawnView(R.id.backButton))
        home.tapDrawerRow(home.getString(R.string.home))

        // The capitalized PIN signs in, matching what was stored.
        switchUser(home, "Ada Lovelace").signInOnKeypad("B0427")
        assertFalse(SessionManager(context).isExpiredSession())
        assertEquals("Ada Lovelace", SessionManager(context).getSessionOperatorName())
    }

    @Test
    fun aUserRemovedInManageUsersIsNoLongerListedAndNoLongerSignsIn() {
        // users added in the app (type 1, their PINs as typed); a partner's sign-in, which may remove users
        listOf("Ada" to "Lovelace", "Alan" to "Turing").forEach { (first, last) ->
            val key = NomeUtils.getKeyForNomeUser(first, last, store)
            // Users made in the app keep their PIN as typed, their id from getKeyForNomeUser and
            // keyDash derived from that key.
            users.insert(NomeUser(id = key, firstName = first, lastName = last, role = "Crew", pin = "B0427", storeNumber = store,
                type = 1, isCreatedByApp = true, keyDash = Utilities.md5ToGuid(key)))
        }
        UserDefaultsHelper.getInstance(context).setUserSignInType(context, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId)
        // A tenant is saved along with the partner sign-in type before home opens.
        AppSharedPreferences.getInstance(context).saveCurrentTenant(Utilities.getSerializedTenant(TenantGoOps(id = 1, key = "demo-grill", name = "Demo Grill")))
        val home = signedInHomeScreen()
        val manage = manageUsers(home)
        val list = manage.requireView().findViewById<RecyclerView>(R.id.firstList)
        val row = frames("Alan listed") { list.children.firstOrNull { it.findViewById<TextView>(R.id.nameText).text == "Alan Turing" } }

        tap(row.findViewById<View>(R.id.remove))
        // The removal asks for confirmation; the positive button is tapped once that dialog is
        // showing.
        tap(waitFor("the confirmation") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE))

        waitFor("Alan gone from the list") { listed(manage) == listOf("Ada Lovelace") }
        // Alan is removed from the table as well as from the list.
        assertEquals(listOf("Ada"), users.getAllUsers(store).map { it.firstName })
        done(manage)
        tap(home.drawnView(R.id.image_view_user))
        val signIn = waitFor("the switch-user dialog") {
            home.supportFragmentManager.findFragmentByTag(SwitchUsersDialog::class.simpleName) as? SwitchUsersDialog
        }
        // A new switch-user dialog reads the table again, so it lists Ada alone.
        assertEquals(listOf("Ada Lovelace"), listed(signIn))
    }

    @Test
    fun aUserBeingEditedInManageUsersIsSavedAsThemselvesWhenTheScreenIsMadeAnew() {
        val key = NomeUtils.getKeyForNomeUser("Ada", "Lovelace", store)
        users.insert(NomeUser(id = key, firstName = "Ada", lastName = "Lovelace", role = "Crew", pin = "B0427", storeNumber = store,
            type = 1, isCreatedByApp = true, keyDash = Utilities.md5ToGuid(key)))
        UserDefaultsHelper.getInstance(context).setUserSignInType(context, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId)
        val home = signedInHomeScreen()
        val manage = manageUsers(home)
        val list = manage.requireView().findViewById<RecyclerView>(R.id.firstList)
        tap(frames("Ada listed") { list.children.firstOrNull { it.findViewById<TextView>(R.id.nameText).text == "Ada Lovelace" } }.findViewById(R.id.edit))
        val edit = waitFor("the edit user dialog") {
            (manage.parentFragmentManager.findFragmentByTag(AddEditUserDialog::class.simpleName) as? AddEditUserDialog)?.view
        }
        // The new last name is only typed, not saved, before the activity is rebuilt.
        edit.findViewById<EditText>(R.id.lastName).apply { scrollToAndTap(this) }.setText("King")

        // the screen made anew (a turn of the device): Save in the edit dialog made again saves Ada, as no new user
        home.recreate()
        // Dialogs sit under nested fragments, so every child manager is searched, depth first.
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // After recreate the resumed activity is a new instance; singleOrNull demands exactly one
        // rebuilt dialog and waits until it is drawn.
        val again = waitFor("the edit user dialog made again") {
            (ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as? SubOpsMainActivity)
                ?.let { all(it.supportFragmentManager) }?.filterIsInstance<AddEditUserDialog>()?.singleOrNull()?.view?.takeIf { isDrawn(it) }
        }
        tap(again.findViewById(R.id.btnSave))
        // One row under Ada's original id, now named King: the rebuilt dialog updated her instead
        // of adding a user.
        assertEquals(listOf("$key Ada King"), users.getAllUsers(store).map { "${it.id} ${it.firstName} ${it.lastName}" })
    }

    @Test
    fun aPinChangedInTheChangePinDialogMadeAgainIsSavedForTheSignedInUser() {
        UserDefaultManager.setUserEnforcePin(true)
        val key = NomeUtils.getKeyForNomeUser("Ada", "Lovelace", store)
        users.insert(NomeUser(id = key, firstName = "Ada", lastName = "Lovelace", role = "Crew", pin = "B0427", storeNumber = store,
            type = 1, isCreatedByApp = true, keyDash = Utilities.md5ToGuid(key)))
        val home = signedInHomeScreen()
        // Ada's session must be running so the change-PIN dialog applies to her.
        switchUser(home, "Ada Lovelace").signInOnKeypad("B0427")
        tapSetting(home.openSettings().openRow("13"), "SETTINGS_CHANGE_MY_PIN_CODE ")
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        waitFor("the change PIN dialog") { all(home.supportFragmentManager).filterIsInstance<ChangeUserPinDialog>().singleOrNull()?.view }

        // the screen made anew (a turn of the device): the dialog made again still changes Ada's PIN
        home.recreate()
        val again = waitFor("the change PIN dialog made again") {
            (ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as? SubOpsMainActivity)
                ?.let { all(it.supportFragmentManager) }?.filterIsInstance<ChangeUserPinDialog>()?.singleOrNull()?.view?.takeIf { isDrawn(it) }
        }
        // The rebuilt dialog still shows the signed-in user's name, so it knows whose PIN to
        // change.
        assertEquals("Ada Lovelace", again.findViewById<TextView>(R.id.fullName).text.toString())
        again.findViewById<EditText>(R.id.currentPin).apply { scrollToAndTap(this) }.setText("B0427")
        again.findViewById<EditText>(R.id.newPin).apply { scrollToAndTap(this) }.setText("C1234")
        tap(again.findViewById(R.id.btnSave))
        // The new PIN is stored as typed under Ada's id.
        assertEquals("C1234", users.getUserById(key)?.pin)
    }
}
