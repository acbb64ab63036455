package com.bridabex.goops.printflow

import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.layout
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.waitFor
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog
import com.bridabex.goops.views.fragments.CustomLabelsFragment
import io.github.mthli.knife.KnifeText
import org.robolectric.shadows.ShadowDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.labelling.ReprintDialogFragment
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.views.fragments.PreviewCustomLabelFragment
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.nome.batchPrinting.BatchPrintingManagerDialog
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity
import com.bridabex.goops.nome.models.NomeBatchEntity
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.Utilities
import java.util.Date
import java.util.UUID
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.printer.StandInPrinter

/**
 * Job 11, the print flow: a label print request goes through PrintActivity.triggerPrintRequest and
 * the PrintCoR chain; with no printer set up the chain sends the user to the printer dialog, and a
 * request that may not ask the user (remote printing) ends with an error instead. On the app's own
 * file printer (the emulator type) the label is drawn, "printed" to a PNG file, and the print
 * report and label history rows are written; the report's discard date follows the shelf life.
 * Job 13: a long press on the recipe screen's Print reprints a label of the item's history with its copies.
 * Job 14: a batch from the kiosk's batch dialog prints each chosen item's label its number of copies.
 * Job 17: on the custom labels tile a label made in the designer with a Date widget is saved once under its name (a
 * second label under that name is refused), reopened in the designer, previewed and printed on the custom labels printer.
 * Job 18: a station printer added by its address (with a label size) takes the label through the printer service
 * app (stand-in) to the printer.
 */
@RunWith(RobolectricTestRunner::class)
class LabelPrintJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val outcome = mutableListOf<Any?>()
    private val callback = object : PrintCallback {
        override fun onSuccess(printResult: PrintResult) { outcome.add(printResult) }
        override fun onCancel() { outcome.add("cancel") }
        override fun onError(coRException: CoRException?) { outcome.add(coRException) }
    }

    private companion object {
        /** A size of the label size list on the printer's result page. */
        const val SIZE = "2.0\" x 2.0\""
    }

    @Before
    fun setUp() {
        // the database outlives a test: start each one with no printer set up
        val printers = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao()
        printers.getAll()?.forEach { printers.delete(it) }
    }

    private fun startPrint(request: PrintRequest): PrintActivity {
        PrintActivity.triggerPrintRequest(context, request, callback)
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(PrintActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(PrintActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun printingWithNoPrinterSetUpOpensThePrinterDialog() {
        val activity = startPrint(PrintRequest(requestOrigin = PrintRequest.RequestOrigin.Labeling))
        val dialog = activity.supportFragmentManager.findFragmentByTag(PrinterDialogParentFragment::class.java.simpleName)
        assertTrue("printer dialog not shown", dialog is PrinterDialogParentFragment)
        assertTrue(outcome.isEmpty())
    }

    @Test
    fun aPrintThatMayNotAskTheUserEndsWithAnErrorWhenNoPrinterIsSetUp() {
        val request = PrintRequest(requestOrigin = PrintRequest.RequestOrigin.RemotePrinting)
        request.skipUserInteraction = true
        val activity = startPrint(request)
        assertTrue(activity.isFinishing)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(PrinterDialogParentFragment::class.java.simpleName))
        assertEquals(1, outcome.size)
        assertTrue(outcome.single() is AutonomousPrintNotPossibleException)
    }

    private fun filePrinterBox(): PrintableBox {
        val printer = OpsPrinterDevice("File Printer", "EMU-1", "File Printer", "CONNECTED", "EMULATOR",
            PrinterType.emulatorPrinterType.id, networkMacAddress = null)
        printer.trays.add(OpsPrinterDevice.Tray("EMU-1-1", true))
        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(printer)
        val template = Utilities.getLabelTemplateModel("""{"name":"Day dot","size":{"width":2,"height":2,"unit":"in"},
            "elements":[{"id":1,"type":"text","value":"Turkey Sub","alternate_x":0.1,"alternate_y":0.1,"width":1.8,"height":0.4,"fontSize":12}]}""")
        val item = NomeItem("item-1", "vp-1", printName = "Turkey Sub", displayName = "Turkey Sub", variantParentName = "Turkey Sub", shelfLifeHours = 1.5f)
        return PrintableBox(UUID.randomUUID(), date = Date(), entity = item, copies = 2, labelTemplateId = "tpl-print",
            labelCustomData = LabelCustomData(), printerDevice = printer, tray = printer.trays[0], labelTemplate = template,
            printableModule = OpsPrinterDevice.PrintableModule.Labeling)
    }

    @Test
    fun aMenuItemLabelIsDrawnPrintedAndRecordedWithItsDiscardDate() {
        val db = AppDatabase.getAppDatabase(context)
        val box = filePrinterBox()
        val files = java.io.File(com.bridabex.media.utilities.Utilities.getBohaDownloadDirectory(context))

        startPrint(PrintRequest(box, PrintRequest.RequestOrigin.Labeling))

        val result = outcome.single() as PrintResult
        assertTrue(result.labelBitmap!!.width > 0)
        assertTrue(files.listFiles()!!.any { it.name.endsWith(".png") })
        val report = db.printReportDao().getPrintReportById(box.reportId)!!
        assertEquals("Turkey Sub", report.itemName)
        assertEquals(2, report.nbPrintedLabels)
        // 1.5 hours of shelf life: discarded 90 minutes after printing
        assertEquals(box.date.time + 90 * 60_000L, report.expiryDate)
        assertEquals("tpl-print", db.nomeTemplateHistoryDao().getLabelTemplate(report.id, "vp-1")!!.templateId)
    }

    @Test
    fun aStationPrinterAddedByItsAddressPrintsAMenuItemLabelThroughThePrinterService() {
        val db = AppDatabase.getAppDatabase(context)
        val item = TestLabelData.recipeItem(db, "menu-n", "Meatball Sub")
        db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mi-menu-n", item.id, item.variantParentId, "menu-n", price = 6.5f))
        // on the port the app's printer set-up probes and hands the service with the address
        val printer = StandInPrinter(9100)
        val service = TestLabelData.printerService(context)
        try {
            val station = TestLabelData.addStationByAddress(context, db, printer.host, SIZE)
            // the size picked on the result page, its first tray the labelling default
            assertEquals(SIZE, station.trays[0].assignedLabelSize?.toStringByTray(station.trays[0]))
            assertTrue(station.trays[0].isDefaultForLabeling)
            val box = PrintableBox(UUID.randomUUID(), date = Date(), entity = item, copies = 2, labelTemplateId = "tpl-menu-n",
                labelCustomData = LabelCustomData(selectedMenuId = "menu-n"), selectedMenuId = "menu-n",
                printerDevice = station, tray = station.trays[0],
                labelTemplate = Utilities.getLabelTemplateModel(TestLabelData.TEMPLATE), printableModule = OpsPrinterDevice.PrintableModule.Labeling)

            startPrint(PrintRequest(box, PrintRequest.RequestOrigin.Labeling))

            val job = waitFor("the printer's job") { printer.takeJob(20) }
            // the label's raster, its 2 copies in the document start
            assertArrayEquals(byteArrayOf(27, 82, 115, 27, 67, 0, 2), job.copyOfRange(0, 7))
            assertEquals(0x0c.toByte(), job.last())
            assertTrue(outcome.single() is PrintResult)
            val report = db.printReportDao().getPrintReportById(box.reportId)!!
            assertEquals("Meatball Sub", report.itemName)
            assertEquals("6.5", report.price)
            assertEquals(box.date.time + 4 * 3_600_000L, report.expiryDate)
        } finally {
            service.destroy()
            printer.close()
        }
    }

    @Test
    fun aLongPressOnPrintReprintsALabelOfTheItemsHistoryWithItsCopies() {
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("reprint", value = "Yes")))
        TestLabelData.filePrinter(db, "EMU-R")
        val item = TestLabelData.recipeItem(db, "menu-r", "Turkey Sub")
        val activity = signedInHomeScreen()
        val recipe = {
            activity.openRecipeFragment(item, null, "menu-r", null, true, null)
            shadowOf(Looper.getMainLooper()).idle()
            activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as RecipeFragment
        }
        recipe().requireView().apply { findViewById<View>(R.id.btnPlus).performClick() }.findViewById<View>(R.id.btnPrint).performClick()
        TestLabelData.runPrint(context)

        val screen = recipe()
        screen.requireView().findViewById<View>(R.id.btnPrint).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val reports = screen.childFragmentManager.fragments.filterIsInstance<ReprintDialogFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.reprintRecyclerView)
        layout(reports).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val again = TestLabelData.runPrint(context).printableBox

        // drawn from the label's history, with the copies printed then
        assertEquals("tpl-menu-r", again.labelTemplateId)
        val reprint = db.printReportDao().getPrintReportById(again.reportId)!!
        assertTrue(reprint.isReprint)
        assertEquals("Turkey Sub", reprint.itemName)
        assertEquals(2, reprint.nbPrintedLabels)
    }

    /** The first text field of a dialog's views, such as the name a new custom label is asked for. */
    private fun editTextIn(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editTextIn(g.getChildAt(it)) } }

    /** The last dialog shown that is still showing [text] (another test's late dialog may show too). */
    private fun dialogShowing(text: Int) = ShadowDialog.getShownDialogs().last { d -> d.isShowing &&
        ArrayList<View>().also { d.window!!.decorView.findViewsWithText(it, context.getString(text), View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } as AlertDialog

    @Test
    fun aCustomLabelMadeInTheDesignerIsSavedOnceUnderItsNameReopenedPreviewedAndPrinted() {
        val db = AppDatabase.getAppDatabase(context)
        val printer = OpsPrinterDevice("File Printer", "EMU-2", "File Printer", "CONNECTED", "EMULATOR",
            PrinterType.emulatorPrinterType.id, networkMacAddress = null)
        printer.trays.add(OpsPrinterDevice.Tray("EMU-2-1", true, isDefaultForCustomLabels = true))
        db.opsPrinterDeviceDao().insert(printer)
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        // printing a custom label needs a signed-in employee
        SessionManager(context).startSession("Ann")
        val activity = signedInHomeScreen()
        activity.selectItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        val designer = host.childFragmentManager.primaryNavigationFragment as CustomLabelsFragment
        // a row of a group of the designer's labels (categoryRecyclerView) or widgets (widgetsRecyclerView)
        val row = { list: Int, position: Int -> layout(designer.requireView().findViewById<RecyclerView>(list)).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<RecyclerView>(R.id.innerRecyclerView)?.let { layout(it).findViewHolderForAdapterPosition(position)?.itemView } }
        val tool = { position: Int -> layout(designer.requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView)
            .apply { scrollToPosition(position) }).findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
        val labels = { (1 until 9).mapNotNull { row(R.id.categoryRecyclerView, it)?.findViewById<TextView>(R.id.item)?.text?.toString() } }
        // once the label is drawn, a Date widget on it (its format dialog opens: a time of a custom date, 9 o'clock picked), then Save (tool 8) as "Allergy Card"
        val addDateAndSave = {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            row(R.id.widgetsRecyclerView, 1)!!.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            ShadowDialog.getShownDialogs().last { it is DateTimeLabelItemEditDialog && it.isShowing }.apply {
                findViewById<View>(R.id.mRadioButtonTime).performClick()
                findViewById<View>(R.id.mRadioButtonCustom).performClick()
                findViewById<android.widget.TimePicker>(R.id.timePicker).hour = 9
            }.dismiss()
            tool(8)
            val ask = dialogShowing(R.string.new_custom_label)
            editTextIn(ask.window!!.decorView)!!.setText("Allergy Card")
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        addDateAndSave()
        assertEquals(listOf("Allergy Card"), waitFor("the saved label") { labels().takeIf { it.isNotEmpty() } })

        // a second new label under the same name is refused
        row(R.id.categoryRecyclerView, 0)!!.performClick()
        addDateAndSave()
        dialogShowing(R.string.name_not_available)
        // the store's templates (none uploaded yet): still the one
        assertEquals(listOf("Allergy Card"), db.agendaDao().fetchUnsyncedCustomLabelTemplate().map { it.name })

        // reopened (past the unsaved changes warning), the saved label stays in the designer with its Date widget
        row(R.id.categoryRecyclerView, 1)!!.performClick()
        dialogShowing(R.string.unsaved_changes_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertTrue("the designer was left", host.childFragmentManager.primaryNavigationFragment === designer)
        val knifeTexts = { designer.requireView().findViewById<ViewGroup>(R.id.canvas).let { c -> (0 until c.childCount).count { c.getChildAt(it) is KnifeText } } }
        assertEquals(1, knifeTexts())
        val date = designer.selectedTemplate!!.elements!!.single()
        assertEquals("time" to "date", date.style to date.option)

        // its preview (tool 9) prints it
        tool(9)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val preview = host.childFragmentManager.primaryNavigationFragment as PreviewCustomLabelFragment
        preview.requireView().apply { findViewById<View>(R.id.increment).performClick() }.findViewById<View>(R.id.printButton).performClick()

        val request = TestLabelData.runPrint(context)
        assertTrue(request.labelBitmap!!.width > 0)
        assertEquals("EMU-2", request.printableBox.printerDevice?.deviceAddress)
        assertEquals(2, db.printReportDao().getPrintReportById(request.printableBox.reportId)!!.nbPrintedLabels)

        // back from the preview, the designer still shows the label
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertTrue(host.childFragmentManager.primaryNavigationFragment === designer)
        assertEquals(1, knifeTexts())
    }

    @Test
    fun aBatchPrintsEachChosenItemsLabelItsNumberOfCopies() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-B")
        db.nomeMenuDao().insert(NomeMenu("menu-b", "Lunch"))
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-b", "Day dot", json = TestLabelData.TEMPLATE))
        db.batchEntityDao().insert(NomeBatchEntity("batch-b", "menu-b", "Morning"))
        val chosen = mapOf("Ham Sub" to 2, "Tuna Sub" to 3)
        chosen.entries.forEachIndexed { i, (name, copies) ->
            db.nomeItemDao().insert(NomeItem("b$i", "b$i", printName = name, displayName = name, variantParentName = name, labelTemplateId = "tpl-b"))
            db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mib$i", "b$i", "b$i", "menu-b"))
            db.batchDetailsDao().insert(NomeBatchDetailsEntity("bd$i", "batch-b", "b$i", "b$i", printQuantity = copies))
        }
        val activity = signedInHomeScreen()
        activity.showBatchPrintingManagerDialog("menu-b")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(BatchPrintingManagerDialog::class.java.simpleName)!!
        dialog.requireView().findViewById<android.view.View>(com.bridabex.accuops.debug.R.id.batchDialogPrintAll).performClick()

        // one print flow per item, the next one once the previous item's labels are out
        val printed = { listOf("b0", "b1").mapNotNull { db.printReportDao().getPrintReportByItemID(it) } }
        val end = System.currentTimeMillis() + 30_000
        while (printed().size < 2) {
            assertTrue("batch not printed", System.currentTimeMillis() < end)
            TestLabelData.runStartedPrint(context)
            Thread.sleep(50)
        }
        assertEquals(chosen, printed().associate { it.itemName to it.nbPrintedLabels })
    }
}
