package com.bridabex.goops.scale

import com.bridabex.goops.signedInHomeScreen
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.bridabex.accuops.debug.R
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.scale.ScaleManager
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
 * Job 19: scale set-up in ScaleActivity. Picking a found Bluetooth scale stores it, connects it
 * (stand-in Star scale) and opens the connection result page. Job 12: that scale's stable weight and the price
 * made from it show on the recipe screen and go on the label of an item sold by weight.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleSetupJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val address = "00:11:62:AA:BB:01"

    @After
    fun tearDown() = SimulatedScales.clear()

    @Test
    fun pickingAFoundScaleStoresAndConnectsItAndShowsTheResultPage() {
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        val activity = Robolectric.buildActivity(ScaleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("CONNECTION_SETTINGS_TAG"))

        activity.onBluetoothDeviceClicked(Scale(address, "Scale 1", "Scale 1", null, null, "BLE"))
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag("CONNECTION_RESULT_TAG") == null) {
            assertTrue("no result page", System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val stored = AppDatabase.getAppDatabase(context).scaleDao().getAll()
        assertTrue(stored.any { it.deviceAddress == address })
    }

    @Test
    fun theScalesStableWeightAndThePriceMadeFromItGoOnTheWeightLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-S")
        db.nomeCurrencyDao().insert(NomeCurrency("cur-usd", "US Dollar", "USD"))
        // sold by weight: 12.00 per 1 kg
        val item = TestLabelData.recipeItem(db, "menu-s", "Sliced Ham", NomeItemRecipeAssoc("ira-s", "r-menu-s", itemId = "vp-menu-s",
            enableForScale = true, scalePricePerUoM = 12.0, scaleCurrencyKey = "cur-usd", scaleWeight = 1.0, scaleUoM = "kg"))
        val scale = Scale(address, "Scale 1", "Scale 1", "CONNECTED", null, "BLE", isDefault = true)
        db.scaleDao().insert(scale)
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        val activity = signedInHomeScreen()
        activity.openRecipeFragment(item, null, "menu-s", null, true, null)
        shadowOf(Looper.getMainLooper()).idle()
        ScaleManager.instance!!.createScaleAndConnect(scale.scaleDevice)
        shadowOf(Looper.getMainLooper()).idle()

        SimulatedScales.read(address, ScaleData(0.25, ScaleData.Unit.KG, 3, ScaleData.Status.STABLE))
        shadowOf(Looper.getMainLooper()).idle()
        val recipe = activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as RecipeFragment
        // the screen shows the weight read and the item's price per weight
        val shown = { id: Int -> recipe.requireView().findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString() }
        assertEquals("0.25 kg", "${shown(R.id.scaleWeight)} ${shown(R.id.scaleUom)}")
        assertEquals("$12.0 / kg", "${shown(R.id.scalePricePerWeight)} ${shown(R.id.scaleItemUom)}")
        recipe.requireView().findViewById<android.view.View>(R.id.btnPrint).performClick()

        val label = TestLabelData.runPrint(context).printableBox
        assertEquals(250.0, label.labelCustomData.scaledNetWeight!!, 0.001)
        assertEquals(3.0f, label.labelCustomData.itemCustomPrice!!.value!!, 0.001f)
        assertTrue(db.printReportDao().getPrintReportById(label.reportId)!!.price!!.contains("3.00"))
    }
}
