package com.bridabex.goops.scale

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.ViewConfiguration
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.tap
import com.bridabex.goops.waitFor
import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.ScaleData
import com.starmicronics.starmgsio.SimulatedScales
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration

/**
 * Job 19: scale set-up in ScaleActivity, opened as Settings' scale connection row opens it. The scale model the sync
 * stored is picked, then the Bluetooth scale found (stand-in Star scale), which connects and opens the connection
 * result page, whose Done stores its name and default flag. Job 12: that default scale's stable weight and the price
 * made from it show on the recipe screen of a kiosk item sold by weight and go on its label.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleSetupJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val address = "00:11:62:AA:BB:01"
    private val backend = BackendServer()

    @After
    fun tearDown() {
        SimulatedScales.clear()
        backend.stop()
    }

    @Test
    fun aScaleSetUpAndMadeDefaultOnItsResultPageWeighsTheRecipeScreensWeightLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-S")
        db.nomeCurrencyDao().insert(NomeCurrency("cur-usd", "US Dollar", "USD"))
        db.scaleModelDao().insert(ScaleModel("sm-1", "STAR_BLE", "Star mg-s8200"))
        // sold by weight: 12.00 per 1 kg
        TestLabelData.recipeItem(db, "menu-s", "Sliced Ham", NomeItemRecipeAssoc("ira-s", "r-menu-s", itemId = "vp-menu-s",
            enableForScale = true, scalePricePerUoM = 12.0, scaleCurrencyKey = "cur-usd", scaleWeight = 1.0, scaleUoM = "kg"))
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        signOnTerminalOfStore1001(context as Application, backend)
        val activity = signedInHomeScreen()

        // the scale connection row's call
        activity.popupConnectToBluetoothScale()
        val setUp = Robolectric.buildActivity(ScaleActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val models = waitFor("the scale models") { setUp.findViewById<View>(R.id.contentFragment).let { firstList(it) }?.takeIf { it.childCount > 0 } }
        tap(models.children.single { (it as TextView).text.toString() == "Star mg-s8200" })
        // a list row's tap takes as long as the list shows it pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1L))
        tap(waitFor("the scale found") { setUp.findViewById<RecyclerView>(R.id.deviceListRecycler)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.tvDeviceName)?.text?.toString() == "Scale 1" } })
        val result = waitFor("the result page") { setUp.supportFragmentManager.findFragmentByTag("CONNECTION_RESULT_TAG")?.view }
        val name = result.findViewById<EditText>(R.id.friendlyNameEditText)
        tap(name)
        name.setText("Deli scale")
        tap(result.findViewById(R.id.rightButton))
        assertTrue(setUp.isFinishing)
        val stored = db.scaleDao().getAll().single { it.deviceAddress == address }
        assertEquals("Deli scale" to true, stored.friendlyName to stored.isDefault)

        tap(TestLabelData.kioskTile(activity, "Sliced Ham"))
        val recipe = TestLabelData.recipeScreen(activity)
        SimulatedScales.read(address, ScaleData(0.25, ScaleData.Unit.KG, 3, ScaleData.Status.STABLE))
        // the screen shows the weight read and the item's price per weight
        val shown = { id: Int -> recipe.requireView().findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString() }
        waitFor("the weight shown") { shown(R.id.scaleWeight) }
        assertEquals("0.25 kg", "${shown(R.id.scaleWeight)} ${shown(R.id.scaleUom)}")
        assertEquals("$12.0 / kg", "${shown(R.id.scalePricePerWeight)} ${shown(R.id.scaleItemUom)}")
        tap(recipe.requireView().findViewById(R.id.btnPrint))

        val label = TestLabelData.runPrint(context).printableBox
        assertEquals(250.0, label.labelCustomData.scaledNetWeight!!, 0.001)
        assertEquals(3.0f, label.labelCustomData.itemCustomPrice!!.value!!, 0.001f)
        assertTrue(db.printReportDao().getPrintReportById(label.reportId)!!.price!!.contains("3.00"))
    }

    private fun firstList(view: View): ListView? = view as? ListView
        ?: (view as? android.view.ViewGroup)?.children?.firstNotNullOfOrNull { firstList(it) }
}
