package com.bridabex.goops.scale

import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.waitFor
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bridabex.accuops.debug.R
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.scale.entities.Scale
import com.starmicronics.starmgsio.ScaleData
import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.SimulatedScales
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 19: scale set-up in ScaleActivity. Picking a found Bluetooth scale connects it (stand-in Star scale) and opens
 * the connection result page, whose Done stores its name and default flag. Job 12: that default scale's stable weight
 * and the price made from it show on the recipe screen and go on the label of an item sold by weight.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleSetupJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val address = "00:11:62:AA:BB:01"

    @After
    fun tearDown() = SimulatedScales.clear()

    @Test
    fun aScaleSetUpAndMadeDefaultOnItsResultPageWeighsTheRecipeScreensWeightLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-S")
        db.nomeCurrencyDao().insert(NomeCurrency("cur-usd", "US Dollar", "USD"))
        // sold by weight: 12.00 per 1 kg
        val item = TestLabelData.recipeItem(db, "menu-s", "Sliced Ham", NomeItemRecipeAssoc("ira-s", "r-menu-s", itemId = "vp-menu-s",
            enableForScale = true, scalePricePerUoM = 12.0, scaleCurrencyKey = "cur-usd", scaleWeight = 1.0, scaleUoM = "kg"))
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        val setUp = Robolectric.buildActivity(ScaleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(setUp.supportFragmentManager.findFragmentByTag("CONNECTION_SETTINGS_TAG"))

        setUp.onBluetoothDeviceClicked(Scale(address, "Scale 1", "Scale 1", null, null, "BLE"))
        val result = waitFor("the result page") { setUp.supportFragmentManager.findFragmentByTag("CONNECTION_RESULT_TAG") }
        result.requireView().apply { findViewById<EditText>(R.id.friendlyNameEditText).setText("Deli scale") }
            .findViewById<View>(R.id.rightButton).performClick()
        assertTrue(setUp.isFinishing)
        val stored = db.scaleDao().getAll().single { it.deviceAddress == address }
        assertEquals("Deli scale" to true, stored.friendlyName to stored.isDefault)

        val activity = signedInHomeScreen()
        activity.openRecipeFragment(item, null, "menu-s", null, true, null)
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedScales.read(address, ScaleData(0.25, ScaleData.Unit.KG, 3, ScaleData.Status.STABLE))
        shadowOf(Looper.getMainLooper()).idle()
        val recipe = activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as RecipeFragment
        // the screen shows the weight read and the item's price per weight
        val shown = { id: Int -> recipe.requireView().findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString() }
        assertEquals("0.25 kg", "${shown(R.id.scaleWeight)} ${shown(R.id.scaleUom)}")
        assertEquals("$12.0 / kg", "${shown(R.id.scalePricePerWeight)} ${shown(R.id.scaleItemUom)}")
        recipe.requireView().findViewById<View>(R.id.btnPrint).performClick()

        val label = TestLabelData.runPrint(context).printableBox
        assertEquals(250.0, label.labelCustomData.scaledNetWeight!!, 0.001)
        assertEquals(3.0f, label.labelCustomData.itemCustomPrice!!.value!!, 0.001f)
        assertTrue(db.printReportDao().getPrintReportById(label.reportId)!!.price!!.contains("3.00"))
    }
}
