package com.bridabex.goops.switchingUsers

import com.bridabex.goops.pickUser
import com.bridabex.goops.signInOnKeypad
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Users and sessions (jobs 9 and 10): the switch-user dialog and the add/edit user dialog. */
@RunWith(RobolectricTestRunner::class)
class UsersJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = "1001"
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        AppSharedPreferences.getInstance(context).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = store)))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The switch-user dialog as the app's screens show it (from their base activity, which starts the session it reports) on a phone, [name] picked. */
    private fun switchUser(name: String): SwitchUsersDialog {
        val host = Robolectric.buildActivity(OpsBaseActivity::class.java).setup().get()
        val dialog = SwitchUsersDialog.newInstance(SwitchUsersDialog.MODE.NORMAL, false, host)
        dialog.show(host.supportFragmentManager, "switch")
        idle()
        dialog.pickUser(name)
        return dialog
    }

    @Test
    fun switchingUserRefusesAWrongPinAndStartsASessionWithTheRightOne() {
        // Portal users as sync stores them: their PINs as SHA-256 hashes.
        AppDatabase.getAppDatabase(context).nomeUsersDao().insert(NomeUser(id = "4b0d2c1e-7f3a-4e21-9c55-0a1b2c3d4e5f", firstName = "Ada",
            lastName = "Lovelace", role = "Manager", employeeId = "E7", pin = NomeUtils.getSHA256("A1234"), storeNumber = store, type = 2))
        AppDatabase.getAppDatabase(context).nomeUsersDao().insert(NomeUser(id = "5c1e3d2f-8a4b-4f32-8d66-1b2c3d4e5f60", firstName = "Alan",
            lastName = "Turing", role = "Crew", employeeId = "E8", pin = NomeUtils.getSHA256("B1234"), storeNumber = store, type = 2))
        val dialog = switchUser("Ada Lovelace")

        dialog.signInOnKeypad("A9999")
        assertTrue(SessionManager(context).isExpiredSession())
        assertEquals("", dialog.requireView().findViewById<EditText>(R.id.editTextPin).text.toString())

        dialog.signInOnKeypad("A1234")
        assertFalse(SessionManager(context).isExpiredSession())
        assertEquals("Ada Lovelace", SessionManager(context).getSessionOperatorName())
    }

    @Test
    fun aUserAddedInTheAppSignsInWithTheirPinAndASecondWithTheSameNameIsRefused() {
        UserDefaultManager.setUserEnforcePin(true)
        fun add(name: String, pin: String): Boolean {
            var saved = false
            val dialog = AddEditUserDialog.newInstance(null, name) { ok, _ -> saved = ok }
            dialog.show(activity.supportFragmentManager, "add")
            idle()
            dialog.requireView().findViewById<EditText>(R.id.pin).setText(pin)
            dialog.requireView().findViewById<android.view.View>(R.id.btnSave).performClick()
            idle()
            return saved
        }

        assertTrue(add("grace hopper", "b0427"))
        val users = AppDatabase.getAppDatabase(context).nomeUsersDao().getAllUsers(store)
        assertEquals(listOf("Grace Hopper B0427"), users.map { "${it.firstName} ${it.lastName} ${it.pin}" })

        assertFalse(add("Grace  HOPPER", "C1111"))
        assertEquals(1, AppDatabase.getAppDatabase(context).nomeUsersDao().getAllUsers(store).size)

        switchUser("Grace Hopper").signInOnKeypad("B0427")
        assertFalse(SessionManager(context).isExpiredSession())
        assertEquals("Grace Hopper", SessionManager(context).getSessionOperatorName())
    }
}
