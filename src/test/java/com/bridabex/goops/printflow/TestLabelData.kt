package com.bridabex.goops.printflow

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import com.bridabex.goops.isDrawn
import com.bridabex.goops.pick
import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.waitFor
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeRecipe
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.printer.PrinterModel
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.queue.PrintQueue
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.galvator.boha.usbprinterlib.client.PrinterProxy
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import transact.boha.printer.service.PrinterService
import java.io.File

/** Menu data as the portal sync stores it and the app's file printer as its printer set-up stores it, for label print tests. */
object TestLabelData {
    const val TEMPLATE = """{"name":"Day dot","size":{"width":2,"height":2,"unit":"in"},
        "elements":[{"id":1,"type":"text","value":"Label","alternate_x":0.1,"alternate_y":0.1,"width":1.8,"height":0.4,"fontSize":12}]}"""

    fun filePrinter(db: AppDatabase, address: String, prepping: Boolean = false) = OpsPrinterDevice("File Printer", address, "File Printer", "CONNECTED",
        "EMULATOR", PrinterType.emulatorPrinterType.id, networkMacAddress = null).apply {
        trays.add(OpsPrinterDevice.Tray("$address-1", true, isDefaultForPrepping = prepping, isDefaultForLabeling = true))
        db.opsPrinterDeviceDao().insert(this)
    }

    /**
     * A menu of store 1001 (the store of [com.bridabex.goops.signOnTerminalOfStore1001]) with one labelled item, in the
     * menu's category "Subs", listed on the menu at [price] US dollars if given.
     */
    fun menuItem(db: AppDatabase, menuId: String, name: String, price: Float? = null): NomeItem {
        db.nomeMenuDao().insert(NomeMenu(menuId, "Lunch").apply { storeNumber = "1001" })
        db.nomeCategoryDao().insert(NomeCategory("cat-$menuId", "Subs"))
        db.nomeMenuCategoryAssocDao().insert(NomeMenuCategoryAssoc(menuId, "cat-$menuId", 1))
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-$menuId", "Day dot", json = TEMPLATE))
        val item = NomeItem("vp-$menuId", "vp-$menuId", printName = name, displayName = name, variantParentName = name,
            labelTemplateId = "tpl-$menuId", categoryId = "cat-$menuId", shelfLifeHours = 4f)
        db.nomeItemDao().insert(item)
        db.nomeMenuItemAssocDao().insert(NomeMenuItemAssoc("mi-$menuId", item.id, item.variantParentId, menuId, price, price?.let { "USD" }))
        return item
    }

    /** [menuItem] made of one recipe (its item-recipe link given or plain). */
    fun recipeItem(db: AppDatabase, menuId: String, name: String, link: NomeItemRecipeAssoc? = null): NomeItem = menuItem(db, menuId, name).also { item ->
        db.nomeRecipeDao().insert(NomeRecipe("r-$menuId", displayName = name, netWeightUom = "g"))
        db.nomeItemRecipeAssocDao().insert(link ?: NomeItemRecipeAssoc("ira-$menuId", "r-$menuId", itemId = item.variantParentId))
    }

    /** [recipeItem] whose recipe comes in the sizes [sizes] (such as "200 g"), in that order. */
    fun sizedItem(db: AppDatabase, menuId: String, name: String, vararg sizes: String): NomeItem = recipeItem(db, menuId, name).also { item ->
        sizes.forEachIndexed { i, size ->
            db.nomeItemRecipeSizeAssocDao().insert(NomeItemRecipeSizeAssoc("size$i-$menuId", "r-$menuId", item.variantParentId, "ira-$menuId",
                name = size, displayOrder = i))
        }
    }

    /** The view of the recipe screen [screen] that shows [text], once its window draws it. */
    fun drawnText(screen: RecipeFragment, text: String): View = waitFor("$text drawn on the recipe screen") {
        ArrayList<View>().also { screen.requireView().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull { (it as? TextView)?.text?.toString() == text && isDrawn(it) }
    }

    /** Home's tile 8 (the kiosk) opened as its tap opens it; returns the tile that its item grid draws for [item]. */
    fun kioskTile(activity: SubOpsMainActivity, item: String): View {
        activity.selectItem(8, false)
        return tileIn(activity, item)
    }

    /** The tile that the kiosk's item grid draws for [item], once drawn. */
    fun tileIn(activity: SubOpsMainActivity, item: String): View = waitFor("$item drawn in the kiosk grid") {
        activity.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.itemName)?.text?.toString() == item }
    }

    /** The recipe (print panel) dialog that a tap on an item tile opened. */
    fun recipeScreen(activity: SubOpsMainActivity): RecipeFragment = waitFor("the recipe screen") {
        (activity.supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as? RecipeFragment)
            ?.takeIf { it.view?.findViewById<View>(R.id.btnPrint)?.isShown == true }
    }

    /** The next print flow a screen started, if any: its request, after running it (PrintActivity) to the printer. */
    fun runStartedPrint(context: Context): PrintRequest? {
        shadowOf(Looper.getMainLooper()).idle()
        var intent = shadowOf(context as Application).nextStartedActivity
        while (intent != null && intent.component?.className != PrintActivity::class.java.name) intent = shadowOf(context).nextStartedActivity
        if (intent == null) return null
        val request = PrintQueue.dequeue()!!
        PrintQueue.enqueue(request)
        Robolectric.buildActivity(PrintActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return request
    }

    fun runPrint(context: Context): PrintRequest {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            runStartedPrint(context)?.let { return it }
            assertTrue("no print started", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /** Runs the print flow a screen started to the file printer and reads back the label it printed (the PNG it wrote). */
    fun printedLabel(context: Context): Bitmap {
        val files = File(com.bridabex.media.utilities.Utilities.getBohaDownloadDirectory(context))
        val before = files.listFiles().orEmpty().toSet()
        runPrint(context)
        val png = files.listFiles()!!.single { it.name.endsWith(".png") && it !in before }.readBytes()
        return BitmapFactory.decodeByteArray(png, 0, png.size)
    }

    /** The dark pixels of [label] in the rows [rows]. */
    fun darkPixels(label: Bitmap, rows: IntRange) = rows.sumOf { y ->
        (0 until label.width).count { x -> label.getPixel(x, y).let { Color.alpha(it) > 127 && Color.red(it) + Color.green(it) + Color.blue(it) < 384 } }
    }

    /** The printer service app's stand-in, installed and bound where the printer library's proxy binds it. */
    fun printerService(context: Context): ServiceController<PrinterService> {
        val pkg = PrinterProxy.SERVICE_PACKAGE
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        val service = Robolectric.buildService(PrinterService::class.java).create()
        val component = ComponentName(pkg, PrinterProxy.SERVICE_CLASS)
        shadowOf(context as Application).setComponentNameAndServiceForBindServiceForIntent(
            Intent().setComponent(component), component, service.get().onBind(Intent()))
        return service
    }

    /**
     * A station printer added by its address as a user adds it: the app's printer start (now that the service is
     * installed), then Settings' printer connection (the call its row makes: the print flow's printer step): add
     * printer, the station model as the sync stores it, add by address, [host], then on the result page the label
     * size [size], what [onResultPage] does on that page, and OK.
     */
    fun addStationByAddress(context: Context, db: AppDatabase, host: String, size: String, onResultPage: (View) -> Unit = {}): OpsPrinterDevice {
        (context as SubWayApplication).setupPrinter()
        db.printerModelDao().insert(PrinterModel("pm-station", "Boha Station"))
        db.printerTypeDao().insert(PrinterType("pt-station", "Station printer", "pm-station", 1, 4.0, 40.0, true))
        PrintActivity.triggerPrintRequest(context, PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter), object : PrintCallback {})
        val activity = Robolectric.buildActivity(PrintActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(PrinterDialogParentFragment::class.java.simpleName)!!.requireView()
        tap(dialog.findViewById(R.id.leftButton))
        val models = waitFor("the printer models") { shadowOf(context).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.printerModelRecyclerView) }
        tap(waitFor("the station model listed") { models.children.firstOrNull { it.findViewById<TextView>(R.id.printerTypeText).text.toString() == "Station printer" } })
        tap(dialog.findViewById(R.id.add_printer_by_ip_text))
        type(dialog.findViewById(R.id.ip_text_edit), host)
        tap(dialog.findViewById(R.id.setUpPrinter))
        val rows = waitFor("the result page") { dialog.findViewById<RecyclerView>(R.id.printerGridView)?.takeIf { it.childCount > 0 } }
        pick(rows.getChildAt(0).findViewById(R.id.labelSizeSpinner), size)
        onResultPage(dialog)
        tap(dialog.findViewById(R.id.rightButton))
        assertTrue("printer set-up still open", activity.isFinishing)
        return db.opsPrinterDeviceDao().getAll().single { it.printerTypeId == "pt-station" }
    }
}
