/*
 * Turns prepping, thawing, timer, nutrition and item data into label bitmaps for printing, and
 * builds the PrintableBox that the print flow uses for timers. Template-driven labels load a
 * LabelTemplateModel from the database or a bundled JSON asset and bind each element to the item
 * through a LabelEntityModel. drawLabel then sizes a RelativeLayout canvas, grows continuous
 * labels to fit their text, draws each element and snapshots the canvas. Fixed-layout labels
 * instead inflate an XML layout, fill its TextViews and ImageViews, and snapshot it through one of
 * several bitmap helpers. Which layout, template file and size apply depends on the current tenant
 * key, shared preferences and the label-size checks in Utilities, all read at draw time.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.AlignmentSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.entity.LabellingViewModelValuesFactory
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.TimersPrintItem
import com.bridabex.goops.entity.TimersPrintableData
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.nutritionInfo.NutritionPanel
import com.bridabex.goops.nutritionFacts.viewgroups.CircleKLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.NutritionFactsStandardLinear
import com.bridabex.goops.nutritionFacts.viewgroups.NutritionFactsStandardVertical
import com.bridabex.goops.nutritionFacts.viewgroups.NutritionalFactStandardTabular
import com.bridabex.goops.nutritionFacts.viewgroups.QrLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.SevenElevenAddOnsLabel
import com.bridabex.goops.nutritionFacts.viewgroups.SevenElevenEBTLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.SevenElevenLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.SfsgLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.SfsgPrePrintedLabelView
import com.bridabex.goops.nutritionFacts.viewgroups.SimplifiedMGMLabelView
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.FontedTextView
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.VerticalTextView
import com.bridabex.goops.utilities.addHours
import com.bridabex.goops.utilities.addMinutes
import com.bridabex.goops.utilities.convertTo12HourString
import com.bridabex.goops.utilities.convertTo24HourString
import com.bridabex.goops.utilities.formatDayOfWeekDefaults
import com.bridabex.goops.utilities.formatToMMDD
import com.bridabex.goops.utilities.formatToMMDDYY
import com.bridabex.goops.utilities.formatToSmallLabelDefaults
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.utilities.isNotEqual
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.math.BigDecimal
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The Context passed in serves inflation, string resources, preferences and database access. The
 * nullable view fields below persist between calls on the same instance, so a view returned again
 * by a getter still holds whatever the previous call wrote into it.
 */
class PrintLabelsManager(val context: Context) {

    private var mNutritionalCircleKLabelView: CircleKLabelView? = null

    private var mNutritionalEBTLabelView: SevenElevenEBTLabelView? = null
    private var mSevenElevenAddsOnLabelView: SevenElevenAddOnsLabel? = null
    private var mNutritionalLabelView: SevenElevenLabelView? = null
    private var mSfsgNutritionalLabelView: SfsgLabelView? = null
    private var mSfsgPrePrintedLabelView: SfsgPrePrintedLabelView? = null
    private var aWSmallLabelView: ViewGroup? = null
    private var mSmallLabelView: ViewGroup? = null
    private var mMtoLabelView: ViewGroup? = null
    private var mNameOnlyLabelView: ViewGroup? = null
    private var m2x1ImageViewGroup: ViewGroup? = null
    private var m2x1TextViewGroup: ViewGroup? = null
    /**
     * Pixel width and height that print2x1 scales its QR bitmap to. The 2:1 ratio matches the
     * bitmap it scales from, which is made twice as wide as the captured view.
     */
    private val labelOneInchDimension = intArrayOf(380, 190)
    private var goLabelView: ViewGroup? = null

    /**
     * Inflates the default layout only when goLabelView is null. For drawTimerLabelForGoOrAv and
     * drawPreppingLabelForGoOrAv, that happens only when their own inflate cast gave null. The
     * nested getGoLabelView read finds the field already set and returns it, and the bitmap that
     * generateBitmapFromView makes from it is dropped.
     */
    private val getGoLabelView: ViewGroup?
        get() {
            if (goLabelView == null) {
                goLabelView = inflater.inflate(R.layout.golabel_print_view, null, false) as? ViewGroup
                getGoLabelView?.let {
                    Utilities.generateBitmapFromView(it)
                }
            }
            return goLabelView
        }
    /**
     * Inflated once and then reused, since nothing in this class resets aWSmallLabelView.
     * printAwPreppingLabel writes into the same view on every call, and any text it does not set
     * keeps the previous call's value.
     */
    private val getAWSmallLabelView: ViewGroup?
        get() {
            if (aWSmallLabelView == null) {
                aWSmallLabelView = inflater.inflate(R.layout.golabel_print_view_aw_small_label, null, false) as? ViewGroup
            }
            return aWSmallLabelView
        }

    /**
     * The accuPrintBriefLabelSize preference picks the layout only when the field is null: "1"
     * gives the extra-small layout and any other value the small one. drawSmall reassigns the
     * field on each call, so on that path the preference is re-read every time.
     */
    private val getMSmallLabelView: ViewGroup?
        get() {
            if (mSmallLabelView == null) {
                mSmallLabelView = if (AppSharedPreferences.getInstance(context).accuPrintBriefLabelSize == "1") {
                    inflater.inflate(R.layout.adprinter_x_small_view, null, false) as? ViewGroup
                } else {
                    inflater.inflate(R.layout.adprinter_small_view, null, false) as? ViewGroup
                }
            }
            return mSmallLabelView
        }

    /**
     * Read right after printMtoLabel reassigns mMtoLabelView, so it inflates only when that
     * assignment left the field null.
     */
    private val getMMtoLabelView: ViewGroup?
        get() {
            if (mMtoLabelView == null) {
                mMtoLabelView = inflater.inflate(R.layout.adprinter_mto_view, null, false) as? ViewGroup
            }
            return mMtoLabelView
        }
    /**
     * Same pattern: printNameOnly reassigns the field just before reading it through this getter.
     */
    private val getMNameOnlyLabelView: ViewGroup?
        get() {
            if (mNameOnlyLabelView == null) {
                mNameOnlyLabelView = inflater.inflate(R.layout.adprinter_name_only_view, null, false) as? ViewGroup
            }
            return mNameOnlyLabelView
        }
    /**
     * print2x1 reassigns m2x1ImageViewGroup on every call and then reads this getter twice, once
     * to find the ImageView and once to snapshot the group. Both reads return that same view.
     */
    private val getM2x1ImageViewGroup: ViewGroup?
        get() {
            if (m2x1ImageViewGroup == null) {
                m2x1ImageViewGroup = inflater.inflate(R.layout.ad_print_image_view, null, false) as? ViewGroup
            }
            return m2x1ImageViewGroup
        }

    /**
     * Nothing in this class reassigns m2x1TextViewGroup, so one inflated text layout serves every
     * print2x1 call and each call overwrites its text.
     */
    private val getM2x1TextViewGroup: ViewGroup?
        get() {
            if (m2x1TextViewGroup == null) {
                m2x1TextViewGroup = inflater.inflate(R.layout.ad_print_veritcal_text_view, null, false) as? ViewGroup
            }
            return m2x1TextViewGroup
        }

    private val uiScope = CoroutineScope(Dispatchers.Main)
    private val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
        CrashlyticsManagerGoOps.recordExceptionIfBetaBuild(exception)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val defaultLabelWidthSupported: Float = 2.19f
    private val defaultLabelHeightSupported: Float = 2.2f

    /**
     * Picks the renderer for a prepping box. The tenant matched by a_w_tenant_id always gets the
     * template-based small label. Otherwise labelType 0 gives the fixed small layout and any other
     * value the template-based medium label. printableBox.entity must be a
     * PreppingThawingPrintItem, because the unchecked cast throws ClassCastException for anything
     * else.
     */
    fun drawPreppingLabelForAccuPrinter(printableBox: PrintableBox, labelType: Int): Bitmap? {
        val item = printableBox.entity as PreppingThawingPrintItem
        // The trailing == true makes a missing tenant or key count as false.
        val isAw = TenantManagerGoOps.currentTenant(context)?.key?.equals(context.getString(R.string.a_w_tenant_id), ignoreCase = true) == true
        return if (isAw) {
            this.drawAwSmallLabel(printableBox)
        } else {
            when (labelType) {
                0 -> this.drawSmall(item)
                1 -> this.drawMedium(printableBox)
                else -> this.drawMedium(printableBox)
            }
        }
    }

    /**
     * Reinflates the small layout on every call so a changed accuPrintBriefLabelSize takes effect.
     * It then fills the title, subtitle and discard time and snapshots the view. Returns null only
     * when the layout cannot be cast to ViewGroup.
     */
    private fun drawSmall(item: PreppingThawingPrintItem): Bitmap? {
        mSmallLabelView = if (AppSharedPreferences.getInstance(context).accuPrintBriefLabelSize == "1") {
            inflater.inflate(R.layout.adprinter_x_small_view, null, false) as? ViewGroup
        } else {
            inflater.inflate(R.layout.adprinter_small_view, null, false) as? ViewGroup
        }

        val dateTime = item.dateTime

        getMSmallLabelView?.let { viewMain ->
            val tvTitle = viewMain.findViewById<TextView>(R.id.tvTitle)
            val tvSubTitle = viewMain.findViewById<TextView>(R.id.tvSubTitle)
            val tvDateTime = viewMain.findViewById<TextView>(R.id.tvDateTime)

            // setupSmallTitle returns title and subtitle joined by a line break, and the same text
            // goes into both views. With a null itemName both views keep the text they were
            // inflated with.
            item.itemName?.let {
                val name = setupSmallTitle(it)
                tvTitle.text = name
                tvSubTitle.text = name
            }

            // The offset is in hours, parsed from printingString by getDiscardValue, which gives
            // 72 when there is no discard entry. A null printingString leaves the date view as
            // inflated.
            item.printingString?.let {
                val offset = getDiscardValue(it)
                setupSmallLabelDate(tvDateTime, offset, dateTime)
            }

            return Utilities.generateBitmapFromView(viewMain)
        }
        return null
    }

    /**
     * Binds one template element to the timer. The element and each composite child get a
     * LabelEntityModel with id parentId + 1 whose selectedEntity is the TimersPrintItem, and the
     * children copy the parent's font settings. The new id is returned so configureElementsType
     * can chain it: starting from 0, three plain elements get ids 1, 2 and 3.
     */
    private fun addTimersLabelItemModel(
        parent: LabelItemModel,
        parentId: Int,
        entity: TimersPrintItem
    ): Int {
        val entityId = parentId + 1
        val labelEntity = LabelEntityModel(entityId, "timer", "timer")
        parent.apply {
            entityType = "timer"
            labelEntity.selectedEntity = entity
            this.entity = labelEntity
            isEntityItem = true

            // Composite children share the parent's entity id, but each gets its own
            // LabelEntityModel instance. A child lacking a uuid is given a random one, and an
            // existing uuid is kept.
            compositeFields?.forEach { compositeElement ->
                if (compositeElement.uuid == null) compositeElement.uuid = UUID.randomUUID()
                    .toString()
                compositeElement.apply {
                    isEntityItem = true
                    entityType = "timer"
                    val extraEntity = LabelEntityModel(entityId, "timer", "timer")
                    extraEntity.selectedEntity = entity
                    this.entity = extraEntity
                    font = parent.font
                    newFont = parent.newFont
                    fontSize = parent.fontSize
                    isCustomFont = parent.isCustomFont
                }
            }
        }

        return entityId
    }

    /**
     * Builds the PrintableBox for a timer label in this order: resolve a template (from the
     * database when reading timers from the portal, else from a bundled asset), flag one-inch
     * labels, then bind every element to a menu item or the timer. timersData and labelCustomData
     * are then filled from the menu item and size key found while binding. A null timerInfo
     * returns the bare initial box with no template.
     */
    fun getTimersPrintableData(timerInfo: TimerInfo?, isPreview: Boolean): PrintableBox {
        // Set to true by the callback given to getLabelTemplateModel. That callback fires for
        // database templates under two inches wide and for the a_w_tenant_id tenant's bundled
        // template.
        var oneInchLabel = false

        val printableBox = generateInitialPrintableBox(isPreview, timerInfo)
        if (timerInfo == null) return printableBox

        val nomeLabelTemplateDao =
            AppDatabase.getAppDatabase(context)
                .nomeLabelTemplateDao()

        val timerName = getTimerName(this, timerInfo)

        val timersPrintItem = TimersPrintItem(
            timerInfo, timerName
        )

        val nomeLabelTemplate =
            getLabelTemplate(timerInfo, nomeLabelTemplateDao)

        val jsonElement = nomeLabelTemplate?.json

        // The label date is the timer's start time, or the current time when the timer or its
        // start date is missing.
        val date = timerInfo.timer?.startDate?.time ?: System.currentTimeMillis()
        printableBox.date = Date(date)

        var nomeItemAssoc: NomeItem? = null
        var sizeKey: String? = null
        // Element ids are numbered from here, so the first bound element gets id 1.
        val parentId = 0

        val labelTemplate = getLabelTemplateModel(
            timerInfo,
            jsonElement
        ) { oneInchLabel = true }

        printableBox.labelTemplate = labelTemplate
        // configureElementsType attaches entities to these same element objects, so the template
        // stored on the box is the bound one.
        labelTemplate?.elements?.let { elements ->
            val (associatedItem, associatedSizeKey) =
                configureElementsType(timerInfo, nomeItemAssoc, sizeKey, parentId, timersPrintItem, elements)
            nomeItemAssoc = associatedItem
            sizeKey = associatedSizeKey
        }

        printableBox.labelTemplate = labelTemplate
        printableBox.labelTemplateId = nomeLabelTemplate?.id
        printableBox.oneInchLabel = oneInchLabel
        // Both values stay null when no element is a menu-type extension, because
        // configureElementsType changes them only inside that branch.
        printableBox.timersData = TimersPrintableData(nomeItemAssoc, sizeKey)
        printableBox.labelCustomData =
            LabellingViewModelValuesFactory.initLabelingViewModelGetValues(context, nomeItemAssoc, sizeKey)

        return printableBox
    }

    /**
     * Starting box for timers: one copy, not a reprint, no printer chosen yet, a fresh uuid, the
     * current time and an empty LabelCustomData. getTimersPrintableData later overwrites the date
     * and the template fields.
     */
    private fun generateInitialPrintableBox(isPreview: Boolean, timerInfo: TimerInfo?): PrintableBox {
        return PrintableBox(
            uuid = UUID.randomUUID(),
            isReprint = false,
            isPreview = isPreview,
            date = Date(),
            printerDevice = null,
            entity = timerInfo,
            copies = 1,
            labelTemplate = null,
            labelCustomData = LabelCustomData(),
            reportId = null,
            printableModule = OpsPrinterDevice.PrintableModule.Timers)
    }

    /**
     * When connected to the portal, the timer name is used as stored. Otherwise setupTitleName
     * splits it into title and subtitle, and toString drops the spans. A one-word name therefore
     * comes back followed by a lone line break.
     */
    private fun getTimerName(manager: PrintLabelsManager, timerInfo: TimerInfo): String {
        return if (Flavor.isConnectedToPortal) {
            timerInfo.name
        } else {
            manager.setupTitleName(timerInfo.name).toString()
        }
    }

    /**
     * Returns a database template only when connected to the portal with readTimersFromPortal on.
     * It uses the timer's own labelTemplateId if non-empty, else the first template assigned to
     * timers. In every other case it returns null, which sends getLabelTemplateModel to the
     * bundled assets.
     */
    private fun getLabelTemplate(timerInfo: TimerInfo, nomeLabelTemplateDao: NomeLabelTemplateDao): NomeLabelTemplate? {
        var labelTemplateId: String? = null

        // A null result from the DAO becomes an empty list, so firstOrNull below yields null
        // rather than throwing.
        val allLabelsAssociableWithTimersPortal: MutableList<NomeLabelTemplate> =
            nomeLabelTemplateDao.getAllLabelsAssignedToTimers().orEmpty().toMutableList()

        if (Flavor.isConnectedToPortal && UserDefaultManager.readTimersFromPortal) {
            labelTemplateId = when {
                timerInfo.labelTemplateId.isNullOrEmpty() -> {
                    val toLabelTemplate = allLabelsAssociableWithTimersPortal.firstOrNull()
                    toLabelTemplate?.id
                }

                else -> {
                    timerInfo.labelTemplateId
                }
            }
        }

        return when {
            Flavor.isConnectedToPortal && UserDefaultManager.readTimersFromPortal -> {
                nomeLabelTemplateDao.getLabelTemplateById(labelTemplateId)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Resolves the template model in priority order: the database JSON when present, otherwise a
     * bundled asset chosen by tenant and label size. onOneInchLabel fires for database templates
     * narrower than two inches and for the a_w_tenant_id tenant. It does not fire in the generic
     * 1x1 branch, which only adjusts the size. Returns null when getAssetsJSON returns null for
     * the chosen asset.
     */
    private fun getLabelTemplateModel(
        timerInfo: TimerInfo,
        jsonElement: String?,
        onOneInchLabel: () -> Unit
    ): LabelTemplateModel? {
        var labelTemplate: LabelTemplateModel? = null
        when {
            jsonElement != null -> {
                labelTemplate = Utilities.getLabelTemplateModel(jsonElement)
                // templates narrower than 2 inches are printed as one inch labels
                val width = labelTemplate?.size?.width ?: BigDecimal.valueOf(2)
                // For example, a width of 1.2 fires the callback. A missing size or width defaults
                // to 2, which does not, since the test is strictly less than.
                if (width < BigDecimal.valueOf(2)) {
                    onOneInchLabel()
                }
            }

            else -> {
                val tenantKey = TenantManagerGoOps.currentTenant(context)?.key
                // String?.equals returns false for a null key, so a tenant without a key falls
                // through to the generic branch.
                val isAw = tenantKey.equals(
                    context.getString(R.string.a_w_tenant_id), ignoreCase = true
                )
                when {
                    isAw -> {
                        onOneInchLabel()
                        val resJson = JsonFileManager.getAssetsJSON("timers1Inch.json", context)
                        if (resJson != null) labelTemplate = Utilities.getLabelTemplateModel(resJson)
                        if (labelTemplate != null) {
                            // The one-inch asset is laid out on a 2 by 2 inch size, while the box
                            // is still flagged as a one-inch label.
                            labelTemplate.size = LabelSizeModel("2", "2", "in")
                        }
                    }

                    // For the tenant matched by this second tenant-id check, timers2Inch.json is
                    // the default. Five known timer template ids each select a bundled JSON named
                    // after the id; for example "1.2x1.1-made-useThru" loads
                    // "1.2x1.1-made-useThru.json". Any other id keeps the default.
                    tenantKey.equals(context.getString(R.string.gate_petroleum_tenant_id), ignoreCase = true) -> {
                        var templateJsonFileName = "timers2Inch.json"

                        when (timerInfo.timerTemplate.labelTemplateId) {
                            "1.2x1.1-prepped-discard",
                            "1.2x1.1-made-useThru",
                            "1.2x1.1-madeAt-discard",
                            "1.2x1.1-prepped-discard_expiry",
                            "1.2x1.1-ready-mustUseBy" -> {
                                templateJsonFileName =
                                    timerInfo.timerTemplate.labelTemplateId + ".json"
                            }
                        }

                        val resJson = JsonFileManager.getAssetsJSON(templateJsonFileName, context)
                        if (resJson != null) labelTemplate = Utilities.getLabelTemplateModel(resJson)

                    }

                    else -> {
                        when {
                            // The 1x1 branch uses the portal-sized timer asset. Its size is
                            // replaced by 2 by 2 inches only when the default prepping printer's
                            // type is "GOLABELBLE".
                            Utilities.is1x1InchLabel() -> {
                                labelTemplate = getLabelModelTimers
                                when (OpsPrinterDevice.getPreppingDefaultPrinter()?.type) {
                                    "GOLABELBLE" -> {
                                        if (labelTemplate != null) labelTemplate.size =
                                            LabelSizeModel(
                                                "2",
                                                "2",
                                                "in"
                                            )
                                    }
                                }
                            }

                            else -> {
                                val resJson = JsonFileManager.getAssetsJSON("timers2Inch.json", context)
                                if (resJson != null) labelTemplate = Utilities.getLabelTemplateModel(resJson)
                            }
                        }
                    }
                }
            }
        }
        return labelTemplate
    }

    /**
     * Binds each template element to a data source and reports the menu item and size key it
     * settled on. Elements that are not menu-type extensions always get the timer. Menu-type
     * elements try, in order: the menu item already bound, the first variant of
     * timerInfo.menuItemId, or, without a menu item id, the item named by the brand template's
     * assignment. Whenever a lookup finds nothing, the element falls back to the timer. Once
     * found, a menu item is reused for later elements without another query.
     */
    private fun configureElementsType(
        timerInfo: TimerInfo,
        nomeItemAssoc: NomeItem?,
        sizeKey: String?,
        parentId: Int,
        timersPrintItem: TimersPrintItem,
        elements: List<LabelItemModel>
    ): Pair<NomeItem?, String?> {
        // Local copies of the inputs: the menu item bound for one element carries over to the
        // next, and nextParentId chains the id each binding returns.
        var boundNomeItem = nomeItemAssoc
        var boundSizeKey = sizeKey
        var nextParentId = parentId
        elements.forEach { element ->
            when {
                // CustomLabelsManager decides which element types count as menu types. A null type
                // goes to the timer branch.
                element.type?.let { with(CustomLabelsManager) { it.checkIsMenuTypeExtension() } } == true -> {
                    val menuItemId = timerInfo.menuItemId
                    when {
                        // With a menu item id, the variant list is queried only while no item is
                        // bound yet. Its first entry is used, and an empty or null list leaves the
                        // element on the timer.
                        menuItemId != null -> {
                            when {
                                boundNomeItem != null -> nextParentId = addNomeItemEntity(element, nextParentId, boundNomeItem!!)
                                else -> {
                                    val nomeItemAssocs =
                                        AppDatabase.getAppDatabase(context)
                                            .nomeItemDao().getVariantList(
                                                menuItemId
                                            )
                                    boundNomeItem = nomeItemAssocs?.firstOrNull()
                                    when {
                                        boundNomeItem != null -> nextParentId = addNomeItemEntity(element, nextParentId, boundNomeItem!!)
                                        else -> {
                                            nextParentId = addTimersEntity(
                                                element,
                                                nextParentId,
                                                timersPrintItem
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            // When either key is missing, values from the brand template's
                            // associations are written into timerInfo.timer: menu item id, item
                            // key, size key and variant parent. A missing association writes
                            // nulls, and a null brandTemplateId skips the whole block.
                            if (timerInfo.itemKey == null || timerInfo.itemVariantParentKey == null) {
                                timerInfo.timerTemplate.brandTemplateId?.let { templateId ->
                                    val dao =
                                        AppDatabase.getAppDatabase(context)
                                            .brandTimerNomeItemAssocDao()
                                    val brandTimerNomeItemAssoc =
                                        dao.getBrandTimer(templateId)
                                    timerInfo.timer?.menuItemId =
                                        brandTimerNomeItemAssoc?.variantParentId

                                    val assignedItemAssocDao =
                                        AppDatabase.getAppDatabase(context)
                                            .timerAssignedItemAssocDao()
                                    val timerAssignedItemAssoc =
                                        assignedItemAssocDao.getTimerItemAssocByTimer(
                                            templateId
                                        )
                                    timerInfo.timer?.itemKey =
                                        timerAssignedItemAssoc?.itemKey
                                    timerInfo.timer?.sizeKey =
                                        timerAssignedItemAssoc?.sizeKey
                                    timerInfo.timer?.itemVariantParentKey =
                                        timerAssignedItemAssoc?.variantParentId
                                }
                            }

                            // Set for every menu-type element of this branch, even when no menu
                            // item is found below.
                            boundSizeKey = timerInfo.sizeKey

                            // timer templates by item and itemSize assoc
                            if (timerInfo.itemKey != null && timerInfo.timerTemplate.brandTemplateId != null && timerInfo.itemVariantParentKey != null) {
                                // All three keys must be present to look up the item assignment.
                                // The apply block runs even when the DAO returns null, which is
                                // why null is tested inside it.
                                AppDatabase.getAppDatabase(context)
                                    .timerAssignedItemAssocDao()
                                    .getTimerAssignedItemAssocByKeys(
                                        timerInfo.timerTemplate.brandTemplateId!!,
                                        timerInfo.itemKey!!,
                                        timerInfo.itemVariantParentKey!!
                                    ).apply {
                                        // With an assignment found, a menu item already bound is
                                        // reused. Otherwise the item is loaded by the assignment's
                                        // itemKey and variantParentId, and a missing item falls
                                        // back to the timer entity.
                                        if (this != null) {
                                            when {
                                                boundNomeItem != null -> nextParentId = addNomeItemEntity(element, nextParentId, boundNomeItem!!)
                                                else -> {
                                                    boundNomeItem =
                                                        AppDatabase.getAppDatabase(context)
                                                            .nomeItemDao()
                                                            .getItemById(
                                                                itemKey, variantParentId
                                                            )
                                                    when {
                                                        boundNomeItem != null -> nextParentId = addNomeItemEntity(element, nextParentId, boundNomeItem!!)
                                                        else -> {
                                                            nextParentId =
                                                                addTimersEntity(
                                                                    element,
                                                                    nextParentId,
                                                                    timersPrintItem
                                                                )
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            nextParentId = addTimersEntity(
                                                element,
                                                nextParentId,
                                                timersPrintItem
                                            )
                                        }
                                    }
                            } else {
                                nextParentId = addTimersEntity(
                                    element,
                                    nextParentId,
                                    timersPrintItem
                                )
                            }
                        }
                    }
                }

                else -> {
                    nextParentId = addTimersEntity(
                        element,
                        nextParentId,
                        timersPrintItem
                    )
                }
            }
        }

        return Pair(boundNomeItem, boundSizeKey)
    }

    private fun addTimersEntity(
        element: LabelItemModel,
        itemId: Int,
        timersPrintItem: TimersPrintItem
    ): Int {
        return addTimersLabelItemModel(
            element,
            itemId,
            timersPrintItem
        )
    }

    /**
     * Attaches the menu item through CustomLabelsManager's addMenuItemEntity extension. Its
     * returned id becomes the next parent id, as with addTimersEntity.
     */
    private fun addNomeItemEntity(
        element: LabelItemModel,
        itemId: Int,
        nomeItemAssoc: NomeItem
    ): Int {
        return with(CustomLabelsManager) { element.addMenuItemEntity(
            itemId,
            nomeItemAssoc
        ) }
    }

    /**
     * Renders a timer label, returning null in demo mode or when the entity is not a TimerInfo.
     * 1x1 labels go through drawLabel and so rely on printableBox.labelTemplate already being set,
     * as getTimersPrintableData does. Other sizes inflate a fixed layout chosen by the first
     * matching check among 2x0.8 inch, 55x22 mm and 2x1 inch, else the default layout. The title,
     * rows, weekday and side text are filled in before the view is snapshotted.
     */
    fun drawTimerLabelForGoOrAv(printableBox: PrintableBox): Bitmap? {
        if (StoreManagerGoOps.isDemoMode(SubWayApplication.appContext)) return null
        val timersInfo: TimerInfo = printableBox.entity as? TimerInfo ?: return null

        var lastPrintLineStr: String? = null
        if (Utilities.is1x1InchLabel()) {
            return drawLabel(printableBox).first
        } else {
            if (Utilities.is2x08InchLabel()) {
                goLabelView = inflater.inflate(R.layout.golabel_print_view_2x0_8, null, false) as? ViewGroup
            } else {
                if (Utilities.is55x22mmLabel()) {
                    goLabelView = inflater.inflate(R.layout.golabel_print_view_55x22, null, false) as? ViewGroup
                } else {
                    if (Utilities.is2x1InchLabel()) {
                        goLabelView = inflater.inflate(R.layout.golabel_print_view_2x1, null, false) as? ViewGroup
                    } else {
                        goLabelView = inflater.inflate(R.layout.golabel_print_view, null, false) as? ViewGroup
                    }
                }
            }
            // goLabelView was just reassigned, so the getter inflates the default layout only when
            // that assignment produced null.
            getGoLabelView?.let {
                // Only the title half is shown; the subtitle that getTitleSubTitle produces is
                // ignored on timer labels.
                getTitleSubTitle(timersInfo.name.uppercase(Locale.getDefault())) { name, subTitle ->
                    it.findViewById<TextView>(R.id.tvTitleName).let { tvTitleName ->
                        tvTitleName.gravity = Gravity.CENTER
                        tvTitleName.text = name
                    }
                }

                // Show employeeName
                it.findViewById<LinearLayout>(R.id.body_layout).removeAllViews()
                // The body is cleared first so no earlier rows remain. The started-by row is added
                // only for non-small labels with a non-empty employee name.
                if (!timersInfo.timer?.employeeName.isNullOrEmpty() && !Utilities.isSmallLabel()) {
                    val timersEmployeeNameRow = inflater.inflate(R.layout.row_print, it.findViewById<LinearLayout>(R.id.body_layout), false)
                    timersEmployeeNameRow.findViewById<FontedTextView>(R.id.tvLabel).text = context.getString(R.string.timer_label_golabel_started_by)
                    timersEmployeeNameRow.findViewById<FontedTextView>(R.id.tvValue).text = timersInfo.timer?.employeeName ?: ""
                    it.findViewById<LinearLayout>(R.id.body_layout).addView(timersEmployeeNameRow)
                }

                //Show StartAt date formatted
                val is24h = DateFormat.is24HourFormat(SubWayApplication.appContext)
                var timersStartAtDateRow: View? = null
                // Small labels use the compact row layout for both the start row and the discard
                // row.
                timersStartAtDateRow = when {
                    Utilities.isSmallLabel() -> inflater.inflate(R.layout.row_print_2_x_08, it.findViewById<LinearLayout>(R.id.body_layout), false)
                    else -> inflater.inflate(R.layout.row_print, it.findViewById<LinearLayout>(R.id.body_layout), false)
                }
                timersStartAtDateRow.findViewById<FontedTextView>(R.id.tvLabel).text = context.getString(R.string.timer_label_golabel_start_at)

                val timersStartAtDate: String? = timersInfo.timer?.startDate?.let { formatToMMDD(it) }
                val timersStartAtTime: String? = when {
                    is24h -> timersInfo.timer?.startDate?.let { convertTo24HourString(it) }
                    else -> timersInfo.timer?.startDate?.let { convertTo12HourString(it) }
                }
                // A missing date or time leaves that side empty, so a timer without a start date
                // prints a single space here.
                val timersStartAtDateTime = "${timersStartAtDate ?: ""} ${timersStartAtTime ?: ""}"
                timersStartAtDateRow.findViewById<FontedTextView>(R.id.tvValue).text = timersStartAtDateTime
                it.findViewById<LinearLayout>(R.id.body_layout).addView(timersStartAtDateRow)

                //Show Discard On date formatted
                var discardOnDateRow: View? = null
                discardOnDateRow = when {
                    Utilities.isSmallLabel() -> inflater.inflate(R.layout.row_print_2_x_08, it.findViewById<LinearLayout>(R.id.body_layout), false)
                    else -> inflater.inflate(R.layout.row_print, it.findViewById<LinearLayout>(R.id.body_layout), false)
                }
                discardOnDateRow.findViewById<FontedTextView>(R.id.tvLabel).text = context.getString(R.string.discard_on)

                val timersEndAtDate: String? = timersInfo.timer?.endDate?.let { formatToMMDD(it) }
                val timersEndAtTime: String? = when {
                    is24h -> timersInfo.timer?.endDate?.let { convertTo24HourString(it) }
                    else -> timersInfo.timer?.endDate?.let { convertTo12HourString(it) }
                }
                // Built the same way as the start row, from endDate. The weekday below also comes
                // from endDate, and without one its text is set to null, which shows as empty.
                val timersDiscardOnDateTime = "${timersEndAtDate ?: ""} ${timersEndAtTime ?: ""}"
                discardOnDateRow.findViewById<FontedTextView>(R.id.tvValue).text = timersDiscardOnDateTime
                it.findViewById<LinearLayout>(R.id.body_layout).addView(discardOnDateRow)
                // Print weekday on right from discard on date
                it.findViewById<FontedTextView>(R.id.tvWeekDay).text = timersInfo.timer?.endDate?.let { endDate ->
                    formatDayOfWeekDefaults(
                        endDate
                    )
                }?.uppercase(Locale.getDefault())
                // print last print line vertically on right
                if (!Utilities.isSmallLabel()) {
                    // Non-small labels show the current store's stripped number after a #, so 1234
                    // gives "#1234". Without a current store, the default last-print line is used
                    // with [store#] replaced by UserDefaultManager.storeNumber. Small labels show
                    // the employee name there instead.
                    lastPrintLineStr = StoreManagerGoOps.currentStore(context)?.numberStripped?.let {
                        "#$it"
                    }
                    if (lastPrintLineStr == null) {
                        lastPrintLineStr = UserDefaultManager.LAST_PRINT_LINE_DEFAULT_VALUE.replace("[store#]", UserDefaultManager.storeNumber)
                    }
                    if (lastPrintLineStr!!.contains("[store#]")) {
                        lastPrintLineStr = lastPrintLineStr!!.replace("[store#]", UserDefaultManager.storeNumber)
                    }
                    it.findViewById<VerticalTextView>(R.id.tvStoreName).text = lastPrintLineStr
                } else {
                    it.findViewById<VerticalTextView>(R.id.tvStoreName).text = timersInfo.timer?.employeeName ?: ""
                }

                // Create Bitmap
                return getBitmapFromViewDifferentSizes(it)
            }
        }

        return null
    }

    /**
     * Renders a prepping or thawing label. Returns null in demo mode, for a non-prepping entity,
     * or when preppingThawingData is missing. 1x1 labels are rebuilt from the bundled template,
     * replacing any template already on the box, and drawn by drawLabel. Other sizes fill a fixed
     * layout as the timer label does, with stage rows, weekday, title and subtitle, barcode and
     * side text.
     */
    fun drawPreppingLabelForGoOrAv(printableBox: PrintableBox): Bitmap? {
        if (StoreManagerGoOps.isDemoMode(context)) return null
        val preppingThawingPrintItem = printableBox.entity as? PreppingThawingPrintItem ?: return null

        val preppingThawingData = preppingThawingPrintItem.preppingThawingData ?: return null

        if (Utilities.is1x1InchLabel()) {

            var labelTemplate: LabelTemplateModel? = getLabelModel(preppingThawingPrintItem)
            // Printers of type "GOLABELBLE" get the template laid out on 2 by 2 inches. Other
            // printer types, or no printer, keep the size from the JSON.
            when (printableBox.printerDevice?.type) {
                "GOLABELBLE" -> {
                    if (labelTemplate != null) {
                        labelTemplate.size = LabelSizeModel(
                            "2",
                            "2",
                            "in"
                        )
                    }
                }
            }
            // Elements are numbered from 1 in template order, and all of them point at the same
            // item.
            labelTemplate?.elements?.forEachIndexed { index, element ->
                element.entity = LabelEntityModel(index + 1, "preppingThawing", "product")
                    .apply { selectedEntity = preppingThawingPrintItem }

            }
            printableBox.labelTemplate = labelTemplate
            return drawLabel(printableBox).first
        } else {
            if (Utilities.is2x08InchLabel()) {
                goLabelView = inflater.inflate(R.layout.golabel_print_view_2x0_8, null, false) as? ViewGroup
            } else {
                if (Utilities.is55x22mmLabel()) {
                    goLabelView = inflater.inflate(R.layout.golabel_print_view_55x22, null, false) as? ViewGroup
                } else {
                    if (Utilities.is2x1InchLabel()) {
                        goLabelView = inflater.inflate(R.layout.golabel_print_view_2x1, null, false) as? ViewGroup
                    } else {
                        goLabelView = inflater.inflate(R.layout.golabel_print_view, null, false) as? ViewGroup
                    }
                }
            }
            getGoLabelView?.let { viewMain ->

                preppingThawingData.apply {
                    // The item's own time, or the current time, is the base for both the stage
                    // rows and the weekday.
                    val printDate = preppingThawingPrintItem.dateTime ?: System.currentTimeMillis()

                    var fromDate = Date(printDate)

                    // With no date values, the body layout is left as inflated. Otherwise
                    // setupNameAndDatesForPrinting replaces its children with the employee row and
                    // one row per stage, counting from the print date.
                    if (dateValues.isNotEmpty()) {
                        val userKey = preppingThawingPrintItem.userKey
                        viewMain.findViewById<LinearLayout>(R.id.body_layout).setupNameAndDatesForPrinting(userKey ?: "", dateValues, fromDate, preppingThawingData.endOfDay)
                    }

                    // weekdayOffset is in hours: an offset of 2 moves the weekday 120 minutes past
                    // the print date, the same hours-to-minutes step the stage rows use.
                    val previewDate = addMinutes(Date(printDate), (preppingThawingData.weekdayOffset * 60).toInt())

                    // Set Weekday bottom right
                    viewMain.findViewById<FontedTextView>(R.id.tvWeekDay).text = setupWeekday(formatDayOfWeekDefaults(previewDate)).toString().uppercase(Locale.getDefault())

                    // Set Titlename bold and Subtitle
                    getTitleSubTitle(preppingThawingData.itemName.orEmpty().uppercase(Locale.getDefault())) { name, subTitle ->
                        viewMain.findViewById<TextView>(R.id.tvTitleName).let { tvTitleName ->
                            tvTitleName.text = name
                        }
                        // The subtitle shows only with printItemSubtitle on and a non-empty
                        // remainder. Otherwise it is set to GONE, so it takes no space.
                        viewMain.findViewById<TextView>(R.id.tvTitleSubtitle).let { tvTitleSubtitle ->
                            if (UserDefaultManager.printItemSubtitle && subTitle.isNotEmpty()) {
                                tvTitleSubtitle.visibility = View.VISIBLE
                                tvTitleSubtitle.text = subTitle
                            } else {
                                tvTitleSubtitle.visibility = View.GONE
                            }
                        }
                    }

                    // Print barcode from scan or from printData
                    if (!Utilities.isSmallLabel()) {
                        // Only non-small labels with a barcodeString get a CODE_39 barcode.
                        // Otherwise the image view keeps what it was inflated with.
                        viewMain.findViewById<ImageView>(R.id.imgBarCode).let { imgBarCode ->
                            imgBarCode.let {
                                preppingThawingPrintItem.barcodeString?.let {
                                    generateBarCode(preppingThawingPrintItem.barcodeString!!, imgBarCode)
                                }
                            }
                        }
                    }

                    //Lastprint line vertically if NOT small label and employeeName
                    if (!Utilities.isSmallLabel()) {
                        // Unlike the timer label, this side text comes from the lastPrintLine
                        // preference and falls back to the default line. Any [store#] left in it
                        // is replaced by storeNumber, so a preference like "Store [store#]" prints
                        // with the number filled in.
                        var lastPrintLineStr: String? = UserDefaultManager.lastPrintLine ?: UserDefaultManager.LAST_PRINT_LINE_DEFAULT_VALUE.replace("[store#]", UserDefaultManager.storeNumber)
                        if (lastPrintLineStr!!.contains("[store#]")) {
                            lastPrintLineStr = lastPrintLineStr.replace("[store#]", UserDefaultManager.storeNumber)
                        }
                        viewMain.findViewById<VerticalTextView>(R.id.tvStoreName).let { tvStoreName ->
                            tvStoreName.text = lastPrintLineStr
                        }
                    } else {
                        // Small labels show the user key here instead, or nothing when it is null.
                        viewMain.findViewById<VerticalTextView>(R.id.tvStoreName).let { tvStoreName ->
                            tvStoreName.text = preppingThawingPrintItem.userKey ?: ""
                        }
                    }


                }
                return getBitmapFromViewDifferentSizes(viewMain)
            }
        }
        return null
    }

    /**
     * Measures the view at a fixed dp size chosen by label size, renders it, then scales the
     * result to 400 pixels wide, keeping the aspect ratio. The size checks run in order, so a
     * later match overrides an earlier one. With no match, 400 by 400 dp is used.
     */
    private fun getBitmapFromViewDifferentSizes(viewMain: ViewGroup): Bitmap? {
        var img_width = 400
        var img_height = 400

        if (Utilities.is2x08InchLabel()) {
            img_width = 300
            img_height = 300
        }
        if (Utilities.is2x1InchLabel()) {
            img_width = 300
            img_height = 300
        }
        if (Utilities.is55x22mmLabel()) {
            img_width = 350
            img_height = 300
        }

        // create bitmap from view
        var bitmap = createBitmapFromView(viewMain, img_width, img_height)

        bitmap?.apply {
            // Worked example: a 700 by 600 pixel render gives ratio = 600 * 400 / 700 ≈ 342.86, so
            // the output is 400 by 342 after toInt drops the fraction.
            val ratio: Float = height.toFloat() * 400 / width.toFloat()
            bitmap = Bitmap.createScaledBitmap(this, 400, ratio.toInt(), true)

        }
        return bitmap
    }

    /**
     * Fills the cached small layout for the a_w_tenant_id tenant with operator name, prepped and
     * expiry times, expiry weekday and title, then snapshots it without scaling. Because the view
     * is reused across calls, a null printName leaves the previous title in place. Returns null
     * only when the layout cannot be inflated as a ViewGroup.
     */
    fun printAwPreppingLabel(
        printName: String?,
        shelfLifeHours: Float?
    ): Bitmap? {
        val viewMain = getAWSmallLabelView ?: return null

        viewMain.findViewById<TextView?>(R.id.tvPreppedBy).let { tvPreppedBy ->
            tvPreppedBy?.text = AppSharedPreferences.getInstance(context).operatorName
        }
        setupAwPreppingLabel(viewMain, shelfLifeHours)
        // Set Weekday bottom right
        val offset = 0
        val previewDate = addHours(Date(), offset)
        // The weekday is for now plus shelfLifeHours truncated to whole hours, the same truncation
        // setupAwPreppingLabel applies to the expiry. So 2.9 hours counts as 2, and a null shelf
        // life gives today.
        viewMain.findViewById<FontedTextView>(R.id.tvAwWeekDay)?.text = setupWeekday(formatDayOfWeekDefaults(addHours(previewDate, shelfLifeHours?.toInt() ?: 0))).toString().uppercase(Locale.getDefault())

        // Set Titlename bold and Subtitle
        viewMain.findViewById<TextView?>(R.id.tvTitleName).let { tvTitleName ->
            printName?.let { tvTitleName?.text = setupTitleName(it.uppercase(Locale.getDefault())) }
        }

        return generateBitmapWithoutScaling(viewMain)
    }

    /**
     * Template-based medium label. It binds every element of the bundled template to the item,
     * stamps the box with the item's time (or now) and draws it, keeping the template size from
     * the JSON. Returns null when the entity is not a PreppingThawingPrintItem.
     */
    private fun drawMedium(printableBox: PrintableBox): Bitmap? {
        val item = printableBox.entity as? PreppingThawingPrintItem ?: return null
        val labelTemplate: LabelTemplateModel? = getLabelModel(item)
        labelTemplate?.elements?.forEachIndexed { index, element ->
            element.entity = LabelEntityModel(index + 1, "preppingThawing", "product")
                .apply { selectedEntity = item }
        }
        printableBox.labelTemplate = labelTemplate

        printableBox.date = Date(item.dateTime ?: Date().time)

        return drawLabel(printableBox).first
    }

    /**
     * Reads and parses the asset on every access, with nothing cached. Returns null when
     * getAssetsJSON returns null.
     */
    private val getLabelModelTimers: LabelTemplateModel?
        get() {
            var labelTemplateModel: LabelTemplateModel? = null
            var resJson: String?

            resJson = JsonFileManager.getAssetsJSON("timers_1.2x1.1_portal.json", context)
            if (resJson != null) labelTemplateModel = Utilities.getLabelTemplateModel(resJson)
            return labelTemplateModel
        }

    /**
     * Maps the item's activity and labelType to a bundled JSON template and parses it. Thawing is
     * detected by comparing activityType to R.string.type_thawing, ignoring case; anything else,
     * including null, uses prepping templates. An unknown or null labelType gets the one-inch file
     * for the a_w_tenant_id tenant and the two-inch file otherwise. As a side effect
     * item.sourceType is set: "2x1_Bold" on prepping loads prepping2x1InchBold.json and marks
     * TYPE_NORMAL_LABEL, while "1x1_PORTAL" marks TYPE_SMALL_LABEL.
     */
    private fun getLabelModel(item: PreppingThawingPrintItem): LabelTemplateModel? {
        val labelType = item.labelType
        val labelTypeJsonTemplateName: String

        if (item.activityType.equals(context.getString(R.string.type_thawing), ignoreCase = true)) {
            val isAw = TenantManagerGoOps.currentTenant(context)?.key.equals(context.getString(R.string.a_w_tenant_id), ignoreCase = true
            )
            val defaultJsonTemplateName =
                if (isAw) "thawing1Inch.json" else "thawing2Inch.json"
            labelTypeJsonTemplateName = when (labelType) {
                "1x1" -> "thawing1Inch.json"
                "2x1" -> "thawing2x1Inch.json"
                "2x2" -> "thawing2Inch.json"
                "1x1_PORTAL" -> "thawing_1.2x1.1_portal.json"
                "2x1_Bold" -> "thawing2x1InchBold.json"
                else -> defaultJsonTemplateName
            }
        } else {
            val isAw = TenantManagerGoOps.currentTenant(context)?.key.equals(context.getString(R.string.a_w_tenant_id), ignoreCase = true)
            val defaultJsonTemplateName =
                if (isAw) "prepping1Inch.json" else "prepping2Inch.json"
            labelTypeJsonTemplateName = when (labelType) {
                "1x1" -> "prepping1Inch.json"
                "2x1" -> "prepping2x1Inch.json"
                "2x2" -> "prepping2Inch.json"
                "1x1_PORTAL" -> "prepping_1.2x1.1_portal.json"
                "2x1_Bold" -> "prepping2x1InchBold.json"
                else -> defaultJsonTemplateName
            }
        }

        item.sourceType = if (labelTypeJsonTemplateName == "thawing_1.2x1.1_portal.json"
            || labelTypeJsonTemplateName == "prepping1Inch.json"
            || labelTypeJsonTemplateName == "thawing1Inch.json"
            || labelTypeJsonTemplateName == "prepping_1.2x1.1_portal.json"
        ) "TYPE_SMALL_LABEL" else "TYPE_NORMAL_LABEL"
        val resJson: String? = JsonFileManager.getAssetsJSON(labelTypeJsonTemplateName, context)

        return resJson?.let { Utilities.getLabelTemplateModel(it) }
    }

    /**
     * Same binding as drawMedium, but any loaded template gets a 2 by 2 inch size that also
     * receives the box. The entity cast is unchecked, so a non-prepping entity throws.
     */
    private fun drawAwSmallLabel(printableBox: PrintableBox): Bitmap? {
        val item = printableBox.entity as PreppingThawingPrintItem
        val labelTemplate = getLabelModel(item)

        labelTemplate?.elements?.forEachIndexed { index, element ->
            element.entity = LabelEntityModel(index + 1, "preppingThawing", "product")
                .apply { selectedEntity = item }
        }


        printableBox.labelTemplate = labelTemplate
        labelTemplate?.size = LabelSizeModel("2", "2", "in", printableBox)
        return drawLabel(printableBox).first
    }

    /**
     * Renders a full nutrition label. For the tenant matched by the tenant-id check below, only
     * the nutrition panel is drawn. Every other tenant, including none, gets the full layout with
     * item fields, ingredients, allergens and date plus the nutrition table. Returns null when the
     * layout is not the expected view class.
     */
    fun printNutritionalFacts(
        itemId: String,
        itemName: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        nutritionPanel: NutritionPanel?,
        printCount: Int? = 1,
        reportItemId: String? = null,
        date: Date? = Date(),
        labelType: String?
    ): Bitmap? {
        val tenant = TenantManagerGoOps.currentTenant(context)
        if (tenant?.key == context.getString(R.string.so_fresh_so_green_tenant_id)) {
            return printSfsgNutritionalPanel(nutritionPanel)
        } else {
            mNutritionalLabelView = inflater.inflate(R.layout.adprinter_full_nutritional_label_view, null, false) as? SevenElevenLabelView
            mNutritionalLabelView?.apply {
                setData(itemName, nutritionPanel?.ingredients, nutritionPanel?.allergens, itemPrice, itemNetWeight, itemCode, shelfLife, date)

                // The nutrition table is a child found by id, and a null panel is passed through
                // to its setData.
                mNutritionalLabelView?.findViewById<NutritionFactsStandardVertical?>(R.id.nutritionalFactsTable)?.let { tv ->
                    tv.setData(nutritionPanel)
                }
            }
            val vendorLabelBitmap: Bitmap? = mNutritionalLabelView?.let {
                Utilities.generateBitmapFromView(
                    it
                )
            }
            vendorLabelBitmap?.let {
                return it
            }
        }
        return null
    }

    /**
     * Same steps as the general branch of printNutritionalFacts with its own layout. setData here
     * takes neither allergens nor a date.
     */
    fun printNutritionalFactsCircleK(
        itemName: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        nutritionPanel: NutritionPanel?,
        printCount: Int = 1,
        reportItemId: String? = null,
        date: Date?,
        labelType: String?
    ): Bitmap? {
        mNutritionalCircleKLabelView =
            inflater.inflate(R.layout.adprinter_circle_k_nutritional_label_view, null, false) as? CircleKLabelView

        mNutritionalCircleKLabelView?.apply {
            setData(itemName, nutritionPanel?.ingredients, itemPrice, itemNetWeight, itemCode, shelfLife)

            mNutritionalCircleKLabelView?.findViewById<NutritionFactsStandardVertical?>(R.id.nutritionalFactsTable)?.let { tv ->
                tv.setData(nutritionPanel)
            }
        }
        return mNutritionalCircleKLabelView?.let { Utilities.generateBitmapFromView(it) }
    }

    /**
     * Draws only the nutrition table, with no item fields. Returns null when the inflated view is
     * not the expected class.
     */
    private fun printSfsgNutritionalPanel(nutritionPanel: NutritionPanel?): Bitmap? {
        mSfsgNutritionalLabelView =
            inflater.inflate(R.layout.adprinter_sfsg_nutritional_label_view, null, false) as? SfsgLabelView
        mSfsgNutritionalLabelView?.run {
            findViewById<NutritionFactsStandardVertical?>(R.id.nutritionalFactsTable).let { tv ->
                tv?.setData(nutritionPanel)
            }

            return Utilities.generateBitmapFromView(this)
        }
        return null
    }

    /**
     * Fills item fields, ingredients, allergens and date as well as the nutrition table, then
     * snapshots the view.
     */
    fun printSfsgPrePrintedLabelView(
        itemName: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        nutritionPanel: NutritionPanel?,
        printCount: Int = 1,
        reportItemId: String? = null,
        date: Date? = Date(),
        labelType: String?
    ): Bitmap? {
        mSfsgPrePrintedLabelView =
            inflater.inflate(R.layout.adprinter_sfsg_pre_printed_label, null, false) as? SfsgPrePrintedLabelView
        mSfsgPrePrintedLabelView?.run {
            setData(itemName, nutritionPanel?.ingredients, nutritionPanel?.allergens, itemPrice, itemNetWeight, itemCode, shelfLife, date)

            findViewById<NutritionFactsStandardVertical?>(R.id.nutritionalFactsTable).let { tv ->
                tv?.setData(nutritionPanel)
            }

            return Utilities.generateBitmapFromView(this)
        }
        return null
    }

    /**
     * Builds the linear nutrition panel and returns it rotated by 90 degrees, for
     * printNutritionalPanelLinear to place inside its image layout. Returns null when the layout
     * is not the expected class.
     */
    private fun buildLinearNutritionalLabel(nutritionPanel: NutritionPanel?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_nutritional_facts_linear_label, null, false) as? NutritionFactsStandardLinear)?.run {
            findViewById<NutritionFactsStandardLinear?>(R.id.linearNfacts)?.let { view ->
                view.setData(nutritionPanel)
            }
            val reBitmap = Utilities.generateBitmapFromView(this)

            Utilities.rotateBitmap(reBitmap, 90F)
        }
    }

    private fun buildTabularNutritionalLabel(nutritionPanel: NutritionPanel?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_nutritional_fact_tabular_label, null, false) as? NutritionalFactStandardTabular)?.run {
            findViewById<NutritionalFactStandardTabular?>(R.id.tabularNF)?.let { view ->
                view.setData(nutritionPanel)
            }
            val reBitmap = Utilities.generateBitmapFromView(this)

            Utilities.rotateBitmap(reBitmap, 90F)
        }
    }

    /**
     * Puts the rotated linear panel into the ImageView of a wrapper layout and snapshots the
     * wrapper, so the printed bitmap is the wrapper holding the panel.
     */
    fun printNutritionalPanelLinear(nutritionPanel: NutritionPanel?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_nutritional_label_bitmap, null, false) as? LinearLayout)?.run {
            findViewById<ImageView?>(R.id.nfBitmap).let { view ->
                view?.setImageBitmap(buildLinearNutritionalLabel(nutritionPanel))
            }

            Utilities.generateBitmapFromView(this)
        }
    }

    /**
     * Same as printNutritionalPanelLinear, using the tabular panel.
     */
    fun printNutritionalPanelTabular(nutritionPanel: NutritionPanel?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_nutritional_label_bitmap, null, false) as? LinearLayout)?.run {
            findViewById<ImageView?>(R.id.nfBitmap).let { view ->
                view?.setImageBitmap(buildTabularNutritionalLabel(nutritionPanel))
            }

            Utilities.generateBitmapFromView(this)
        }
    }

    /**
     * Same steps as printNutritionalFactsCircleK with its own layout: item fields without
     * allergens or date, then the nutrition table.
     */
    fun printNutritionalEBTEligible(
        itemId: String,
        itemName: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        nutritionPanel: NutritionPanel?,
        printCount: Int = 1,
        reportItemId: String? = null,
        date: Date? = Date(),
        labelType: String?
    ): Bitmap? {
        mNutritionalEBTLabelView =
            inflater.inflate(R.layout.adprinter_seven_eleven_ebt_nutritional_label_view, null, false) as? SevenElevenEBTLabelView
        mNutritionalEBTLabelView?.run {
            setData(itemName, nutritionPanel?.ingredients, itemPrice, itemNetWeight, itemCode, shelfLife)

            mNutritionalEBTLabelView?.findViewById<NutritionFactsStandardVertical?>(R.id.nutritionalFactsTable)?.let { tv ->
                tv.setData(nutritionPanel)
            }
            val vendorLabelBitmap: Bitmap? = Utilities.generateBitmapFromView(this)
            vendorLabelBitmap?.let {
                return it
            }
        }
        return null
    }

    /**
     * Add-on label with item fields and date and no nutrition table. It is snapshotted by
     * generateBitmapWithoutScaling, which lays the view out 20 pixels taller than measured.
     */
    fun printSevenElevenAddsOnLabel(
        itemId: String,
        itemName: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        printCount: Int,
        reportItemId: String?,
        date: Date?,
        labelType: String?
    ): Bitmap? {
        mSevenElevenAddsOnLabelView = inflater.inflate(R.layout.adprinter_addons_label_view, null, false) as? SevenElevenAddOnsLabel
        mSevenElevenAddsOnLabelView?.run {
            setData(itemName, itemPrice, itemNetWeight, itemCode, shelfLife, date)

            return generateBitmapWithoutScaling(this)
        }
        return null
    }

    /**
     * Reinflates and fills the MTO layout, then snapshots it. The barcode is encoded from a fixed
     * value before the texts are set. Product details are set to GONE when null, so they take no
     * space.
     */
    fun printMtoLabel(productName: String, productPrice: String?, productDetails: String?, preppedOn: String?): Bitmap? {
        mMtoLabelView = inflater.inflate(R.layout.adprinter_mto_view, null, false) as? ViewGroup
        getMMtoLabelView?.apply {
            findViewById<TextView?>(R.id.tvProductName).let { tvProductName ->
                findViewById<TextView>(R.id.tvProductDetails).let { tvProductDetails ->
                    findViewById<TextView>(R.id.tvProductPrice).let { tvProductPrice ->
                        findViewById<TextView>(R.id.tvPreppedOnDate).let { tvPreppedOnDate ->
                            findViewById<ImageView>(R.id.imgBarCode).let { imgBarCode ->
                                generateBarCodeWithNumbers("444701000806", imgBarCode)
                            }

                            tvProductName?.text = productName
                            tvProductPrice?.text = productPrice
                            tvPreppedOnDate?.text = preppedOn
                            productDetails?.let {
                                tvProductDetails.text = it
                                tvProductDetails.visibility = View.VISIBLE
                            } ?: run {
                                tvProductDetails.text = ""
                                tvProductDetails.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            // create bitmap from view
            return Utilities.generateBitmapFromView(this)
        }
        return null
    }

    /**
     * Reinflates on each call and sets only the product name before snapshotting.
     */
    fun printNameOnly(productName: String): Bitmap? {
        mNameOnlyLabelView = inflater.inflate(R.layout.adprinter_name_only_view, null, false) as? ViewGroup

        getMNameOnlyLabelView?.apply {
            findViewById<TextView?>(R.id.tvProductName).let { tvProductName ->
                tvProductName?.text = productName
            }

            // create bitmap from view
            return Utilities.generateBitmapFromView(this)
        }
        return null
    }

    /**
     * setData receives the labelTemplate string as its third argument. Returns null when the
     * layout is not the expected view class.
     */
    fun printMGMLabel(labelTemplate: String?, itemName: String?, shelfLife: Float?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_mgm_simplified_label_view, null, false) as? SimplifiedMGMLabelView)?.run {
            setData(itemName, shelfLife, labelTemplate)

            Utilities.generateBitmapFromView(this)
        }
    }

    /**
     * Grows auto-height text elements of a continuous label to fit their content and pushes
     * elements below them down. Elements are walked in y order and grouped into rows of equal
     * alternate_y. A row's shift is its largest height change, added to a running sum once the
     * next element starts a new row, and each element moves by the sum of the rows above it.
     * Returns how far the lowest bottom edge moved, in inches. Returns 0.0 and changes nothing
     * when any element lacks alternate_y or height.
     */
    private fun doAutoHeightAndReturnHeightDiff(context: Context, elements: ArrayList<LabelItemModel>, dpiHeight: Double, printableBox: PrintableBox): Double {
        val missingPositionOrHeight = elements.any { it.alternate_y == null || it.height == null }
        if (missingPositionOrHeight) return 0.0

        // Taken before any change, so the return value measures only this pass's movement.
        val beforeLastY = elements.calculateLastY()

        // sortedBy copies the list but not the elements, so changes made through it land on the
        // template's own elements.
        val sortedElementsByY = elements.sortedBy { it.alternate_y }

        // Scratch view used only for measuring. changeHeightAndReturnDy clears it before each
        // element, and it is never added to the label canvas.
        val canvas = RelativeLayout(context)
        canvas.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        canvas.setPadding(0, 0, 0, 0)
        canvas.requestLayout()

        var needDoAutoHeightForField = false
        var dySum: Double = 0.0
        // largest height change among the elements sharing the current row
        var dyMax: Double = 0.0

        sortedElementsByY.forEachIndexed { elementIndex, element ->
            val currentY = element.alternate_y ?: 0.0
            // The offset is captured before this element's row can close, so an element moves only
            // by growth in rows above it. Example: A and B at y 0.2 grow by 0.2 and 0.1, and C
            // sits at y 0.6. When B is reached, the row max 0.2 is added to the sum, so C moves to
            // 0.8 while A and B stay put.
            val dyTemp: Double = dySum

            // Only unrotated elements with autoHeightAdjustment true and shrinkToFit exactly false
            // are measured; a null shrinkToFit skips them. The first measured element of a row
            // sets dyMax and later ones only raise it, so a lone shrinking element gives a
            // negative dyMax that moves the rows below up.
            if (element.autoHeightAdjustment == true && element.shrinkToFit == false) {
                if (element.rotation == 0) {
                    val dy = changeHeightAndReturnDy(context, canvas, element, dpiHeight, printableBox)
                    when {
                        !needDoAutoHeightForField -> {
                            dyMax = dy
                            needDoAutoHeightForField = true
                        } else -> {
                            if (dy > dyMax) dyMax = dy
                        }
                    }
                }
            }

            when {
                (needDoAutoHeightForField && elementIndex + 1 < sortedElementsByY.size) -> {
                    val nextY = sortedElementsByY[elementIndex + 1].alternate_y ?: 0.0
                    // A row closes only while a measured element is pending, so rows without
                    // measured elements add nothing. The last element has no successor: growth in
                    // the bottom row moves nothing but still counts in the returned difference.
                    if (isNotEqual(currentY, nextY)) {
                        needDoAutoHeightForField = false
                        dySum += dyMax
                    }
                }
            }

            if (isNotEqual(dyTemp, 0.0)) {
                element.alternate_y = currentY + dyTemp
            }
        }

        val afterLastY = elements.calculateLastY()
        return afterLastY - beforeLastY
    }

    /**
     * Renders a template-based label: it sizes a canvas, adjusts continuous labels, draws each
     * element and snapshots the canvas. It returns the bitmap with the box's template, which may
     * have been changed here: element heights and positions, and for continuous labels the
     * template height. With no template, no elements are drawn, and the size comes from the
     * database sizes or the default small size.
     */
    fun drawLabel(
        printableBox: PrintableBox
    ): Pair<Bitmap?, LabelTemplateModel?> {
        var label: Bitmap? = null

        val customLabelView = inflater.inflate(R.layout.view_custom_label_canvas_not_rounded, null, false)

        var labelSize: LabelSizeModel

        // Sizes set in the database for this template are preferred over the template size
        val nomeLabelSizes =
            AppDatabase.getAppDatabase(context).nomeLabelSizesAssoc().getLabelSizes(printableBox.labelTemplateId)
        if (nomeLabelSizes.isNotEmpty()) {
            nomeLabelSizes.sortedBy { it.width }
            // The first size record, in the DAO's order, is used as inches. labelSize is then a
            // new object separate from the template's size.
            labelSize = LabelSizeModel(
                nomeLabelSizes[0].width.toString(), nomeLabelSizes[0].height.toString(), "in", printableBox
            )
        } else {
            // Without database sizes, labelSize is the template's own size object, so writes to
            // labelSize.height below also change the template.
            labelSize = printableBox.labelTemplate?.size ?: LabelSizeModel.defaultSmallLabelSize()
        }

        ZYLog.log("Label Width Inch:", "${labelSize.width} DP: ${labelSize.widthInDp()}")
        ZYLog.log("Label Height Inch:", "${labelSize.height} DP: ${labelSize.heightInDp(printableBox.tray?.trayType)}")
        // The canvas is sized from the label's inches. heightInDp also receives the box's tray
        // type, which is null without a tray.
        customLabelView.findViewById<RelativeLayout?>(R.id.canvas)?.layoutParams?.width = labelSize.widthInDp()
        customLabelView.findViewById<RelativeLayout?>(R.id.canvas)?.layoutParams?.height = labelSize.heightInDp(printableBox.tray?.trayType)
        customLabelView.findViewById<RelativeLayout>(R.id.canvas)?.apply {
            requestLayout()

            printableBox.labelTemplate?.elements?.let { elements ->
                if (printableBox.labelTemplate?.isContinuous == true) {
                    // Canvas height units per inch, used to turn measured heights back into
                    // inches. For example, a 2 inch label whose canvas height was set to 400 gives
                    // 200. The value is 0.0 when the canvas has no layout params.
                    val dpiHeight = layoutParams?.let { layoutParams.height / labelSize.height.toDouble() } ?: 0.0
                    val deltaHeight = doAutoHeightAndReturnHeightDiff(this@PrintLabelsManager.context, elements, dpiHeight, printableBox)

                    if (printableBox.labelTemplate?.autoRemoveAdditionalWhiteSpace == true) {
                        // The height is trimmed to the lowest element bottom plus 0.1 inch, so a
                        // last bottom edge at 1.35 gives 1.45. This replaces the delta just
                        // computed, but the element shifts still apply.
                        labelSize.height = BigDecimal(elements.calculateLastY().toString()).plus(BigDecimal(0.1.toFloat().toString()))
                    } else {
                        // Otherwise the template height grows by the delta and is written back to
                        // the template: 2 inches plus 0.3 gives 2.3. The base is the template's
                        // size, even when database sizes set labelSize.
                        labelSize.height = (printableBox.labelTemplate?.size ?: labelSize).height.plus(BigDecimal(deltaHeight.toString()))
                        printableBox.labelTemplate?.size?.height = labelSize.height
                    }
                }

                // Elements are drawn after any auto-height shift, so the adjusted positions and
                // heights are the ones rendered.
                elements.forEach { labelElement ->
                    drawLabelElement(this@PrintLabelsManager.context, this, labelElement, printableBox)
                }
            }
            // The bitmap is requested at the adjusted size, with the box's oneInchLabel flag
            // passed along.
            label = Utilities.generateBitmapView(this, labelSize.widthInDp(), labelSize.heightInDp(printableBox.tray?.trayType), printableBox.oneInchLabel)

        }
        return Pair(label, printableBox.labelTemplate)
    }

    /**
     * QR label view filled by its own setData with item, code and extras. Returns null when the
     * layout is not the expected class.
     */
    fun printQr2Label(nomeItem: NomeItem?, code: String, extras: ArrayList<NomeExtra>?): Bitmap? {
        return (inflater.inflate(R.layout.adprinter_qr_label, null, false) as? QrLabelView)?.run {
            setData(nomeItem, code, extras)

            Utilities.generateBitmapFromView(this)
        }
    }

    /**
     * Lowest bottom edge in inches among the elements, treating a missing y or height as 0. An
     * empty list gives 0.0. Example: elements at 0.2 with height 0.3 and at 0.6 with height 0.25
     * give 0.85.
     */
    private fun ArrayList<LabelItemModel>.calculateLastY(): Double {
        return map { (it.alternate_y ?: 0.0) + (it.height ?: 0.0) }.maxOrNull() ?: 0.0
    }

    /**
     * Draws one element alone at y 0 on the scratch canvas, measures the canvas unconstrained and
     * converts the measured height to inches with dpiHeight. The element keeps the new height,
     * gets its saved y and value back, and the change is returned. Example: measured 120 with
     * dpiHeight 200 gives 0.6, and a previous height of 0.4 returns 0.2. An element with a null or
     * empty value gets height 0, so its change is minus its old height.
     */
    private fun changeHeightAndReturnDy(context: Context, canvas: ViewGroup, labelElement: LabelItemModel, dpiHeight: Double, printableBox: PrintableBox): Double {
        canvas.removeAllViews()

        val currentHeight = labelElement.height ?: 0.0
        val currentAlternateY = labelElement.alternate_y
        val currentValue = labelElement.value

        labelElement.alternate_y = 0.0
        drawLabelElement(context, canvas, labelElement, printableBox)


        val newHeight = when {
            !labelElement.value.isNullOrEmpty() -> {
                canvas.run {
                    measure(0, 0) // Forced to update
                    measuredHeight / dpiHeight
                }
            }

            else -> {
                0.0
            }
        }

        labelElement.apply {
            height = newHeight
            alternate_y = currentAlternateY
            value = currentValue
        }

        return newHeight - currentHeight
    }

    /**
     * Dispatches by element type to CustomLabelsManager. Day-of-week, the image-like types and
     * dynamic day-of-week each have their own drawer. Any other type, including null, is drawn as
     * text, shrunk to fit only when shrinkToFit is true.
     */
    private fun drawLabelElement(context: Context, canvas: ViewGroup, labelElement: LabelItemModel, printableBox: PrintableBox) {
        when (labelElement.type) {
            "dayOfWeek" -> {
                CustomLabelsManager.drawDayOfWeek(context, canvas, labelElement, printableBox)
            }

            "barcode", "line", "image", "newBarcode", "rectangle" -> {
                CustomLabelsManager.drawImageView(context, canvas, labelElement, printableBox)
            }

            "dynamic_dayOfWeek" -> {
                CustomLabelsManager.drawDynamicDayOfWeek(context, canvas, labelElement, printableBox)
            }

            else -> {
                labelElement.takeIf { it.shrinkToFit == true }?.let {
                    CustomLabelsManager.drawShrinkToFitTextView(context, canvas, labelElement, printableBox)
                } ?: run {
                    CustomLabelsManager.drawView(context, canvas, labelElement, printableBox)
                }
            }
        }
    }

    /**
     * Builds a 2x1 label: a QR code of code, centered in a bitmap twice as wide and scaled to 380
     * by 190 pixels, overlaid with the item name and extras rendered from the shared text layout.
     * It logs the printed label and returns the combined bitmap. It returns the QR-only bitmap
     * when item.printName is null, and null when the image view or a drawing cache is missing.
     */
    fun print2x1(labelTemplateName: String?, item: NomeItem, price: String?, extras: ArrayList<NomeExtra>?, code: String?, copies: Int, labelType: String?, primaryLanguageSelected: Boolean,): Bitmap? {
        m2x1ImageViewGroup = inflater.inflate(R.layout.ad_print_image_view, null, false) as? ViewGroup

        getM2x1ImageViewGroup?.apply {
            val imageViewId = R.id.imageView
            findViewById<ImageView>(imageViewId)?.let { imageView ->
                //Qr
                code?.takeIf { !it.isEmpty() }?.let {
                    // The QR is 350 by 350 pixels. An empty or null code leaves the ImageView with
                    // its inflated content.
                    val createQrCodeBitmap = OnBarcodeUtils.generateQrCode(it, 350, 350)
                    imageView.setImageBitmap(createQrCodeBitmap)
                }

                imageView.setPadding(20, 20, 20, 20)
                // Blocks the calling thread for 500 ms before the group is measured and captured.
                Thread.sleep(500)

                getM2x1ImageViewGroup?.apply {
                    var bitmap: Bitmap? = null
                    // Measured unconstrained and laid out at its natural size, so
                    // buildDrawingCache captures the whole group.
                    isDrawingCacheEnabled = true
                    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    layout(0, 0, measuredWidth, measuredHeight)
                    buildDrawingCache(true)

                    drawingCache?.let {
                        // Twice the captured width. Translating by a quarter of the new width,
                        // which is half the old one, centers the capture: a 390 pixel wide capture
                        // lands at x 195 to 585 in a 780 pixel bitmap.
                        bitmap = Bitmap.createBitmap(it.width * 2, it.height, Bitmap.Config.ARGB_8888)

                        val canvas = Canvas(bitmap!!)
                        canvas.translate(bitmap!!.width * 0.25f, 0f)
                        canvas.drawBitmap(it, 0f, 0f, null)

                        // Scaled without filtering to the fixed 380 by 190 size; a 780 by 390
                        // bitmap halves in both directions.
                        val print: Bitmap? = Bitmap.createScaledBitmap(bitmap!!, labelOneInchDimension[0], labelOneInchDimension[1], false)

                        // The secondary print name is used only when the primary language is not
                        // selected and secPrintName is non-empty. The same rule applies to each
                        // extra below.
                        val itemPrintName: String =
                            if (primaryLanguageSelected || item.secPrintName.isNullOrEmpty()) item.printName.orEmpty()
                            else item.secPrintName ?: ""

                        // Without a print name, only the QR is returned and the label is not
                        // logged.
                        if (item.printName == null) return print

                        var extrasCount = 0
                        var mainBitmap: Bitmap? = null
                        getM2x1TextViewGroup?.findViewById<TextView?>(R.id.textView)?.let {
                            var name = itemPrintName

                            extras?.forEach {
                                val extraPrintName: String =
                                    if (primaryLanguageSelected || it.secPrintName.isNullOrEmpty()) it.printName.orEmpty()
                                    else it.secPrintName ?: ""

                                name += "\n" + "+" + extraPrintName
                                // Each extra adds a "+name" line and adds 7 to the horizontal
                                // offset passed to combineImages, so two extras shift both the QR
                                // and the text 14 pixels right.
                                extrasCount += 7
                            }
                            it.text = name

                            getM2x1TextViewGroup?.apply {
                                isDrawingCacheEnabled = true
                                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                                layout(0, 0, measuredWidth, measuredHeight)
                                buildDrawingCache()

                                drawingCache?.let { viewTextBitmap ->
                                    mainBitmap = combineImages(viewTextBitmap, print!!, extrasCount)
                                }
                                destroyDrawingCache()
                            }
                        }
                        // Logged whether or not the text overlay was produced, with
                        // labelTemplateName filling two of the logger's arguments.
                        SubWayApplication.loggingManager.logPrintedLabel(
                            itemPrintName, labelTemplateName, labelTemplateName, copies, "", item.itemCode, null, extras
                        )
                        // The doubled bitmap is recycled after its scaled copy and the overlay are
                        // made, and the image group's drawing cache is released.
                        bitmap?.recycle()
                        destroyDrawingCache()
                        return mainBitmap
                    }
                }
            }
        }
        return null
    }

    // -------   -------- GoOps utils -------------

    private fun getDiscardValue(printLabelPrepping: String): Int {
        // Reads a discard offset in hours from a comma-separated string, taking the value that
        // follows the word discard in any case: "prepped,0,discard,48" gives 48. Returns 72 when
        // there is no discard entry. A value that is not an integer ends the scan with the offset
        // found so far.
        var discard = 72

        //Split and find discard index
        val values = printLabelPrepping.split(",")
        val valuesCount = values.size
        try {
            for (i in 0..values.size) {
                // A trailing "discard" with no value after it is never read. When discard appears
                // twice, the later entry wins.
                if (values[i].equals("discard", ignoreCase = true) && i < valuesCount - 1) {
                    discard = Integer.valueOf(values[i + 1])
                }
            }
        } catch (e: Exception) {
        }
        return discard
    }

    /**
     * Maps the four known stage names, compared trimmed and ignoring case, to their localized
     * strings. Any other name is kept trimmed with its own case, and the values pass through
     * unchanged. Uses the application context rather than this class's context.
     */
    private fun <T> localizeDateNames(dates: ArrayList<Pair<String, T>>): List<Pair<String, T>> {
        val context = SubWayApplication.appContext
        return dates.map { date ->
            val dateName = date.first.trim()
            val localizedDateName = when (dateName.lowercase(Locale.getDefault())) {
                "thawed" -> context.getString(R.string.thawed)
                "prepped" -> context.getString(R.string.prepped)
                "ready" -> context.getString(R.string.ready)
                "discard" -> context.getString(R.string.discard)
                else -> dateName
            }
            Pair(localizedDateName, date.second)
        }
    }

    /**
     * Replaces this body layout's rows with an employee row (non-small labels only) and one row
     * per date stage. Stages are cumulative: each stage's hours are added to the previous stage's
     * time. From 10:00 with hours 0, 2 and 24, the rows read 10:00, 12:00 and 12:00 the next day.
     * On the last row the time becomes "EOD" when endOfDay is set, and the date is kept.
     */
    private fun ViewGroup.setupNameAndDatesForPrinting(
        name: String, dates: ArrayList<Pair<String, Double>>, fromDate: Date?, endOfDay: Boolean
    ) {
        this.removeAllViews()

        // Set employee row
        var line: View? = null
        line = if (Utilities.isSmallLabel()) {
            inflater.inflate(R.layout.row_print_prepping_2_x_08_in, this, false)
        } else {
            inflater.inflate(R.layout.row_print_prepping, this, false)
        }

        if (!Utilities.isSmallLabel()) {
            line.findViewById<FontedTextView>(R.id.textViewLabel).text = this@PrintLabelsManager.context.getString(R.string.employee)
            line.findViewById<FontedTextView>(R.id.textViewValue).text = name
            addView(line)
        }

        // A null fromDate starts the stages from the current time.
        var currentDateStage: Date = if (fromDate != null) Date(fromDate.time) else Date()
        val is24H = DateFormat.is24HourFormat(SubWayApplication.appContext)

        // Localize dates
        val localizedDates = localizeDateNames(dates)

        localizedDates.forEachIndexed { index, date ->

            val line: View = when {
                Utilities.isSmallLabel() -> {
                    inflater.inflate(R.layout.row_print_prepping_2_x_08_in, this, false)
                }

                else -> {
                    inflater.inflate(R.layout.row_print_prepping, this, false)
                }
            }
            line.findViewById<FontedTextView>(R.id.textViewLabel).text = date.first


            // Hours become whole minutes by truncation: 1.51 hours is 90.6 minutes, so 90 are
            // added.
            val shelfLifeHoursConvertedToMinutes = date.second * 60
            currentDateStage = addMinutes(currentDateStage, shelfLifeHoursConvertedToMinutes.toInt())
            val buildDateStr = formatToMMDDYY(currentDateStage)

            // 24-hour devices get convertTo24HourString and others formatToTimeDefault, while the
            // timer label uses convertTo12HourString.
            val timeStr = when (is24H) {
                true -> convertTo24HourString(currentDateStage)
                else -> formatToTimeDefault(currentDateStage)
            }
            val value = when (index) {
                localizedDates.size - 1 -> {
                    when {
                        endOfDay -> "EOD"
                        else -> timeStr
                    }
                }

                else -> timeStr
            }

            val dateStr = "$buildDateStr $value"

            line.findViewById<FontedTextView>(R.id.textViewValue).text = dateStr
            this.addView(line)
        }
    }

    /**
     * Sets prepped and expiry date and time, both in 24-hour format whatever the device setting.
     * Expiry is now plus shelfLifeHours truncated to whole hours, or equals the prepped time when
     * shelfLifeHours is null.
     */
    private fun setupAwPreppingLabel(mainView: ViewGroup?, shelfLifeHours: Float?) {
        var currentDateStage: Date = Date()

        mainView?.findViewById<FontedTextView?>(R.id.tvPreppedDate)?.text = formatToMMDDYY(currentDateStage, true)
        mainView?.findViewById<FontedTextView?>(R.id.tvPreppedTime)?.text = convertTo24HourString(currentDateStage)

        shelfLifeHours?.let { shelfLifeHours ->
            currentDateStage = addHours(currentDateStage, shelfLifeHours.toInt())
        }

        mainView?.findViewById<FontedTextView?>(R.id.tvExpiryDate)?.text = formatToMMDDYY(currentDateStage, true)
        mainView?.findViewById<FontedTextView?>(R.id.tvExpiryTime)?.text = convertTo24HourString(currentDateStage)
    }

    /**
     * Adds dateOffset hours to date, or to now when date is null. The formatted text is split
     * after its eighth character: the character at index 8 is dropped and replaced by a line
     * break, so text shaped like "xx/xx/xx hh:mm" becomes the date over the time. The formatted
     * text must have at least nine characters for substring(9).
     */
    private fun setupSmallLabelDate(textView: TextView, dateOffset: Int, date: Long?) {
        var itemDate: Date = if (date != null) Date(date) else Date()
        itemDate = addHours(itemDate, dateOffset)

        var discardOn = formatToSmallLabelDefaults(itemDate)
        discardOn = discardOn.substring(0, 8) + "\n" + discardOn.substring(9)

        textView.text = discardOn
    }

    /**
     * Snapshots a view at its unconstrained natural size, laid out 20 pixels taller than measured,
     * and the drawing cache captures that extra strip. With both width and height given, the cache
     * is scaled to them without filtering, which yields null when there is no cache. Otherwise the
     * cache is copied, or the view is drawn directly when no cache was built.
     */
    private fun generateBitmapWithoutScaling(view: ViewGroup, width: Int? = null, height: Int? = null): Bitmap? {
        view.apply {
            var bitmap: Bitmap? = null
            isDrawingCacheEnabled = true
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, view.measuredWidth, view.measuredHeight + 20)
            buildDrawingCache(true)

            bitmap = if (width != null && height != null) {
                drawingCache?.let { Bitmap.createScaledBitmap(it, width, height, false) }
            } else {
                if (drawingCache != null) {
                    Bitmap.createBitmap(drawingCache)
                } else {
                    loadBitmapFromView(this)
                }
            }
            isDrawingCacheEnabled = false
            return bitmap
        }
    }


    /**
     * Lays the view out at its measured size and draws it into a new ARGB_4444 bitmap, so the
     * extra 20 pixels from generateBitmapWithoutScaling are not included. A zero measured width or
     * height makes Bitmap.createBitmap throw.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val b = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_4444)
        val c = Canvas(b)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        v.draw(c)
        return b
    }

    /**
     * width and height are in dp and are converted to pixels for an exact measure. When either is
     * not positive, the view keeps its previous measurement. The result is an ARGB_8888 bitmap of
     * the measured size, with the background drawable drawn first and the view drawn over it.
     */
    private fun createBitmapFromView(
        view: View, width: Int, height: Int
    ): Bitmap? { // Define a bitmap with the same size as the view
        var bitmap: Bitmap? = null
        if (width > 0 && height > 0) {
            val convertDpToPixelWidth: Float = Utilities.convertDpToPixel(width, SubWayApplication.appContext)
            val convertDpToPixelHeight: Float = Utilities.convertDpToPixel(height, SubWayApplication.appContext)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(convertDpToPixelWidth.toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(convertDpToPixelHeight.toInt(), View.MeasureSpec.EXACTLY)
            )
        }
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)


        bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        if (bgDrawable != null) { //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas)
        }
        view.draw(canvas)
        return bitmap
    }


    /**
     * Splits the name on single spaces into a title and a subtitle. The first two words form the
     * title when their letter counts add up to at most printTitleChar, not counting the space;
     * otherwise the first word alone does. For example, "Sliced Red Onion" with a limit of 9 gives
     * "Sliced Red" over "Onion". Only the title is uppercased when isPrintCapitalizeTitle is set,
     * and a line break is added only when a subtitle remains.
     */
    private fun setupSmallTitle(itemName: String): String {
        val itemNames = itemName.split(" ").toMutableList()
        val numOfCharsInTile: Int = AppSharedPreferences.getInstance(context).printTitleChar
        val titleName: String = when {
            itemNames.size > 1 && (itemNames[0].length + itemNames[1].length) <= numOfCharsInTile -> {
                val name = itemNames[0] + " " + itemNames[1]
                itemNames.removeAt(0)
                name
            }

            else -> {
                itemNames[0]
            }
        }

        // Removes the first word. When two words were joined, the branch above already removed
        // one, so both leave the list.
        itemNames.removeAt(0)

        var subTitle = ""
        if (itemNames.size > 0) {
            subTitle = itemNames.joinToString(separator = " ")
        }

        var title = if (AppSharedPreferences.getInstance(context).isPrintCapitalizeTitle) titleName.uppercase(Locale.getDefault()) else titleName

        if (subTitle.isNotEmpty()) {
            title = "$title\n$subTitle"
        }

        return title
    }

    /**
     * Same split as setupSmallTitle, but the limit is charactersInTitle and the test adds half the
     * number of gaps between all words: "Sliced Red Onion" costs 6 + 3 + 1 = 10. The result always
     * holds a line break. The title part is bold at double size with normal alignment, and the
     * subtitle is aligned opposite; with no subtitle, that span covers an empty range.
     */
    private fun setupTitleName(itemName: String): SpannableString {
        val itemNames = itemName.split(" ").toMutableList()
        val numOfCharsInTile: Int = UserDefaultManager.charactersInTitle
        val titleName: String = when {
            itemNames.size > 1 && (itemNames[0].length + itemNames[1].length + (itemNames.size - 1).toFloat() / 2) <= numOfCharsInTile -> {
                val name = itemNames[0] + " " + itemNames[1]
                itemNames.removeAt(0)
                name
            }

            else -> {
                itemNames[0]
            }
        }
        itemNames.removeAt(0)

        val sizeOfName = titleName.length
        var subTitle = ""
        if (itemNames.size > 0) {
            subTitle = itemNames.joinToString(separator = " ")
        }
        val title = if (UserDefaultManager.capitalizePrintTitle) titleName.uppercase(Locale.getDefault()) else titleName

        val finalTitle = "$title\n$subTitle"
        val cs: SpannableString = SpannableString(finalTitle)
        cs.setSpan(RelativeSizeSpan(2f), 0, sizeOfName, 0)
        cs.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, sizeOfName, 0)
        cs.setSpan(StyleSpan(Typeface.BOLD), 0, sizeOfName, 0)
        cs.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), sizeOfName + 1, finalTitle.length, 0)
        return cs
    }

    /**
     * add bold font to input string ( to the whole string) ( Ex: Monday bold)
     */
    private fun setupWeekday(weekday: String): SpannableString {
        val spannableStoreName = SpannableString(weekday)
        spannableStoreName.setSpan(
            StyleSpan(Typeface.BOLD),
            /*start*/ 0,
            /*end*/
            weekday.length,
            /*flags*/
            0
        )
        return spannableStoreName

    }

    /**
     * Encodes text as a 200 by 68 pixel CODE_39 barcode with ZXing and sets it on the view. A
     * WriterException is printed and leaves the view's image unchanged.
     */
    private fun generateBarCode(text: String, imageView: ImageView): Unit {
        val multiFormatWriter = MultiFormatWriter()

        try {
            val bitMatrix: BitMatrix = multiFormatWriter.encode(text, BarcodeFormat.CODE_39, 200, 68)
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.createBitmap(bitMatrix)
            imageView.setImageBitmap(bitmap)

        } catch (e: WriterException) {
            e.printStackTrace()
        }

    }

    /**
     * Encodes text as UPC_A at the ImageView's current width and height. A WriterException is
     * printed and leaves the image unchanged.
     */
    private fun generateBarCodeWithNumbers(text: String, imageView: ImageView): Unit {

        try {
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.encodeBitmap(text, BarcodeFormat.UPC_A, imageView.width, imageView.height)
            imageView.setImageBitmap(bitmap)

        } catch (e: WriterException) {
            e.printStackTrace()
        }

    }

    /**
     * Overlays the text bitmap on the QR label, on a canvas the size of the label bitmap. The
     * label is drawn offset + 10 pixels right, so that many pixels of its right edge fall off the
     * canvas. The text starts 200 pixels left of offset and is vertically centered. Example:
     * offset 14, a 380 by 190 label and 100 pixel high text put the label at x 24 and the text at
     * x -186, y 45.
     */
    private fun combineImages(textBitmap: Bitmap, labelBitmap: Bitmap, offset: Int): Bitmap {
        val width: Int
        val height: Int
        width = labelBitmap.width
        height = labelBitmap.height
        val mainHeight = textBitmap.height
        val cs: Bitmap
        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val comboImage = Canvas(cs)
        comboImage.drawBitmap(labelBitmap, offset + 10f, 0f, null)
        comboImage.drawBitmap(textBitmap, offset - 200f, (height / 2 - mainHeight / 2).toFloat(), null)
        return cs
    }

    companion object {
        /**
         * Splits a name into title and subtitle by the same rule as setupTitleName, passing both
         * to callBack instead of returning them. Only the title is uppercased when
         * capitalizePrintTitle is set. A single word gives that word and an empty subtitle.
         */
        fun getTitleSubTitle(itemName: String, callBack: ((String, String) -> Unit)) {
            val itemNames = itemName.split(" ").toMutableList()
            val numOfCharsInTile: Int = UserDefaultManager.charactersInTitle
            val titleName: String = when {
                itemNames.size > 1 && (itemNames[0].length + itemNames[1].length + (itemNames.size - 1).toFloat() / 2) <= numOfCharsInTile -> {
                    val name = itemNames[0] + " " + itemNames[1]
                    itemNames.removeAt(0)
                    name
                }

                else -> {
                    itemNames[0]
                }
            }
            itemNames.removeAt(0)

            var subTitle = ""
            if (itemNames.isNotEmpty()) {
                subTitle = itemNames.joinToString(separator = " ")
            }

            if (UserDefaultManager.capitalizePrintTitle) {
                callBack.invoke(titleName.uppercase(Locale.getDefault()), subTitle)
            } else callBack.invoke(titleName, subTitle)
        }
    }

    /**
     * Prints a prepping label through the print flow (the retry of the print error dialog);
     * [shouldPrintInterface] hears that it printed, or that no printer took it. [labelType] 0 asks
     * for the small label, as in drawPreppingLabelForAccuPrinter.
     */
    fun print(label: PreppingThawingPrintItem, labelType: Int, shouldPrintInterface: com.bridabex.goops.interfaces.ShouldPrintInterface) {
        // Any other labelType leaves the item's sourceType as it was.
        if (labelType == 0) label.sourceType = PreppingThawingPrintItem.TYPE_SMALL_LABEL
        val box = PrintableBox(UUID.randomUUID(), date = Date(), entity = label, copies = 1, labelCustomData = LabelCustomData(),
            printableModule = OpsPrinterDevice.PrintableModule.Prepping)
        val request = com.bridabex.goops.printflow.cor.request.PrintRequest(box, com.bridabex.goops.printflow.cor.request.PrintRequest.RequestOrigin.Prepping,
            com.bridabex.goops.printflow.cor.request.PrintFlowRequestType.Print)
        com.bridabex.goops.printflow.activity.PrintActivity.triggerPrintRequest(context, request, object : com.bridabex.goops.printflow.cor.result.PrintCallback {
            override fun onSuccess(printResult: com.bridabex.goops.printflow.cor.result.PrintResult) {
                // The print result is not inspected; success is reported as true with a newly
                // created PrinterStatus.
                shouldPrintInterface.onSuccess(Pair(true, com.bridabex.goops.entity.printer.PrinterStatus()))
            }

            override fun onCancel() {
                shouldPrintInterface.onPrinterNotConnected()
            }
        })
    }

    /** Prints the label of a timer through the print flow, under the given report id. */
    fun printWithAccuops(activity: android.app.Activity, timerInfo: TimerInfo, reportId: String) {
        // The box is built as a non-preview by getTimersPrintableData and tagged with the report
        // id. The callback object overrides no method, so only PrintCallback's own default
        // implementations run.
        val box = getTimersPrintableData(timerInfo, false).also { it.reportId = reportId }
        val request = com.bridabex.goops.printflow.cor.request.PrintRequest(box, com.bridabex.goops.printflow.cor.request.PrintRequest.RequestOrigin.Timers,
            com.bridabex.goops.printflow.cor.request.PrintFlowRequestType.Print)
        com.bridabex.goops.printflow.activity.PrintActivity.triggerPrintRequest(activity, request, object : com.bridabex.goops.printflow.cor.result.PrintCallback {})
    }
}
