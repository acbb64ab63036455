package com.bridabex.goops.printflow

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.labelling.ReprintDialogFragment
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.batchPrinting.BatchPrintingManagerDialog
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.pickUser
import com.bridabex.goops.signInOnKeypad
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity
import com.bridabex.goops.nome.models.NomeBatchEntity
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printer.ad.TBPrinterHelper
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.queue.PrintQueue
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.isDrawn
import com.bridabex.goops.showsWhole
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.utilities.KeychainUtils
import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog
import com.bridabex.goops.views.fragments.CustomLabelsFragment
import com.bridabex.goops.views.fragments.PreviewCustomLabelFragment
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.goops.waitFor
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.Gson
import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.ScaleData
import com.starmicronics.starmgsio.SimulatedScales
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import io.github.mthli.knife.KnifeText
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.printer.StandInPrinter
import stubs.backend.BackendServer
import java.util.Date
import java.util.UUID

/**
 * Job 11, the print flow: a label print request goes through PrintActivity.triggerPrintRequest and
 * the PrintCoR chain; with no printer set up the chain sends the user to the printer dialog, and a
 * request that may not ask the user (remote printing) ends with an error instead. A menu item tapped
 * in the kiosk (tile 8) and printed from its recipe screen is drawn, "printed" on the app's own file
 * printer (the emulator type) to a PNG file, and its print report and label history rows are
 * written; the report's discard date follows the shelf life. An item with sizes is printed with the size picked, a
 * second variant (on a tablet) at its own menu price, and Preview shows the label drawn.
 * Job 13: a long press on the recipe screen's Print reprints a label of the item's history with its copies.
 * Job 14: a batch from the kiosk's batch dialog prints each chosen item's label its number of copies; an item's name
 * tapped there shows its label in the preview.
 * Job 17: on the custom labels tile a label made in the designer with a Date widget is previewed and printed on the
 * custom labels printer; back from the preview it is still unsaved (Save works, a new label asks first); it is saved
 * once under its name (a second label under that name is refused) and reopened in the designer.
 * Job 18: a station printer added by its address (with a label size) takes the label through the printer service
 * app (stand-in) to the printer, once, also when the app's service connection is made again for the print.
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
    private var backend: BackendServer? = null

    private companion object {
        /** A size of the label size list on the printer's result page. */
        const val SIZE = "2.0\" x 2.0\""
    }

    @Before
    fun setUp() {
        // the database, the print queue and the keychain outlive a test: start each one with no printer set up, no print
        // queued and not signed on to the portal
        val printers = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao()
        printers.getAll()?.forEach { printers.delete(it) }
        while (PrintQueue.dequeue() != null) continue
        listOf("NOME_TOKEN_KEY", "NOME_REFRESH_TOKEN_KEY").forEach { KeychainUtils.deleteKeychainItemsForService(context, it) }
    }

    @After
    fun tearDown() {
        backend?.stop()
    }

    /** The labels that the label preview dialog draws, once it is drawn. */
    private fun shownPreview(activity: SubOpsMainActivity): android.graphics.Bitmap {
        val preview = waitFor("the label preview") {
            (activity.supportFragmentManager.findFragmentByTag(PreviewLabelDialogFragment::class.java.simpleName) as? PreviewLabelDialogFragment)
                ?.view?.findViewById<ImageView>(R.id.labelPreviewImageView)?.takeIf { isDrawn(it) }
        }
        return (preview.drawable as BitmapDrawable).bitmap
    }

    /** The batch dialog, opened with the kiosk's Batch print button once the kiosk lists [item]. */
    private fun batchDialog(activity: SubOpsMainActivity, item: String): View {
        TestLabelData.kioskTile(activity, item)
        tap(activity.findViewById(R.id.batchPrintButton))
        return waitFor("the batch dialog") { activity.supportFragmentManager.findFragmentByTag(BatchPrintingManagerDialog::class.java.simpleName)?.view }
    }

    /** The home screen of a signed-on terminal of store 1001 (the backend stand-in its server). */
    private fun signedOnHome(): SubOpsMainActivity {
        signOnTerminalOfStore1001(context as Application, BackendServer().also { backend = it })
        return signedInHomeScreen()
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
    fun thePrinterDialogAsksToChooseAPrinterModel() {
        val dialog = startPrint(PrintRequest(requestOrigin = PrintRequest.RequestOrigin.Labeling)).supportFragmentManager
            .findFragmentByTag(PrinterDialogParentFragment::class.java.simpleName)!!.requireView()
        waitFor("the prompt to choose a printer model drawn") { ArrayList<View>().also {
            dialog.findViewsWithText(it, context.getString(R.string.please_choose_printer_model), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { isDrawn(it) } }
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

    @Test
    fun aMenuItemTappedInTheKioskIsPrintedAndRecordedWithItsDiscardDate() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-1")
        TestLabelData.recipeItem(db, "menu-1", "Turkey Sub")
        val files = java.io.File(com.bridabex.media.utilities.Utilities.getBohaDownloadDirectory(context))
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        TestLabelData.recipeScreen(activity).requireView().apply { tap(findViewById(R.id.btnPlus)) }.let { tap(it.findViewById(R.id.btnPrint)) }
        val request = TestLabelData.runPrint(context)

        assertTrue(request.labelBitmap!!.width > 0)
        assertTrue(files.listFiles()!!.any { it.name.endsWith(".png") })
        val box = request.printableBox
        val report = db.printReportDao().getPrintReportById(box.reportId)!!
        assertEquals("Turkey Sub", report.itemName)
        assertEquals(2, report.nbPrintedLabels)
        // 4 hours of shelf life: discarded 4 hours after printing
        assertEquals(box.date.time + 4 * 3_600_000L, report.expiryDate)
        assertEquals("tpl-menu-1", db.nomeTemplateHistoryDao().getLabelTemplate(report.id, "vp-menu-1")!!.templateId)
    }

    /** An item with a scale barcode, on a template whose barcode is a QR code: the QR code holds the scale barcode, as a bar code would. */
    @Test
    fun aQrCodeOnTheLabelOfAnItemWithAScaleBarcodeHoldsThatBarcode() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-Q")
        val item = TestLabelData.recipeItem(db, "menu-q", "Turkey Sub", NomeItemRecipeAssoc("ira-q", "r-menu-q", itemId = "vp-menu-q", scaleBarcode = "2101234005001"))
        db.nomeItemDao().insert(item.apply { itemCode = "10001" })
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-menu-q", "QR", json = """{"name":"QR","size":{"width":2,"height":2,"unit":"in"},
            "elements":[{"id":1,"type":"barcode","format":"QRCode","alternate_x":0.2,"alternate_y":0.2,"width":1.6,"height":1.6}]}"""))
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        tap(TestLabelData.recipeScreen(activity).requireView().findViewById(R.id.btnPrint))
        val label = TestLabelData.printedLabel(context)
        // as a scanner reads it, on white paper
        val paper = Bitmap.createBitmap(label.width, label.height, Bitmap.Config.ARGB_8888).also { Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(label, 0f, 0f, null) } }
        val pixels = IntArray(paper.width * paper.height).also { paper.getPixels(it, 0, paper.width, 0, 0, paper.width, paper.height) }
        assertEquals("2101234005001", MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(paper.width, paper.height, pixels))),
            mapOf(DecodeHintType.TRY_HARDER to true)).text)
    }

    /** An item sold by weight, weighed on the default scale, on a template whose text is its price per weight with no separator set. */
    @Test
    fun aPricePerWeightWithNoSeparatorPrintsThePriceAndItsUnit() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-W")
        db.nomeCurrencyDao().insert(NomeCurrency("cur-usd", "US Dollar", "USD"))
        TestLabelData.recipeItem(db, "menu-w", "Sliced Ham", NomeItemRecipeAssoc("ira-w", "r-menu-w", itemId = "vp-menu-w",
            enableForScale = true, scalePricePerUoM = 12.0, scaleCurrencyKey = "cur-usd", scaleWeight = 0.5, scaleUoM = "kg"))
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-menu-w", "Day dot", json = TestLabelData.TEMPLATE.replace("\"text\"", "\"pricePerWeight\"")))
        // the default scale as its set-up stored it, connected when the app last stopped
        val address = "00:11:62:AA:BB:02"
        db.scaleDao().insert(Scale(address, "Scale 1", "Deli scale", "WAS_CONNECTED", "sm-1", "BLE", isDefault = true))
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        try {
            val activity = signedOnHome()
            tap(TestLabelData.kioskTile(activity, "Sliced Ham"))
            val print = TestLabelData.recipeScreen(activity).requireView().findViewById<View>(R.id.btnPrint)
            SimulatedScales.read(address, ScaleData(0.25, ScaleData.Unit.KG, 3, ScaleData.Status.STABLE))
            waitFor("Print enabled by the weight") { print.isEnabled }
            tap(print)
            // 12.00 per 0.50 kg: the price, the weight and its unit, nothing between them
            assertEquals("\$12.000.50kg", TestLabelData.runPrint(context).printableBox.labelTemplate!!.elements!!.single().value)
        } finally {
            SimulatedScales.clear()
        }
    }

    @Test
    fun aSizedItemIsPrintedWithTheSizePickedOnTheRecipeScreen() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-S")
        TestLabelData.sizedItem(db, "menu-s", "Harissa Wrap", "200 g", "350 g")
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Harissa Wrap"))
        val screen = TestLabelData.recipeScreen(activity)
        tap(TestLabelData.drawnText(screen, "350 g"))
        val print = screen.requireView().findViewById<View>(R.id.btnPrint)
        waitFor("Print enabled by the size") { print.isEnabled }
        tap(print)
        val box = TestLabelData.runPrint(context).printableBox

        assertEquals("350 g", box.labelCustomData.recipeSizeResult?.size?.name)
        assertEquals("Harissa Wrap - 350 g", db.printReportDao().getPrintReportById(box.reportId)!!.itemName)
    }

    @Test
    fun previewOnTheRecipeScreenShowsTheRenderedLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-V")
        TestLabelData.recipeItem(db, "menu-v", "Turkey Sub")
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        val screen = TestLabelData.recipeScreen(activity).requireView()
        // Print, enabled, reads: its label drawn in a clear contrast to the button
        val print = screen.findViewById<TextView>(R.id.btnPrint)
        val contrast = drawnContrast(print)
        assertTrue("Print (enabled: ${print.isEnabled}) drawn at a contrast of $contrast", print.isEnabled && contrast >= 4.5)
        tap(screen.findViewById(R.id.btnPreview))
        val label = TestLabelData.runPrint(context).labelBitmap!!

        val shown = shownPreview(activity)
        assertEquals(TestLabelData.darkPixels(label, 0 until label.height), TestLabelData.darkPixels(shown, 0 until shown.height))
        assertTrue(TestLabelData.darkPixels(shown, 0 until shown.height) > 0)
        // and so does the preview's Zoom in
        val zoomIn = (activity.supportFragmentManager.findFragmentByTag(PreviewLabelDialogFragment::class.java.simpleName) as PreviewLabelDialogFragment)
            .requireView().findViewById<TextView>(R.id.zoomIn)
        val zoomContrast = drawnContrast(zoomIn)
        assertTrue("Zoom in drawn at a contrast of $zoomContrast", zoomContrast >= 4.5)
        // and each of its buttons reads its label whole, on one line
        listOf(R.id.labelPreviewCancel, R.id.zoomOut, R.id.zoomIn, R.id.savePhoto).map { zoomIn.rootView.findViewById<TextView>(it) }
            .forEach { assertTrue("'${it.text}' is not shown whole in its ${it.width} px wide button", showsWhole(it)) }
        // its Save photo stores the label in the gallery, a JPEG of the preview's size, and says so
        tap(zoomIn.rootView.findViewById(R.id.savePhoto))
        assertEquals(context.getString(R.string.saved_to_gallery), ShadowToast.getTextOfLatestToast())
        val stored = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            "${MediaStore.Images.Media.MIME_TYPE} = ?", arrayOf("image/jpeg"), null)!!.use { it.moveToFirst(); it.getLong(0) }
        val photo = context.contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stored))
            .use { BitmapFactory.decodeStream(it) }
        assertEquals(shown.width to shown.height, photo.width to photo.height)
    }

    /** An add-on picked prints on a label of its own (the template's printAddonsOnASeparateLabel, on by default): Preview shows it too. */
    @Test
    fun previewOnTheRecipeScreenShowsAnAddOnsOwnLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-X")
        TestLabelData.recipeItem(db, "menu-x", "Turkey Sub")
        db.nomeExtraDao().insert(NomeExtra("x-bacon", printName = "Bacon", displayName = "Bacon", labelTemplateId = "tpl-menu-x", nutritionalPanelId = null))
        db.nomeItemExtraAssocDao().insert(NomeItemExtraAssoc("x-bacon", "vp-menu-x", "vp-menu-x", 0, isRequired = false))
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        val screen = TestLabelData.recipeScreen(activity)
        tap(TestLabelData.drawnText(screen, "Bacon"))
        tap(screen.requireView().findViewById(R.id.btnPreview))
        val labels = listOf(TestLabelData.runPrint(context).labelBitmap!!, TestLabelData.runPrint(context).labelBitmap!!)

        val shown = shownPreview(activity)
        assertEquals(labels.sumOf { TestLabelData.darkPixels(it, 0 until it.height) }, TestLabelData.darkPixels(shown, 0 until shown.height))
    }

    /** On a tablet: the recipe screen's second variant tapped shows and prints its own menu price. */
    @Test
    @Config(qualifiers = "xlarge-land")
    fun aSecondVariantIsPrintedAtItsOwnPrice() {
        val db = AppDatabase.getAppDatabase(context)
        // prices shown on the recipe screen
        NomeSettingsManager.saveValues(listOf(NomeSettings("priceOptionsSelection", value = "true")))
        TestLabelData.filePrinter(db, "EMU-P")
        TestLabelData.menuItem(db, "menu-h", "Harissa Bowl", 7.4f)
        db.nomeItemDao().insert(NomeItem("hb-large", "vp-menu-h", printName = "Harissa Bowl Large", displayName = "Harissa Bowl Large",
            variantParentName = "Harissa Bowl", labelTemplateId = "tpl-menu-h", categoryId = "cat-menu-h", order = 1))
        db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mi-hb-large", "hb-large", "vp-menu-h", "menu-h", price = 9.9f, unitPrice = "USD"))
        val activity = signedOnHome()

        tap(TestLabelData.kioskTile(activity, "Harissa Bowl"))
        val screen = TestLabelData.recipeScreen(activity)
        val price = screen.requireView().findViewById<TextView>(R.id.itemPrice)
        waitFor("the first variant's price") { price.text.toString() == "$7.40" }
        tap(TestLabelData.drawnText(screen, "Harissa Bowl Large"))
        waitFor("the second variant's price") { price.text.toString() == "$9.90" }
        tap(screen.requireView().findViewById(R.id.btnPrint))
        val box = TestLabelData.runPrint(context).printableBox

        assertEquals("hb-large", (box.entity as NomeItem).id)
        assertEquals(9.9f, box.labelCustomData.itemCustomPrice?.value)
        assertEquals("9.90", db.printReportDao().getPrintReportById(box.reportId)!!.price)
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

            val activity = startPrint(PrintRequest(box, PrintRequest.RequestOrigin.Labeling))

            val job = waitFor("the printer's job") { printer.takeJob(20) }
            // the label's raster, its 2 copies in the document start
            assertArrayEquals(byteArrayOf(27, 82, 115, 27, 67, 0, 2), job.copyOfRange(0, 7))
            assertEquals(0x0c.toByte(), job.last())
            waitFor("the print flow's end") { activity.isFinishing && outcome.isNotEmpty() }
            assertTrue(outcome.single() is PrintResult)
            assertEquals(1, printer.allJobs.size)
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
    @Config(qualifiers = "xlarge-land")
    fun onATabletAStationPrinterIsNamedAndKeptFromLabellingOnItsResultPageAsItIsDrawn() {
        // a tablet's start leaves the tablet flag set (a grid of two trays a row); the store licensed for labelling and
        // prepping, so the result page offers its default-printer switches (not signed on to the portal: its sizes are
        // the predefined ones)
        SubWayApplication.isTablet = true
        AppSharedPreferences.getInstance(context).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = "1001")))
        val db = AppDatabase.getAppDatabase(context)
        val on = ModuleConfiguration(enabled = true, comingSoon = false)
        db.licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration(labeling = on, prepping = on))))
        val printer = StandInPrinter(9100)
        val service = TestLabelData.printerService(context)
        try {
            val station = TestLabelData.addStationByAddress(context, db, printer.host, SIZE) { page ->
                type(page.findViewById(R.id.friendlyNameEditText), "Back kitchen station")
                tap(page.findViewById(R.id.labelingValue))
            }
            assertEquals("Back kitchen station", station.friendlyName)
            assertEquals(SIZE, station.trays[0].assignedLabelSize?.toStringByTray(station.trays[0]))
            assertFalse(station.trays[0].isDefaultForLabeling)
        } finally {
            service.destroy()
            printer.close()
        }
    }

    @Test
    fun aPrinterStatusAskedWhileThePrinterServiceIsNotConnectedIsAnsweredOnce() {
        val db = AppDatabase.getAppDatabase(context)
        val printer = StandInPrinter(9100)
        val service = TestLabelData.printerService(context)
        try {
            val station = TestLabelData.addStationByAddress(context, db, printer.host, SIZE)
            val box = PrintableBox(UUID.randomUUID(), date = Date(), entity = null, copies = 1, printerDevice = station, tray = station.trays[0],
                labelCustomData = LabelCustomData(), printableModule = OpsPrinterDevice.PrintableModule.Labeling)
            val helper = TBPrinterHelper.getTransactPrinterHelper(context)
            // the app's connection to the printer service is gone (the service app restarted)
            helper.doDisconnectService()
            var answers = 0
            helper.getAllPrinterStatuses(box, object : TBPrinterSDKInterface.PrinterStatusInterface {
                override fun onSuccess() {
                    answers++
                    // the print flow goes on while the service connects again on the main thread
                    shadowOf(Looper.getMainLooper()).idle()
                }
                override fun onPrinterNotConnected() {}
            })
            waitFor("the printer service connected again") { helper.printerProxy?.isConnectedToService }
            // a later status question, answered after any asked before it
            var later = false
            helper.getAllPrinterStatuses(box, object : TBPrinterSDKInterface.PrinterStatusInterface {
                override fun onSuccess() { later = true }
                override fun onPrinterNotConnected() {}
            })
            waitFor("the later answer") { later }
            assertEquals(1, answers)
        } finally {
            service.destroy()
            printer.close()
        }
    }

    /** Presses [view] as a finger does for a long press: down at the middle of what its window draws, held, then up. */
    private fun longPress(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val drawn = android.graphics.Rect()
        assertTrue("$view is not drawn", view.isShown && view.getGlobalVisibleRect(drawn) && drawn.intersect(0, 0, view.rootView.width, view.rootView.height))
        val down = android.os.SystemClock.uptimeMillis()
        val event = { action: Int -> MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, drawn.exactCenterX(), drawn.exactCenterY(), 0)
            .apply { view.rootView.dispatchTouchEvent(this) }.recycle() }
        event(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        event(MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aLongPressOnPrintReprintsALabelOfTheItemsHistoryWithItsCopies() {
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("reprint", value = "Yes")))
        TestLabelData.filePrinter(db, "EMU-R")
        TestLabelData.recipeItem(db, "menu-r", "Turkey Sub")
        val activity = signedOnHome()
        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        TestLabelData.recipeScreen(activity).requireView().apply { tap(findViewById(R.id.btnPlus)) }.let { tap(it.findViewById(R.id.btnPrint)) }
        TestLabelData.runPrint(context)
        val screen = recipeScreenAgain(activity, "Turkey Sub")
        longPress(screen.requireView().findViewById(R.id.btnPrint))
        tap(reprintList(screen).getChildAt(0))
        val again = TestLabelData.runPrint(context).printableBox

        // drawn from the label's history, with the copies printed then
        assertEquals("tpl-menu-r", again.labelTemplateId)
        val reprint = db.printReportDao().getPrintReportById(again.reportId)!!
        assertTrue(reprint.isReprint)
        assertEquals("Turkey Sub", reprint.itemName)
        assertEquals(2, reprint.nbPrintedLabels)
        // the long press printed nothing else
        assertEquals(null, TestLabelData.runStartedPrint(context))
    }

    /** The recipe screen of [item] opened again once its print closed it (a tile takes one tap in 1.5 s: the user taps until it opens). */
    private fun recipeScreenAgain(activity: SubOpsMainActivity, item: String): RecipeFragment {
        waitFor("the recipe screen closed after the print") { activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) == null }
        return waitFor("the recipe screen opened again") {
            tap(TestLabelData.tileIn(activity, item))
            activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName)
        }.let { TestLabelData.recipeScreen(activity) }
    }

    /** The reprint list that a long press on [screen]'s Print opened, once it lists a report. */
    private fun reprintList(screen: RecipeFragment) = waitFor("the reprint list") { screen.childFragmentManager.fragments
        .filterIsInstance<ReprintDialogFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.reprintRecyclerView)?.takeIf { it.childCount > 0 } }

    /** Club Sub, whose label names the manager on duty, on the recipe screen of a crew member's session; Ada the store's manager. */
    private fun managerOnDutyItem(): SubOpsMainActivity {
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("reprint", value = "Yes")))
        TestLabelData.filePrinter(db, "EMU-M")
        TestLabelData.recipeItem(db, "menu-m", "Club Sub")
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-menu-m", "Day dot", json = TestLabelData.TEMPLATE.replace("\"text\"", "\"managerOnDuty\"")))
        val activity = signedOnHome()
        db.nomeUsersDao().insert(NomeUser(id = "0f8c2d4e-1a2b-4c3d-8e9f-a0b1c2d3e4f5", firstName = "Ada", lastName = "Lovelace", role = "Manager",
            employeeId = "E7", pin = NomeUtils.getSHA256("A1234"), storeNumber = "1001", type = 2))
        SessionManager(context).startSession("Ann")
        tap(TestLabelData.kioskTile(activity, "Club Sub"))
        return activity
    }

    /** Print tapped on [screen]; the manager asked for is Ada, picked with her PIN. */
    private fun printWithAda(screen: RecipeFragment) {
        tap(screen.requireView().findViewById(R.id.btnPrint))
        waitFor("the manager pick") { screen.childFragmentManager.findFragmentByTag(SwitchUsersDialog::class.java.simpleName) as? SwitchUsersDialog }
            .apply { pickUser("Ada Lovelace") }.signInOnKeypad("A1234")
    }

    @Test
    fun aCrewMembersPrintOfALabelNamingTheManagerOnDutyIsPrintedOnceAManagerIsPicked() {
        val activity = managerOnDutyItem()
        printWithAda(TestLabelData.recipeScreen(activity))
        val printed = TestLabelData.runPrint(context).printableBox
        assertEquals("Club Sub", AppDatabase.getAppDatabase(context).printReportDao().getPrintReportById(printed.reportId)!!.itemName)
    }

    @Test
    fun aLabelPrintedOnAnotherTerminalIsReprintedWithTheItemsTemplate() {
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("reprint", value = "Yes")))
        TestLabelData.filePrinter(db, "EMU-RT")
        TestLabelData.recipeItem(db, "menu-rt", "Turkey Sub")
        // the item's print report as the portal's sync stores it: printed an hour ago on another terminal, so this one
        // keeps no label history of it
        db.printReportDao().insertAllNoOverwrite(listOf(PrintReportEntity("rep-rt", itemName = "Turkey Sub", itemID = "vp-menu-rt",
            variantParentId = "vp-menu-rt", date = Date().time - 3_600_000L, nbPrintedLabels = 3, syncStatus = 1)))
        val activity = signedOnHome()
        tap(TestLabelData.kioskTile(activity, "Turkey Sub"))
        val screen = TestLabelData.recipeScreen(activity)
        longPress(screen.requireView().findViewById(R.id.btnPrint))
        tap(reprintList(screen).getChildAt(0))
        val again = TestLabelData.runPrint(context)

        // drawn with the item's own template, its copies those of the report
        assertEquals("tpl-menu-rt", again.printableBox.labelTemplateId)
        assertTrue(again.labelBitmap!!.width > 0)
        assertEquals(3, db.printReportDao().getPrintReportById(again.printableBox.reportId)!!.nbPrintedLabels)
    }

    @Test
    fun aPrintAfterTheReprintListWasClosedPrintsTheLabelOnceAManagerIsPicked() {
        val activity = managerOnDutyItem()
        printWithAda(TestLabelData.recipeScreen(activity))
        TestLabelData.runPrint(context)
        val screen = recipeScreenAgain(activity, "Club Sub")

        // the reprint list opened by a long press and closed, then a new label printed
        longPress(screen.requireView().findViewById(R.id.btnPrint))
        tap(waitFor("the reprint list") { screen.childFragmentManager.fragments.filterIsInstance<ReprintDialogFragment>().singleOrNull()
            ?.view?.findViewById<View>(R.id.btnCancel)?.takeIf { isDrawn(it) } })
        printWithAda(screen)
        val printed = TestLabelData.runPrint(context).printableBox
        assertFalse(AppDatabase.getAppDatabase(context).printReportDao().getPrintReportById(printed.reportId)!!.isReprint)
    }

    @Test
    fun aReportPickedInTheReprintListMadeAgainWithItsScreenIsReprinted() {
        val db = AppDatabase.getAppDatabase(context)
        NomeSettingsManager.saveValues(listOf(NomeSettings("reprint", value = "Yes")))
        TestLabelData.filePrinter(db, "EMU-C")
        TestLabelData.recipeItem(db, "menu-c", "Veggie Sub")
        signOnTerminalOfStore1001(context as Application, BackendServer().also { backend = it })
        val home = Robolectric.buildActivity(SubOpsMainActivity::class.java,
            Intent(context, SubOpsMainActivity::class.java).putExtra("SIGN_IN_SYNC", true)).setup()
        tap(TestLabelData.kioskTile(home.get(), "Veggie Sub"))
        tap(TestLabelData.recipeScreen(home.get()).requireView().findViewById(R.id.btnPrint))
        TestLabelData.runPrint(context)
        val screen = recipeScreenAgain(home.get(), "Veggie Sub")
        longPress(screen.requireView().findViewById(R.id.btnPrint))
        waitFor("the reprint list") { screen.childFragmentManager.fragments.filterIsInstance<ReprintDialogFragment>().singleOrNull()?.view }

        // the device turned: the home screen, the recipe screen and its reprint list are made again
        home.recreate()
        val reports = waitFor("the reprint list made again") {
            (home.get().supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as? RecipeFragment)
                ?.childFragmentManager?.fragments?.filterIsInstance<ReprintDialogFragment>()?.singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.reprintRecyclerView)?.takeIf { it.childCount > 0 && isDrawn(it) }
        }
        tap(reports.getChildAt(0))
        val again = TestLabelData.runPrint(context).printableBox
        assertTrue(db.printReportDao().getPrintReportById(again.reportId)!!.isReprint)
    }

    /** The first text field of a dialog's views, such as the name a new custom label is asked for. */
    private fun editTextIn(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editTextIn(g.getChildAt(it)) } }

    /** The last dialog shown that is still showing [text] (another test's late dialog may show too). */
    private fun dialogShowing(text: Int) = waitFor("a dialog showing ${context.getString(text)}") { ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing &&
        ArrayList<View>().also { d.window!!.decorView.findViewsWithText(it, context.getString(text), View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } as? AlertDialog }

    @Test
    fun aCustomLabelMadeInTheDesignerIsPreviewedPrintedSavedOnceUnderItsNameAndReopened() {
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
        // the row named [name] of the first group of the designer's labels (categoryRecyclerView) or widgets (widgetsRecyclerView)
        val row = { list: Int, name: String -> waitFor("$name listed") { designer.requireView().findViewById<RecyclerView>(list).getChildAt(0)
            ?.findViewById<RecyclerView>(R.id.innerRecyclerView)?.children?.firstOrNull { it.findViewById<TextView>(R.id.item)?.text?.toString() == name } } }
        val tool = { position: Int -> designer.requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView).apply { scrollToPosition(position) }
            .let { tools -> tap(waitFor("tool $position drawn") { tools.findViewHolderForAdapterPosition(position)?.itemView }) } }
        val labels = { designer.requireView().findViewById<RecyclerView>(R.id.categoryRecyclerView).getChildAt(0)
            .findViewById<RecyclerView>(R.id.innerRecyclerView).children.drop(1).map { it.findViewById<TextView>(R.id.item).text.toString() }.toList() }
        val knifeTexts = { designer.requireView().findViewById<ViewGroup>(R.id.canvas).let { c -> (0 until c.childCount).count { c.getChildAt(it) is KnifeText } } }
        // once the label is drawn, a Date widget on it: its format dialog opens, a time of a custom date, 9 o'clock picked
        val addDate = {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            tap(row(R.id.widgetsRecyclerView, context.getString(R.string.date)))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            ShadowDialog.getShownDialogs().last { it is DateTimeLabelItemEditDialog && it.isShowing }.apply {
                tap(findViewById(R.id.mRadioButtonTime))
                tap(findViewById(R.id.mRadioButtonCustom))
                findViewById<android.widget.TimePicker>(R.id.timePicker).hour = 9
            }.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Save (tool 8) as [name]
        val save = { name: String ->
            tool(8)
            val ask = dialogShowing(R.string.new_custom_label)
            val field = editTextIn(ask.window!!.decorView)!!
            tap(field)
            field.setText(name)
            tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        }
        addDate()

        // its preview (tool 9) prints it
        tool(9)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val preview = host.childFragmentManager.primaryNavigationFragment as PreviewCustomLabelFragment
        preview.requireView().apply { tap(findViewById(R.id.increment)) }.let { tap(it.findViewById(R.id.printButton)) }
        val request = TestLabelData.runPrint(context)
        assertTrue(request.labelBitmap!!.width > 0)
        assertEquals("EMU-2", request.printableBox.printerDevice?.deviceAddress)
        assertEquals(2, db.printReportDao().getPrintReportById(request.printableBox.reportId)!!.nbPrintedLabels)

        // back from the preview, the designer still shows the label, not saved yet: a new label asks first
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertTrue(host.childFragmentManager.primaryNavigationFragment === designer)
        assertEquals(1, knifeTexts())
        tap(row(R.id.categoryRecyclerView, context.getString(R.string.create_new_label)))
        tap(dialogShowing(R.string.unsaved_changes_message).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(1, knifeTexts())
        save("Allergy Card")
        assertEquals(listOf("Allergy Card"), waitFor("the saved label") { labels().takeIf { it.isNotEmpty() } })

        // a second new label under the same name is refused
        tap(row(R.id.categoryRecyclerView, context.getString(R.string.create_new_label)))
        addDate()
        save("Allergy Card")
        dialogShowing(R.string.name_not_available)
        // the store's templates (none uploaded yet): still the one
        assertEquals(listOf("Allergy Card"), db.agendaDao().fetchUnsyncedCustomLabelTemplate().map { it.name })

        // reopened (past the unsaved changes warning), the saved label stays in the designer with its Date widget
        tap(row(R.id.categoryRecyclerView, "Allergy Card"))
        tap(dialogShowing(R.string.unsaved_changes_message).getButton(DialogInterface.BUTTON_POSITIVE))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertTrue("the designer was left", host.childFragmentManager.primaryNavigationFragment === designer)
        assertEquals(1, knifeTexts())
        val date = designer.selectedTemplate!!.elements!!.single()
        assertEquals("time" to "date", date.style to date.option)
    }

    @Test
    fun aBatchFromTheKioskPrintsEachChosenItemsLabelItsNumberOfCopies() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-B")
        val chosen = mapOf("Ham Sub" to 2, "Tuna Sub" to 3, "Egg Sub" to 1)
        clubSubBatch(db, "b", chosen.toList())
        val activity = signedOnHome()
        val dialog = batchDialog(activity, "Club Sub")
        tap(dialog.findViewById(R.id.batchDialogPrintAll))

        // one print flow per item, the next one once the previous item's labels are out
        val printed = { chosen.keys.indices.mapNotNull { db.printReportDao().getPrintReportByItemID("b$it") } }
        val end = System.currentTimeMillis() + 30_000
        while (printed().size < chosen.size) {
            assertTrue("batch not printed", System.currentTimeMillis() < end)
            TestLabelData.runStartedPrint(context)
            Thread.sleep(50)
        }
        assertEquals(chosen, printed().associate { it.itemName to it.nbPrintedLabels })
    }

    @Test
    fun anItemRaisedAfterPrintAllFoundNoPrinterIsPrintedWithTheBatch() {
        val db = AppDatabase.getAppDatabase(context)
        val printer = TestLabelData.filePrinter(db, "EMU-BN")
        clubSubBatch(db, "bn", listOf("Ham Sub" to 1, "Tuna Sub" to 0))
        val activity = signedOnHome()
        val dialog = batchDialog(activity, "Club Sub")
        // Print All while the printer is off: the dialog says so; then the printer is back and Tuna Sub raised to one
        db.opsPrinterDeviceDao().disconnectConnectedDevices()
        tap(dialog.findViewById(R.id.batchDialogPrintAll))
        tap(dialogShowing(R.string.no_printer_connected).getButton(DialogInterface.BUTTON_NEGATIVE))
        db.opsPrinterDeviceDao().insert(printer)
        tap(waitFor("Tuna Sub in the batch") { dialog.findViewById<RecyclerView>(R.id.batchDialogBatchDetails).children
            .firstOrNull { it.findViewById<TextView>(R.id.itemBatchDetailsText).text.toString() == "Tuna Sub" } }.findViewById(R.id.itemBatchDetailsPlusButton))
        tap(dialog.findViewById(R.id.batchDialogPrintAll))

        val printed = { (0..1).mapNotNull { db.printReportDao().getPrintReportByItemID("bn$it") } }
        val end = System.currentTimeMillis() + 15_000
        while (printed().size < 2 && System.currentTimeMillis() < end) {
            TestLabelData.runStartedPrint(context)
            Thread.sleep(50)
        }
        assertEquals(mapOf("Ham Sub" to 1, "Tuna Sub" to 1), printed().associate { it.itemName to it.nbPrintedLabels })
    }

    /** The kiosk's "Club Sub" menu with a morning batch of [items] (name to copies); item i is stored as "$key$i". */
    private fun clubSubBatch(db: AppDatabase, key: String, items: List<Pair<String, Int>>) {
        TestLabelData.recipeItem(db, "menu-$key", "Club Sub")
        db.batchEntityDao().insert(NomeBatchEntity("batch-$key", "menu-$key", "Morning"))
        items.forEachIndexed { i, (name, copies) ->
            db.nomeItemDao().insert(NomeItem("$key$i", "$key$i", printName = name, displayName = name, variantParentName = name,
                labelTemplateId = "tpl-menu-$key", categoryId = "cat-menu-$key"))
            db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mi$key$i", "$key$i", "$key$i", "menu-$key"))
            db.batchDetailsDao().insert(NomeBatchDetailsEntity("bd$key$i", "batch-$key", "$key$i", "$key$i", printQuantity = copies))
        }
    }

    @Test
    fun previewInTheBatchDialogShowsTheItemsLabel() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.filePrinter(db, "EMU-BV")
        TestLabelData.recipeItem(db, "menu-bv", "Club Sub")
        db.batchEntityDao().insert(NomeBatchEntity("batch-bv", "menu-bv", "Morning"))
        db.batchDetailsDao().insert(NomeBatchDetailsEntity("bd-bv", "batch-bv", "vp-menu-bv", "vp-menu-bv", printQuantity = 2))
        val activity = signedOnHome()
        val dialog = batchDialog(activity, "Club Sub")
        tap(waitFor("the item's name in the batch") { dialog.findViewById<View>(R.id.itemBatchDetailsText)?.takeIf { isDrawn(it) } })
        val label = TestLabelData.runPrint(context).labelBitmap!!

        val shown = shownPreview(activity)
        assertEquals(TestLabelData.darkPixels(label, 0 until label.height), TestLabelData.darkPixels(shown, 0 until shown.height))
    }

    @Test
    fun onePrintTapOnAStationPrinterGivesOneReportAndOnePrinterJob() {
        val db = AppDatabase.getAppDatabase(context)
        TestLabelData.recipeItem(db, "menu-o", "Veggie Sub")
        val printer = StandInPrinter(9100)
        val service = TestLabelData.printerService(context)
        try {
            TestLabelData.addStationByAddress(context, db, printer.host, SIZE)
            val activity = signedOnHome()
            tap(TestLabelData.kioskTile(activity, "Veggie Sub"))
            tap(TestLabelData.recipeScreen(activity).requireView().findViewById(R.id.btnPrint))
            val asked = printer.statusQueries
            // the printer busy with another terminal while the print asks its status; then, once it has answered, the
            // app busy for over a second (a slow device) before it reads the answer
            java.net.Socket(printer.host, printer.port).use { TestLabelData.runPrint(context) }
            val end = System.currentTimeMillis() + 10_000
            while (printer.statusQueries == asked) assertTrue("status not asked", System.currentTimeMillis() < end).also { Thread.sleep(10) }
            Thread.sleep(1_500)

            assertEquals(1, waitFor("the print report") { db.printReportDao().getPrintReportsByShelfLife(0, "vp-menu-o").takeIf { it.isNotEmpty() } }.size)
            waitFor("the printer's job") { printer.takeJob(20) }
            assertEquals(1, printer.allJobs.size)
        } finally {
            printer.close()
            service.destroy()
        }
    }
}
