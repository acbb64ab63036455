package com.bridabex.goops.views.dialogs

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeItem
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
 * of the menu's item names and hands any other name to the screen that saves the preset.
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
}
