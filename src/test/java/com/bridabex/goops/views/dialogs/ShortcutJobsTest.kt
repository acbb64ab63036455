/*
 * Drives the shortcut flow end to end under Robolectric. The test seeds the local database and
 * settings, signs a terminal on against a stub backend, and then works the kiosk by tapping real
 * views. It prints once from the recipe screen before the shortcut is saved and once from the
 * shortcut's tile afterwards. The two printable boxes are then compared field by field. The
 * backend lives for the whole test and is stopped after it.
 */
package com.bridabex.goops.views.dialogs

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/**
 * Job 15: saving an item configuration as a shortcut. On the recipe screen of a kiosk item, Save asks for the
 * shortcut's name and refuses one of the menu's item names; under another name the shortcut is saved and shows in the
 * kiosk's grid, and its tile prints the item as it was set up.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets its own stub backend, and tearDown stops it so that no server
     * outlives its test.
     */
    private val backend = BackendServer()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aShortcutSavedOnTheRecipeScreenUnderAFreeNamePrintsTheSameConfiguration() {
        val db = AppDatabase.getAppDatabase(context)
        // The setting, the printer and the item below are all written before the terminal signs on
        // and the home screen opens.
        NomeSettingsManager.saveValues(listOf(NomeSettings("presetsConfiguration", value = "true")))
        TestLabelData.filePrinter(db, "EMU-P")
        // The item is kept so that its id can be compared with the entity of the shortcut's print.
        val item = TestLabelData.recipeItem(db, "menu-p", "Veggie Wrap")
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()
        tap(TestLabelData.kioskTile(activity, "Veggie Wrap"))
        val screen = TestLabelData.recipeScreen(activity)
        tap(screen.requireView().findViewById(R.id.btnSaveShortcut))
        // The dialog is looked up by its class's simple name as the tag in the recipe screen's
        // child fragment manager. The block yields null until that fragment has a view.
        val dialog = waitFor("the shortcut's name dialog") { screen.childFragmentManager.findFragmentByTag(SaveShortcutDialog::class.java.simpleName)?.view }
        val name = dialog.findViewById<EditText>(R.id.name)
        val submit = dialog.findViewById<View>(R.id.btnSubmit)

        // an item's name is refused
        type(name, " veggie wrap ")
        // The typed name differs from "Veggie Wrap" only in case and surrounding spaces. The
        // expected refusal therefore means the check matches names regardless of both.
        tap(submit)
        // The refusal is read from the latest toast Robolectric recorded and compared with the
        // localized string.
        assertEquals(context.getString(R.string.please_choose_another_shortcut_name), ShadowToast.getTextOfLatestToast())

        // The same field and submit view are reused, so the test expects the dialog to stay open
        // after a refusal.
        type(name, "Lunch wrap")
        tap(submit)
        tap(screen.requireView().findViewById(R.id.btnPrint))
        // The printable box from this first print is the reference that the shortcut's print must
        // match.
        val first = TestLabelData.runPrint(context).printableBox
        // The shortcut tile is only tapped once the recipe fragment is gone from the activity's
        // fragment manager.
        waitFor("the recipe screen closed after the print") { activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) == null }

        // the kiosk's shortcut tile
        tap(TestLabelData.tileIn(activity, "Lunch wrap"))
        tap(TestLabelData.recipeScreen(activity).requireView().findViewById(R.id.btnPrint))
        val again = TestLabelData.runPrint(context).printableBox

        // The shortcut must print the same item: its entity is the NomeItem with the saved item's
        // id, and its assigned recipe id is the one expected for menu-p.
        assertEquals(item.id, (again.entity as NomeItem).id)
        assertEquals("ira-menu-p", again.labelCustomData.itemRecipeResult?.itemAssignedRecipeId)
        // Copies, template and printable recipes must equal those of the first print, so the
        // shortcut keeps the whole configuration, not just the item.
        assertEquals(first.copies, again.copies)
        assertEquals(first.labelTemplateId, again.labelTemplateId)
        assertEquals(first.labelCustomData.printableRecipes, again.labelCustomData.printableRecipes)
    }
}
