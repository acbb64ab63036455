/*
 * Robolectric tests that drive the kiosk screen on a large landscape tablet, and in one test on a
 * small phone size. Each test first writes menus, categories, items, their menu and category
 * links, label templates and locations into the app database. It then signs on a terminal for
 * store 1001 through the backend server and opens the signed-in home screen, so the kiosk reads
 * the rows already stored. The tests tap, pick and type on the real views and wait on the item
 * grid through the tiles, showsTiles and categoryRow helpers. The backend is stopped after every
 * test.
 */
package com.bridabex.goops.views.fragments

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.pick
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/**
 * Job 16 on the kiosk (home tile 8) of a tablet: the station (menu) picked shows its items, a category tapped shows its items, a
 * search shows the items whose name holds it, the location picked is the one labels are printed for, and the menu's
 * second language picked restarts the screen in it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xlarge-land")
class KioskJobsTest {
    /**
     * The application context opens the database and, cast to Application, is passed to the
     * sign-on helper and to Robolectric's shadow for popups and started activities.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server
     * object, which tearDown stops.
     */
    private val backend = BackendServer()

    /**
     * Runs after every test, whether it passed or failed, so no server outlives its test.
     */
    @After
    fun tearDown() = backend.stop()

    /** The names of the item tiles the kiosk's grid draws. */
    private fun SubOpsMainActivity.tiles() = findViewById<RecyclerView>(R.id.itemsRecyclerView).children.filter { it.isShown }
        .map { it.findViewById<TextView>(R.id.itemName).text.toString() }.toList()

    /**
     * waitFor polls until the grid's shown tile names, sorted, equal the given names, sorted, so
     * order is ignored when matching. The value returned is the list in drawn order. For example,
     * a drawn list of Turkey Sub then Tuna Sub matches showsTiles("Tuna Sub", "Turkey Sub") and is
     * returned as Turkey Sub, Tuna Sub. The last test relies on that order.
     */
    private fun SubOpsMainActivity.showsTiles(vararg names: String) =
        waitFor("the grid drawing ${names.toList()}") { tiles().takeIf { it.sorted() == names.sorted() } }

    /** The category tree's row named [name], as the list draws it. */
    private fun SubOpsMainActivity.categoryRow(name: String) = waitFor("$name drawn in the categories") {
        // The text match is exact and case-sensitive. firstOrNull gives null until such a row is
        // drawn, which keeps waitFor polling.
        findViewById<RecyclerView>(R.id.categoryTreeView).children.firstOrNull { it.findViewById<TextView>(R.id.nodeText).text.toString() == name }
    }

    /** Job 16 on a phone: the picked category reads on its highlight, and a search is typed into the field as drawn. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun onAPhoneThePickedCategoryReadsAndASearchIsTypedIntoItsField() {
        // Every row is written before sign-on and the home screen, so the kiosk finds them when it
        // first loads.
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.recipeItem(db, "menu-s", "Tuna Sub")
        // The Wraps category and its item are tied to the same menu id, menu-s, and the same
        // template id, tpl-menu-s, as the recipe item above, so they share its station.
        db.nomeCategoryDao().insert(NomeCategory("cat-w", "Wraps"))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc("menu-s", "cat-w", 2))
        db.nomeItemDao().insert(NomeItem("w1", "w1", printName = "Veggie Wrap", displayName = "Veggie Wrap", variantParentName = "Veggie Wrap",
            labelTemplateId = "tpl-menu-s", categoryId = "cat-w", shelfLifeHours = 4f))
        // Each kiosk item gets both a category link and a menu link, as in every test here.
        db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("miw1", "w1", "w1", "menu-s"))
        // The sign-on helper takes an Application, hence the cast of the context.
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()
        // The returned tile is not used. The call only makes sure the kiosk is showing before its
        // category tree is searched.
        TestLabelData.kioskTile(activity, "Tuna Sub")

        // After the tap, the grid must show only the wrap, not the Tuna Sub seen before.
        tap(activity.categoryRow("Wraps"))
        activity.showsTiles("Veggie Wrap")
        // its name drawn on its highlight, in another colour
        val picked = activity.categoryRow("Wraps")
        val name = picked.findViewById<TextView>(R.id.nodeText)
        val highlight = picked.findViewById<View>(R.id.relativeNode)
        // getGlobalVisibleRect fills each new Rect with that view's visible bounds on screen. The
        // two-element list is then destructured into the name's and the highlight's bounds.
        val (nameDrawn, highlightDrawn) = listOf(name, highlight).map { Rect().apply { it.getGlobalVisibleRect(this) } }
        // Rect.contains passes only if the name's bounds lie wholly inside the highlight's.
        assertTrue("the name ($nameDrawn) is not on its highlight ($highlightDrawn)", highlightDrawn.contains(nameDrawn))
        // The cast expects a plain colour background; any other drawable fails the test with a
        // ClassCastException. The text colour must differ from that colour.
        assertNotEquals(name.currentTextColor, (highlight.background as ColorDrawable).color)

        // The SearchView is tapped first to open it, then its inner text field, found by
        // appcompat's search_src_text id, is typed into.
        val search = activity.findViewById<SearchView>(R.id.searchView)
        tap(search)
        type(search.findViewById(R.id.search_src_text), "tuna sub")
        // The lower-case query is expected to find Tuna Sub, so the search must ignore case.
        activity.showsTiles("Tuna Sub")
    }

    /**
     * Two menus for store 1001: Dinner with one sub, and Lunch with two categories and an English
     * and a French language. Two locations are also added, to be picked from.
     */
    @Test
    fun stationCategorySearchLocationAndLanguageAreChangedOnTheKiosk() {
        val db = AppDatabase.getAppDatabase(context)
        // storeNumber is set after construction and matches the store the terminal signs on for.
        db.nomeMenuDao().insert(NomeMenu("menu-d", "Dinner").apply { storeNumber = "1001" })
        db.nomeMenuDao().insert(NomeMenu("menu-l", "Lunch", primaryLang = "en", secondaryLang = "fr").apply { storeNumber = "1001" })
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-k", "Day dot", json = TestLabelData.TEMPLATE))
        db.nomeCategoryDao().insert(NomeCategory("cat-s", "Subs"))
        db.nomeCategoryDao().insert(NomeCategory("cat-w", "Wraps"))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc("menu-d", "cat-s", 1))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc("menu-l", "cat-s", 1))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc("menu-l", "cat-w", 2))
        // The index gives the ids k0 to k3 and mik0 to mik3, and each Triple is destructured into
        // name, category and menu. For example, i = 1 writes k1, Turkey Sub, under cat-s on
        // menu-l.
        listOf(Triple("Meatball Sub", "cat-s", "menu-d"), Triple("Turkey Sub", "cat-s", "menu-l"), Triple("Tuna Sub", "cat-s", "menu-l"),
            Triple("Veggie Wrap", "cat-w", "menu-l")).forEachIndexed { i, (name, category, menu) ->
            db.nomeItemDao().insert(NomeItem("k$i", "k$i", printName = name, displayName = name, variantParentName = name,
                labelTemplateId = "tpl-k", categoryId = category, shelfLifeHours = 4f))
            db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mik$i", "k$i", "k$i", menu))
        }
        // Both locations belong to store 1001. Picking Bar later must store loc-2 as the selected
        // location.
        db.nomeStoreDao().insert(NomeStore("loc-1", "Front", storeTypeId = 1, storeType = "RESTAURANT", opsStoreNumber = "1001"))
        db.nomeStoreDao().insert(NomeStore("loc-2", "Bar", storeTypeId = 2, storeType = "BAR", opsStoreNumber = "1001"))
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()

        // the first station (menu) by name
        TestLabelData.kioskTile(activity, "Meatball Sub")
        // Lunch lists Subs at 1 and Wraps at 2, and only the Subs items are expected after the
        // pick, not the wrap.
        pick(activity.findViewById(R.id.stationSpinner), "Lunch")
        activity.showsTiles("Turkey Sub", "Tuna Sub")

        // single() fails at once if the tree has no row named Wraps or more than one; unlike
        // categoryRow, it does not wait.
        tap(activity.findViewById<RecyclerView>(R.id.categoryTreeView).children.single { it.findViewById<TextView>(R.id.nodeText).text.toString() == "Wraps" })
        activity.showsTiles("Veggie Wrap")

        val search = activity.findViewById<SearchView>(R.id.searchView)
        tap(search)
        // Here the field is tapped and filled with setText instead of the type helper.
        val field = search.findViewById<EditText>(R.id.search_src_text)
        tap(field)
        field.setText("tuna")
        // The search is expected to find Tuna Sub although Wraps is the category picked, and not
        // Turkey Sub, whose name lacks the query.
        activity.showsTiles("Tuna Sub")

        pick(activity.findViewById(R.id.stationLocationSpinner), "Bar")
        // The picked location is read back from SubWayApplication's selectedLocationId.
        assertEquals("loc-2", SubWayApplication.selectedLocationId)

        tap(activity.findViewById(R.id.langButton))
        // The language button opens a popup window. Robolectric's latestPopupWindow is null until
        // then, and its content holds the list of the menu's languages.
        val languages = waitFor("the menu's languages") { shadowOf(context as Application).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.batchRecyclerView) }
        // the menu's second language, listed after its first
        tap(waitFor("both listed") { languages.getChildAt(1) })
        // takeIf skips a dialog that was shown earlier but has been dismissed. as? gives null when
        // the latest dialog is not an AlertDialog.
        val restart = waitFor("the restart question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? AlertDialog }
        tap(restart.getButton(DialogInterface.BUTTON_NEUTRAL))
        // Restarting means finishing this activity and queuing a new start of SubOpsMainActivity,
        // which nextStartedActivity returns.
        assertTrue("the screen is not restarted", activity.isFinishing)
        assertEquals(SubOpsMainActivity::class.java.name, shadowOf(context as Application).nextStartedActivity.component?.className)
        // The message argument is the language actually stored, so a failure shows it.
        assertTrue(LocaleManager.getLanguage(context), LocaleManager.getLanguage(context).startsWith("fr"))
    }

    /** An item's recipe screen opened from its tile and closed (Cancel): the kiosk's screen keeps nothing of it. */
    @Test
    fun theRecipeScreenClosedLeavesNothingBoundToTheKiosksScreen() {
        // Only the recipe item is seeded, under menu-r.
        TestLabelData.recipeItem(AppDatabase.getAppDatabase(context), "menu-r", "Tuna Sub")
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()
        // The lambda reads the activity's current lifecycle observer count each time it is called.
        val observers = { (activity.lifecycle as LifecycleRegistry).observerCount }
        tap(TestLabelData.kioskTile(activity, "Tuna Sub"))
        val screen = TestLabelData.recipeScreen(activity)
        // Baseline taken while the recipe screen is shown.
        val whileShown = observers()
        tap(screen.requireView().findViewById(R.id.btnCancel))
        // The recipe screen is looked up by the tag equal to RecipeFragment's simple class name,
        // and the test waits until it is gone.
        waitFor("the recipe screen closed") { activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) == null }
        // Strictly fewer observers than while the screen was shown means at least one it added was
        // removed.
        assertTrue("the kiosk's screen still holds the recipe screen's ${observers()} observers, as while it was shown ($whileShown)", observers() < whileShown)
    }

    /**
     * One menu with one category and three items whose menu positions are null, 2 and 1.
     */
    @Test
    fun itemsWithoutAPlaceOnTheMenuAreShownAfterThosePlaced() {
        val db = AppDatabase.getAppDatabase(context)
        db.nomeMenuDao().insert(NomeMenu("menu-d", "Dinner").apply { storeNumber = "1001" })
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-k", "Day dot", json = TestLabelData.TEMPLATE))
        db.nomeCategoryDao().insert(NomeCategory("cat-s", "Subs"))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc("menu-d", "cat-s", 1))
        // Index and pair give k0 Tuna Sub with no position, k1 Turkey Sub at 2, and k2 Meatball
        // Sub at 1. The expected order is therefore Meatball, Turkey, then Tuna last.
        listOf("Tuna Sub" to null, "Turkey Sub" to 2, "Meatball Sub" to 1).forEachIndexed { i, (name, position) ->
            db.nomeItemDao().insert(NomeItem("k$i", "k$i", printName = name, displayName = name, variantParentName = name,
                labelTemplateId = "tpl-k", categoryId = "cat-s", shelfLifeHours = 4f))
            db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mik$i", "k$i", "k$i", "menu-d", position = position))
        }
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()

        TestLabelData.kioskTile(activity, "Tuna Sub")
        // showsTiles matches regardless of order but returns the drawn order, so assertEquals
        // checks the order itself.
        assertEquals(listOf("Meatball Sub", "Turkey Sub", "Tuna Sub"), activity.showsTiles("Tuna Sub", "Turkey Sub", "Meatball Sub"))
    }
}
