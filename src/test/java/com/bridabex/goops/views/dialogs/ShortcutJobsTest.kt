package com.bridabex.goops.views.dialogs

import com.bridabex.goops.signedInHomeScreen
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.accuops.debug.R
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.database.kiosk.result.ItemResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 15: saving an item configuration as a shortcut. The name dialog refuses a name that is one
 * of the menu's item names and hands any other name to the screen that saves the preset; the
 * shortcut saved on the recipe screen then prints the item as it was set up there.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutJobsTest {

    @Test
    fun aShortcutNameThatIsAnItemNameIsRefused() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val named = mutableListOf<String>()
        val dialog = SaveShortcutDialog()
        dialog.setListener(object : SaveShortcutDialog.OnSaveShortcutListener {
            override fun onSubmitClicked(name: String) { named.add(name) }
        })
        dialog.arguments = Bundle().apply {
            putString("menuId", "m1")
            putString("categoryId", "c1")
            putParcelableArrayList("itemsList", arrayListOf(ItemResult(NomeItem("i1", "vp1", variantParentName = "Turkey Sub"))))
        }
        dialog.show(activity.supportFragmentManager, "shortcut")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()

        view.findViewById<EditText>(R.id.name).setText(" turkey sub ")
        view.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        assertEquals(activity.getString(R.string.please_choose_another_shortcut_name), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), named)

        view.findViewById<EditText>(R.id.name).setText("Lunch pack")
        view.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        assertEquals(listOf("Lunch pack"), named)
    }

    private fun recipeScreen(activity: AppCompatActivity): RecipeFragment {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as RecipeFragment
    }

    @Test
    fun aShortcutSavedOnTheRecipeScreenPrintsTheSameConfiguration() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("presetsConfiguration", value = "true")))
        TestLabelData.filePrinter(db, "EMU-P")
        val item = TestLabelData.recipeItem(db, "menu-p", "Veggie Wrap")
        val activity = signedInHomeScreen()
        activity.openRecipeFragment(item, null, "menu-p", null, true, null)
        val screen = recipeScreen(activity)
        screen.requireView().findViewById<View>(R.id.btnSaveShortcut).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.childFragmentManager.findFragmentByTag(SaveShortcutDialog::class.java.simpleName)!!
        dialog.requireView().findViewById<EditText>(R.id.name).setText("Lunch wrap")
        dialog.requireView().findViewById<View>(R.id.btnSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().findViewById<View>(R.id.btnPrint).performClick()
        val first = TestLabelData.runPrint(context).printableBox
        activity.dismissRecipeFragment()

        // the kiosk's shortcut tile
        val preset = db.nomeConfigPresetDao().getConfigPresetByName("lunch wrap", "menu-p", null)!!
        activity.openRecipeFragmentWithConfigPreset(null, "menu-p", null, true, preset, null)
        recipeScreen(activity).requireView().findViewById<View>(R.id.btnPrint).performClick()
        val again = TestLabelData.runPrint(context).printableBox

        assertEquals(item.id, (again.entity as NomeItem).id)
        assertEquals("ira-menu-p", again.labelCustomData.itemRecipeResult?.itemAssignedRecipeId)
        assertEquals(first.copies, again.copies)
        assertEquals(first.labelTemplateId, again.labelTemplateId)
        assertEquals(first.labelCustomData.printableRecipes, again.labelCustomData.printableRecipes)
    }
}
