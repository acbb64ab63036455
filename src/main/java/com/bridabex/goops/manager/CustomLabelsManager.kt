/*
 * Turns label template elements into Android views placed on a label canvas, and supplies helpers
 * that build, inspect and prepare those elements. createLabelItemEntity builds a LabelItemModel
 * from a KnifeText's text plus defaults or an existing model. At render time each draw method
 * creates or inflates one view, sizes it from the element's inch dimensions through
 * LabelSizeModel, adds it to the canvas and hands its RelativeLayout params to placeItemInCanvas
 * for positioning. The PrintableBox carries the state shared by these calls: the tray type that
 * scales sizes, the reprint flag that replays stored values instead of recomputing them, and the
 * spannable list that composite fields fill. addEntities links menu-type elements to an entity,
 * and the contains checks report whether a template holds employee, manager-on-duty or
 * fill-at-print-time elements.
 */
package com.bridabex.goops.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mcxiaoke.koi.ext.inflater
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.dpToLabelFont
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.PrintableEntity
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.convertToDateWithCheck
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.transactDpWidthGeneralScale
import com.bridabex.goops.utilities.customfont.BoldItalicTypeFaceSpan
import com.bridabex.goops.utilities.customfont.CustomTypefaceSpan
import com.bridabex.goops.utilities.customfont.FontLetterSpacing
import com.bridabex.goops.utilities.customfont.SpannableItem
import com.bridabex.goops.views.AutoResizerCompositeTextView

import io.github.mthli.knife.KnifeText

import java.math.BigDecimal
import java.time.DayOfWeek
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Holds no fields of its own; all state lives in the passed models, the PrintableBox, the database
 * and application resources.
 */
object CustomLabelsManager {

    /**
     * Maps a date element style to a pattern. A null or unrecognised style, for example "week",
     * falls back to the date-only pattern, and HH gives a 24-hour clock, so 2:05 pm prints as
     * 14:05.
     */
    fun dateFormatForDateStyle(style: String?): String {
        return when (style) {
            "date" -> "MM/dd/yyyy"
            "time" -> "HH:mm"
            "dateAndTime" -> "MM/dd/yyyy HH:mm"
            else -> "MM/dd/yyyy"
        }
    }

    /**
     * Builds a new LabelItemModel for an element of the given type, taking its text from the
     * editor field and every styling or size value from labelItemContent when one is supplied,
     * otherwise from fixed defaults. The constructor is called with positional arguments, so the
     * order below must match LabelItemModel exactly; a swapped pair of values of the same type
     * would still compile. Known listId values get a preset, localised option list; any other list
     * reuses labelItemContent.source or starts empty.
     */
    fun createLabelItemEntity(
        id: Long?,
        et: KnifeText,
        type: String?,
        listId: String? = null,
        listName: String? = "Custom_List",
        xPosInt: Int = 0,
        yPosInt: Int = 50,
        xPos: Double? = 0.0,
        yPos: Double? = 50.0,
        count: Int? = 0,
        isEntityItem: Boolean? = null,
        entityType: String? = null,
        entityField: String? = null,
        entityId: Int? = null,
        labelItemContent: LabelItemModel? = null,
    ): LabelItemModel {
        val text: String = et.text.toString()
        val checkbox = labelItemContent?.checkbox ?: false
        // x and y come only from the Int positions; the Double xPos and yPos are passed separately
        // further down.
        val x = xPosInt
        val y = yPosInt
        // Without existing content the box defaults to 100 by 50.
        val width = labelItemContent?.width ?: 100.0
        val height = labelItemContent?.height ?: 50.0
        val useValue = labelItemContent?.useValue ?: false
        // Fixed-value elements are never asked for at print time
        val askLater: Boolean =
            labelItemContent?.askLater ?: when (type) {
                "storeNumber", "loggedInUser", "storeAddress", "date", "label", "storeEmail", "storePhone", "checkbox", "storeName", "shelfLife" -> false
                else -> true
            }

        // Placeholder tags carry the count; for example type "date" with count 3 gives [Date_3],
        // and a list with listId "Cheese" and count 2 gives [Cheese_Type_2]. A null count prints
        // as the word null inside the tag. shelfLife is the one type whose tag carries no count.
        val placeHolder = labelItemContent?.placeHolder ?:
            when (type) {
            "storeNumber", "loggedInUser", "storeAddress", "label", "storeEmail", "storePhone", "storeName" -> "[Text_${count}]"
            "date" -> "[Date_${count}]"
            // in case of list add numbering to all list types including custom list ex : [Yes_No_1]
            "list" -> {
                // Lists outside the preset ids use listName, so listName "Sizes" with count 4
                // gives [Sizes_4]; with the default listName the tag starts with Custom_List.
                when (listId) {
                    "YES_NO" -> "[Yes_No_${count}]"
                    "Upsell_Msg_Offer" -> "[Upsell_Offer_${count}]"
                    "Bread_Type" -> "[Bread_Type_${count}]"
                    "Toppings" -> "[Toppings_${count}]"
                    "Cookie_Flavor" -> "[Cookie_Flavor_${count}]"
                    "Sandwich_Size" -> "[Sandwich_Size_${count}]"
                    "Upsell_Msg_On" -> "[Upsell_On_${count}]"
                    "Meat_Type" -> "[Meat_Type_${count}]"
                    "Veggies" -> "[Veggies_${count}]"
                    "Cheese" -> "[Cheese_Type_${count}]"
                    "Extras" -> "[Extras_${count}]"
                    else -> "[${listName}_${count}]"
                }
            }
            "checkbox" -> "[Checkbox_${count}]"
            "shelfLife" -> "[Shelf_24h]"
            else -> "[Widget_${count}]"
        }

        val bold = labelItemContent?.bold ?: false
        val italic = labelItemContent?.italic ?: false
        // The 18 default is passed through dpToLabelFont; a stored fontSize is used as it is.
        val fontSize: Float = labelItemContent?.fontSize ?: 18f.dpToLabelFont()

        val strikeThrough = labelItemContent?.strikethrough ?: false
        val rotation = labelItemContent?.rotation ?: 0

        val underline = labelItemContent?.underline ?: false
        val newFont: String = labelItemContent?.newFont ?: "normal"
        val isCustomFont: Boolean = labelItemContent?.isCustomFont ?: false
        val font: String = labelItemContent?.font ?: "normal"

        // Both xPos/yPos pairs receive the same values, and the third argument is null here.
        // Preset list options are read through getString, so they follow the resource
        // configuration of the application context.
        return LabelItemModel(
            id,
            text,
            null,
            checkbox,
            x,
            y,
            xPos,
            yPos,
            xPos,
            yPos,
            width,
            useValue,
            askLater,
            placeHolder,
            type,
            bold,
            italic,
            fontSize,
            strikeThrough,
            rotation,
            height,
            underline,
            newFont,
            isCustomFont,
            font,
            when (listId) {
                "YES_NO" -> arrayListOf(getString(R.string.custom_label_yes), getString(R.string.custom_label_no))
                "Upsell_Msg_Offer" -> arrayListOf(getString(R.string.custom_label_get_10_discount), getString(R.string.custom_label_free_cookie_platter), getString(R.string.custom_label_get_250_off), getString(R.string.custom_label_get_5_off))
                "Bread_Type" -> arrayListOf(getString(R.string.custom_label_white), getString(R.string.custom_label_wheat), getString(R.string.custom_label_honey_oat), getString(R.string.custom_label_jalapeno), getString(R.string.custom_label_herbs_cheese), getString(R.string.custom_label_gluten_free), getString(R.string.custom_label_wrap))
                "Toppings" -> arrayListOf(getString(R.string.custom_label_mayo), getString(R.string.custom_label_mustard), getString(R.string.custom_label_ranch), getString(R.string.custom_label_siracha), getString(R.string.custom_label_bbq), getString(R.string.custom_label_oil), getString(R.string.custom_label_vinegar), getString(R.string.custom_label_ranch), getString(R.string.custom_label_honey_mustard), getString(R.string.custom_label_vinaigrette), getString(R.string.custom_label_sweet_onion), getString(R.string.custom_label_chipotle), getString(R.string.custom_label_1000_island))
                "Cookie_Flavor" -> arrayListOf(getString(R.string.custom_label_choco_chip), getString(R.string.custom_label_dbl_chocolate), getString(R.string.custom_label_wt_macadamia), getString(R.string.custom_label_peanut_butter), getString(R.string.custom_label_sugar), getString(R.string.custom_label_rainbow), getString(R.string.custom_label_raspberry), getString(R.string.custom_label_raisin))
                "Sandwich_Size" -> arrayListOf(getString(R.string.custom_label_4in), getString(R.string.custom_label_6in), getString(R.string.custom_label_12in))
                "Upsell_Msg_On" -> arrayListOf(getString(R.string.custom_label_on_your_visit), getString(R.string.custom_label_on_your_next_catering_order), getString(R.string.custom_label_on_any_platter), getString(R.string.custom_label_on_6ft_giant_sub))
                "Meat_Type" -> arrayListOf(getString(R.string.custom_label_ccc), getString(R.string.custom_label_BMT), getString(R.string.custom_label_turkey), getString(R.string.custom_label_roast_beef), getString(R.string.custom_label_ckn_breast), getString(R.string.custom_label_ckn_strips), getString(R.string.custom_label_ham), getString(R.string.custom_label_veggie), getString(R.string.custom_label_salami), getString(R.string.custom_label_pepperoni), getString(R.string.custom_label_spicy), getString(R.string.custom_label_tuna), getString(R.string.custom_label_pastrami), getString(R.string.custom_label_meatballs), getString(R.string.custom_label_shvd_steak))
                "Veggies" -> arrayListOf(getString(R.string.custom_label_lettuce), getString(R.string.custom_label_spinach), getString(R.string.custom_label_tomatoes), getString(R.string.custom_label_cucumbers), getString(R.string.custom_label_pickles), getString(R.string.custom_label_peppers), getString(R.string.custom_label_olives), getString(R.string.custom_label_onions), getString(R.string.custom_label_jalapenos), getString(R.string.custom_label_banana_peppers))
                "Cheese" -> arrayListOf(getString(R.string.custom_label_american), getString(R.string.custom_label_provolone), getString(R.string.custom_label_swiss), getString(R.string.custom_label_pepper_jack))
                "Extras" -> arrayListOf(getString(R.string.custom_label_dbl_meat), getString(R.string.custom_label_dbl_cheese), getString(R.string.custom_label_avocado), getString(R.string.custom_label_bacon))
                else -> labelItemContent?.source ?: ArrayList()
            },
            labelItemContent?.format,
            labelItemContent?.option,
            labelItemContent?.style,
            listId,
            isEntityItem ?: false,
            entityType,
            entityField,
            null,
            entityId,
        )
    }

    /**
     * Resolves the element's typeface and letter spacing through FontManager from the element's
     * own font settings plus the composite and tray arguments. When FontManager returns null, both
     * values in the returned FontLetterSpacing are null.
     */
    fun getFontByName(
        context: Context,
        labelItemModel: LabelItemModel,
        isComposite: Boolean?,
        trayType: String?
    ): FontLetterSpacing {
        val fontResult = FontManager.getNewFontsByName(
            context = context,
            isCustomFont = labelItemModel.isCustomFont,
            newFont = labelItemModel.newFont,
            font = labelItemModel.font,
            bold = labelItemModel.bold,
            italic = labelItemModel.italic,
            fontSize = labelItemModel.fontSize,
            isComposite = isComposite,
            trayType = trayType
        )
        return FontLetterSpacing(fontResult?.typeFace, fontResult?.letterSpacing)
    }

    /**
     * Copies the font and style ranges recorded for a composite text onto the SpannableString.
     * Items without a typeface are skipped entirely, even when they ask for italic or underline.
     * Each item's start and end must lie within the string, because setSpan throws on an
     * out-of-range index.
     */
    fun setSpannableItems(
        spannableString: SpannableString,
        spannableItems: ArrayList<SpannableItem>
    ) {
        for (spannableItem in spannableItems) {
            val typeface = spannableItem.typeface
            if (typeface != null) {
                // BoldItalicTypeFaceSpan is added only for items flagged with newFontTypeFace, and
                // it goes on before the italic, underline and plain typeface spans for the same
                // range.
                if (spannableItem.newFontTypeFace == true) {
                    spannableString.setSpan(
                        BoldItalicTypeFaceSpan(typeface),
                        spannableItem.start,
                        spannableItem.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                if (spannableItem.isItalic)
                    spannableString.setSpan(
                        StyleSpan(Typeface.ITALIC),
                        spannableItem.start,
                        spannableItem.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                if (spannableItem.isUnderline)
                    spannableString.setSpan(
                        UnderlineSpan(),
                        spannableItem.start,
                        spannableItem.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                // Every kept item gets a CustomTypefaceSpan over the same start and end as its
                // other spans.
                spannableItem.typeface?.let {
                    spannableString.setSpan(
                        CustomTypefaceSpan(it),
                        spannableItem.start,
                        spannableItem.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }


    /**
     * Renders a text element as an AppCompatTextView at a fixed font size. Order matters: size,
     * text and font are set first, then the view is added to the canvas so placeItemInCanvas edits
     * the params the canvas lays out with, and rotation and format come last so they act on the
     * placed view. A null context draws nothing.
     */
    @SuppressLint("InflateParams")
    fun drawView(
        context: Context?,
        canvas: ViewGroup,
        labelItemContent: LabelItemModel,
        printableBox: PrintableBox,
    ) {
        context?.let { mContext ->
            val et =
                mContext.inflater.inflate(R.layout.custom_label_text_view, null, true) as AppCompatTextView
            // Inflating with a null root leaves the view without params, so WRAP_CONTENT params
            // are set here and stay in effect when the element has no width or height.
            et.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // Compute size mode
            // 1. If height and width are there based on the size
            labelItemContent.height?.let { height ->
                labelItemContent.width?.let { width ->
                    val sizeModel = LabelSizeModel(
                        width.toString().toBigDecimal(),
                        height.toString().toBigDecimal(),
                        null,
                        "in",
                        printableBox
                    )
                    // Width and height are inches; a 2 by 0.5 element becomes a LabelSizeModel in
                    // "in" whose widthInDp sets the view width, while the height conversion also
                    // depends on the tray type.
                    et.layoutParams?.width = sizeModel.widthInDp()
                    // Height is fixed only when autoHeightAdjustment is explicitly false; null or
                    // true keeps WRAP_CONTENT so the text can grow downward.
                    if (labelItemContent.autoHeightAdjustment == false) {
                        et.layoutParams?.height =
                            sizeModel.heightInDp(printableBox.tray?.trayType)
                    }

                    // Only Center and Right change gravity; any other alignment keeps the layout's
                    // default gravity.
                    when (labelItemContent.alignment) {
                        "Center" -> et.gravity = Gravity.CENTER_HORIZONTAL
                        "Right" -> et.gravity = Gravity.END
                    }

                }
            }

            // Anti-aliasing is switched off on the text paint, so glyph edges are drawn without
            // blended pixels.
            et.paint.isAntiAlias = false
            // A reprint shows the value stored on the element instead of recomputing it, so the
            // text matches the earlier print even if the inputs prePostTextValue reads have
            // changed since.
            if (printableBox.isReprint) {
                et.text = labelItemContent.value
            } else {
                // Static label elements show their stored value; every other type is computed by
                // prePostTextValue and the result is written back into value, the field the
                // reprint branch reads.
                if (labelItemContent.type == "label") {
                    et.text = labelItemContent.value

                } else if (labelItemContent.type == "compositeField"
                    || labelItemContent.type == "addonCompositeField"
                ) {
                    // The shared spannable list is reset before prePostTextValue runs and read
                    // right after it, so only spans present after this element's computation are
                    // applied and none carry over from an earlier element.
                    printableBox.labelCustomData.spannableItems = ArrayList()
                    val textValue = labelItemContent.prePostTextValue(mContext, printableBox)
                    val spannableString = SpannableString(
                        textValue
                    )
                    setSpannableItems(spannableString, printableBox.labelCustomData.spannableItems)
                    et.text = spannableString
                    labelItemContent.value = textValue
                } else {
                    val textValue = labelItemContent.prePostTextValue(mContext, printableBox)
                    et.text = textValue
                    labelItemContent.value = textValue
                }
            }
            // fontSizeCalculated is applied in raw pixels, so 28 means 28 px with no sp scaling by
            // the display.
            val pntHeight = labelItemContent.fontSizeCalculated
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, pntHeight)
            // A minimum of two ems keeps very short or empty text from collapsing the view to no
            // width.
            et.setMinEms(2)

            // Get typeface
            val fontResult = FontManager.getNewFontsByName(
                context = mContext,
                isCustomFont = labelItemContent.isCustomFont,
                newFont = labelItemContent.newFont,
                font = labelItemContent.font,
                bold = labelItemContent.bold,
                italic = labelItemContent.italic,
                fontSize = labelItemContent.fontSize,
                trayType = printableBox.tray?.trayType
            )
            // A null FontManager result leaves the inflated typeface, font padding and spacing as
            // they were.
            et.typeface = fontResult?.typeFace
            // Add if there is decision for font padding
            if (fontResult != null) {
                et.includeFontPadding = fontResult.includeFontPadding
            }

            // Add space for letters as per the font selected
            fontResult?.letterSpacing?.let { et.letterSpacing = it }
            // Line spacing is an extra amount in pixels with multiplier 1, so a lineSpacing of 4
            // adds 4 px between lines.
            fontResult?.lineSpacing?.let { et.setLineSpacing(it, 1.0F) }

            // Helvetica-Light gets a negative top padding of 9/14 of the pixel size when
            // shrinkToFit is explicitly false; pntHeight 28 gives 9 × 28 / 14 = 18, so the top
            // padding is -18. A null or true shrinkToFit sets 0.
            if (labelItemContent.font == "Helvetica-Light") {
                val paddingValue = (9 * pntHeight / 14).toInt()
                et.setPadding(
                    0,
                    if (labelItemContent.shrinkToFit == false) -paddingValue else 0,
                    0,
                    0
                )
            }

            // setPadding replaces all four sides, so a font-specific topPaddingValue replaces the
            // Helvetica-Light padding above and zeroes the other sides.
            fontResult?.topPaddingValue?.let { et.setPadding(0, it.toInt(), 0, 0) }
            // translationY moves only the drawn text, not the layout box or the margins set later.
            fontResult?.translationVertical?.let { et.translationY = it }

            if (labelItemContent.askLater == true) {
                et.setTextColor(ContextCompat.getColor(mContext, R.color.label_red))
            }

            et.setTextColor(Color.BLACK)

            // The view is attached before its params are read; the params set above are already
            // RelativeLayout ones, and placeItemInCanvas edits that same object.
            canvas.addView(et)
            // set layout params
            val lParams = et.layoutParams as RelativeLayout.LayoutParams
            placeItemInCanvas(mContext, canvas, lParams, labelItemContent, et, printableBox)

            // setCompoundDrawables draws nothing without bounds, so the 25 by 20 px bounds are set
            // before the unticked box is attached to the left of the text.
            if (labelItemContent.type == "checkbox") {
                val img = ContextCompat.getDrawable(mContext, R.drawable.checkbox_unticked)
                img?.setBounds(0, 0, 25, 20)

                et.setCompoundDrawables(img, null, null, null)
            }

            // Rotation is applied after placement; for 90 and 270 degrees placeItemInCanvas has
            // already set pivots or shifted the margins to suit the turned view.
            labelItemContent.rotation?.let {
                et.rotation = it.toFloat()
                et.invalidate()
                et.requestLayout()
            }
            // format runs last, once text, font, padding, placement and rotation are all in place.
            et.format(labelItemContent)
        }
    }

    /**
     * Renders a text element through AutoResizerCompositeTextView, which receives a fixed box, a
     * starting and a minimum text size and, when truncation is supported, each composite field's
     * text. It follows drawView except that height is always fixed, the Helvetica-Light padding
     * uses fontSize rather than the calculated pixel size, and the field map is filled at the end.
     * A null context draws nothing.
     */
    @SuppressLint("InflateParams")
    fun drawShrinkToFitTextView(
        context: Context?,
        canvas: ViewGroup,
        labelItemContent: LabelItemModel,
        printableBox: PrintableBox,
    ) {
        context?.let { mContext ->
            val et = mContext.inflater.inflate(
                R.layout.custom_label_shrink_to_fit_text_view_composite,
                null,
                true
            ) as AutoResizerCompositeTextView
            // Truncation support needs more than one composite field and showLastFieldValue
            // explicitly true; three fields with the flag set enable it, a single field never
            // does.
            val compositeFileSize = labelItemContent.compositeFields?.size ?: 0
            val isSupportTruncation = compositeFileSize > 1 && labelItemContent.showLastFieldValue == true
            // The tray type is handed to the view before any text or size is set on it.
            et.trayType = printableBox.tray?.trayType
            et.paint.isAntiAlias = false
            et.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Compute size mode
            // 1. If height and width are there based on the size
            labelItemContent.height?.let { height ->
                labelItemContent.width?.let { width ->
                    val sizeModel = LabelSizeModel(
                        width.toString().toBigDecimal(),
                        height.toString().toBigDecimal(),
                        null,
                        "in",
                        printableBox
                    )
                    et.layoutParams?.width = sizeModel.widthInDp()
                    // Height is fixed here whatever autoHeightAdjustment says, giving the resizer
                    // a bounded box.
                    et.layoutParams?.height = sizeModel.heightInDp(printableBox.tray?.trayType)

                    when (labelItemContent.alignment) {
                        "Center" -> et.gravity = Gravity.CENTER_HORIZONTAL
                        "Right" -> et.gravity = Gravity.END
                    }

                }
            }

            if (printableBox.isReprint) {
                et.text = labelItemContent.value
            } else {
                if (labelItemContent.type == "label") {
                    et.text = labelItemContent.value
                } else if (labelItemContent.type == "compositeField"
                    || labelItemContent.type == "addonCompositeField"
                ) {
                    printableBox.labelCustomData.spannableItems = ArrayList()
                    val textValue = labelItemContent.prePostTextValue(mContext, printableBox)
                    val spannableString = SpannableString(
                        textValue
                    )
                    setSpannableItems(spannableString, printableBox.labelCustomData.spannableItems)
                    et.text = spannableString
                    labelItemContent.value = textValue
                } else {
                    val textValue = labelItemContent.prePostTextValue(mContext, printableBox)
                    et.text = textValue
                    labelItemContent.value = textValue
                }
            }
            // scale textSize
            val fontSize = labelItemContent.fontSizeCalculated
            // The minimum is capped at the starting size, so a minimum of 24 with a font size of
            // 20 becomes 20.
            val minFontSize = labelItemContent.minFontSizeCalculated.coerceAtMost(fontSize)
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
            et.setMinTextSize(minFontSize, isSupportTruncation)
            et.setMinEms(2)

            // Get typeface
            val fontResult = FontManager.getNewFontsByName(
                context = mContext,
                isCustomFont = labelItemContent.isCustomFont,
                newFont = labelItemContent.newFont,
                font = labelItemContent.font,
                bold = labelItemContent.bold,
                italic = labelItemContent.italic,
                fontSize = labelItemContent.fontSize,
                trayType = printableBox.tray?.trayType
            )
            et.typeface = fontResult?.typeFace
            // Add if there is decision for font padding
            if (fontResult != null) {
                et.includeFontPadding = fontResult.includeFontPadding
            }

            // Add space for letters as per the font selected
            fontResult?.letterSpacing?.let { et.letterSpacing = it }
            fontResult?.lineSpacing?.let { et.setLineSpacing(it, 1.0F) }

            if (labelItemContent.font == "Helvetica-Light") {
                // This padding uses the stored fontSize: fontSize 28 gives -(28 × 9 / 14) = -18,
                // and a null fontSize gives 0; shrinkToFit null or true also gives 0.
                val paddingValue = if (labelItemContent.shrinkToFit == false) {
                    -(labelItemContent.fontSize?.let { (it * 9 / 14).toInt() } ?: 0)
                } else {
                    0
                }
                et.setPadding(0, paddingValue, 0, 0)
            }
            // A font-specific top padding replaces the Helvetica-Light value, as setPadding
            // rewrites every side.
            fontResult?.topPaddingValue?.let { et.setPadding(0, it.toInt(), 0, 0) }

            fontResult?.translationVertical?.let {
                et.translationY = it
                et.invalidate()
            }

            if (labelItemContent.askLater == true) {
                et.setTextColor(ContextCompat.getColor(mContext, R.color.label_red))
            }

            et.setTextColor(Color.BLACK)
            canvas.addView(et)
            // set layout params
            val lParams = et.layoutParams as RelativeLayout.LayoutParams
            placeItemInCanvas(mContext, canvas, lParams, labelItemContent, et, printableBox)

            if (labelItemContent.type == "checkbox") {
                val img = ContextCompat.getDrawable(mContext, R.drawable.checkbox_unticked)
                img?.setBounds(0, 0, 25, 20)

                et.setCompoundDrawables(img, null, null, null)
            }

            labelItemContent.rotation?.let {
                et.rotation = it.toFloat()
                et.invalidate()
                et.requestLayout()
            }
            // Each composite field's own text, pre and post text included, is recomputed and
            // stored under that field, but only when truncation is supported.
            if (isSupportTruncation) {
                labelItemContent.compositeFields?.forEach { field ->
                    val fieldValue = field.prePostTextValue(mContext, printableBox)
                    et.compositeFieldsMap[field] = fieldValue
                }
            }
            et.format(labelItemContent)
        }
    }

    /**
     * Renders graphic elements as an OpsImageView sized from mWidth and mHeight in inches: line,
     * image and barcode types get content, while any other type, such as rectangle, keeps an empty
     * image, with rectangle passed to the view as a flag. Barcode bitmaps encode the element's
     * computed text, are mostly generated at or above box size and scaled back, and are then
     * rotated. The view is added to the canvas and placed like text. A null context draws nothing.
     */
    fun drawImageView(
        context: Context?,
        canvas: ViewGroup,
        labelItemContent: LabelItemModel,
        printableBox: PrintableBox,
    ) {
        context?.let { mContext ->

            val imgView = OpsImageView(mContext, labelItemContent.type == "rectangle", printableBox)
            // ViewGroup.addView passes params that checkLayoutParams rejects through
            // generateLayoutParams, so these LinearLayout params are replaced when the view joins
            // the canvas; the RelativeLayout cast at the end depends on the canvas being a
            // RelativeLayout.
            val p = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imgView.layoutParams = p
            imgView.id = 0
            imgView.isFocusableInTouchMode = true
            imgView.setPadding(0, 0, 0, 0)
            val rotation = labelItemContent.rotation ?: 0

            // Compute size mode
            // 1. If height and width are there based on the size
            var sizeModel: LabelSizeModel? = null
            // The size model exists only when both mWidth and mHeight are set, with lineThickness
            // defaulting to 0.005 in. Without it barcode sizes fall back to 0 and the view keeps
            // WRAP_CONTENT.
            labelItemContent.mWidth?.let { width ->
                labelItemContent.mHeight?.let { height ->
                    sizeModel = LabelSizeModel(
                        width.toDouble().toString().toBigDecimal(),
                        height.toDouble().toString().toBigDecimal(),
                        labelItemContent.lineThickness?.toDouble()?.toString()?.toBigDecimal()
                            ?: 0.005.toString().toBigDecimal(),
                        "in",
                        printableBox
                    )

                }
            }
            val showText = labelItemContent.showText
            // The text is computed for every type, though only the barcode branches read it.
            val itemCodeContent = labelItemContent.prePostTextValue(mContext, printableBox)
            when (labelItemContent.type) {
                "line" -> {
                    // A line is the view's black background with no bitmap, so its thickness is
                    // simply the box size.
                    imgView.setImageBitmap(null)
                    imgView.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            android.R.color.black
                        )
                    )
                }
                "image" -> {
                    // On reprint imgSrc is first used as a hash into the report image table; when
                    // no row matches, imgSrc itself is decoded.
                    val processedSrc = if (printableBox.isReprint) {
                        AppDatabase.getAppDatabase(mContext).reportImageDao()
                            .getImageByHash(labelItemContent.imgSrc)?.image
                            ?: labelItemContent.imgSrc
                    } else {
                        labelItemContent.imgSrc
                    }

                    // The JPEG, JPG and PNG data URI prefixes are stripped so only the Base64
                    // payload reaches the decoder; any other prefix is left in place.
                    val pureBase64Encoded: String? =
                        processedSrc?.replace("data:image/jpeg;base64,", "")
                            ?.replace("data:image/png;base64,", "")
                            ?.replace("data:image/jpg;base64,", "")
                    var decodedString: ByteArray? = null
                    // A decode failure is reported to Crashlytics and leaves the view without an
                    // image, and rendering carries on.
                    try {
                        decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT)

                    } catch (ex: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        ex.printStackTrace()
                    }

                    if (decodedString != null) {
                        // decodeByteArray returns null for bytes that are not an image, and that
                        // null reaches setImageBitmap through getRotatedBitmap; FIT_XY stretches a
                        // decoded image to the box.
                        val decodedByte = BitmapFactory
                            .decodeByteArray(decodedString, 0, decodedString.size)
                        imgView.scaleType = ImageView.ScaleType.FIT_XY
                        val scaledBitmap: Bitmap? = decodedByte

                        imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                    }
                }
                "barcode", "newBarcode" -> {
                    // Formats are compared in lower case, so "qrcode" and "QRCode" match alike; an
                    // unknown or null format leaves the view without a bitmap.
                    when (labelItemContent.format?.lowercase(Locale.getDefault())) {
                        "QRCode".lowercase(Locale.getDefault()) -> {
                            // A QR code is drawn only when 1.15 times the box width exceeds 70:
                            // widthInDp 61 gives 70.15 and is generated at 1.5 times the box,
                            // while widthInDp 60 gives 69 and shows a toast instead.
                            val width = (sizeModel?.widthInDp()?.toFloat() ?: 0f) * 1.15f
                            if (width > 70) {
                                val scaledBitmap: Bitmap? =
                                    OnBarcodeUtils.generateQR(
                                        itemCodeContent,
                                        width = (sizeModel?.widthInDp()?.toFloat() ?: 0f) * 1.5f,
                                        height = ((sizeModel?.heightInDp(printableBox.tray?.trayType)?.toFloat()
                                            ?: 0f) * 1.5f),
                                        showText = showText
                                    )
                                // When generation succeeds the QR bitmap goes through
                                // OnBarcodeUtils.trim before rotation.
                                imgView.setImageBitmap(
                                    getRotatedBitmap(
                                        if (scaledBitmap != null) OnBarcodeUtils.trim(
                                            scaledBitmap
                                        ) else null, rotation
                                    )
                                )

                            } else {
                                showBarcodeError(mContext)
                            }
                        }
                        "UPC".lowercase(Locale.getDefault()) -> {
                            // newBarcode uses the generator that also takes the inch size and the
                            // tray type, or the printer type when there is no tray, and scales the
                            // result to the box; barcode uses generateUPC at 1.5 times the width
                            // and 1.15 times the height with no scale back.
                            if ("newBarcode" == labelItemContent.type) {
                                val sourceBitmap: Bitmap? =
                                    OnBarcodeUtils.generateNEWUPCA(
                                        itemCodeContent,
                                        widthInch = (sizeModel?.width?.toFloat() ?: 0f),
                                        heightInch = (sizeModel?.height?.toFloat() ?: 0f),
                                        width = (sizeModel?.widthInDp()?.toFloat() ?: 0f),
                                        height = (sizeModel?.heightInDp(printableBox.tray?.trayType)?.toFloat()
                                            ?: 0f),
                                        showText = showText,
                                        trayType = printableBox.tray?.trayType
                                            ?: printableBox.printerDevice?.type
                                    )
                                val scaledBitmap: Bitmap? =
                                    if (sourceBitmap != null)
                                        OnBarcodeUtils.scaleBitmap(
                                            sourceBitmap,
                                            width = sizeModel?.widthInDp()?.toFloat(),
                                            height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                                ?.toFloat()
                                        )
                                    else null
                                imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                            } else {
                                imgView.setImageBitmap(
                                    getRotatedBitmap(
                                        OnBarcodeUtils.generateUPC(
                                            digits = itemCodeContent,
                                            width = (sizeModel?.widthInDp()?.toFloat() ?: 0f) * 1.5f,
                                            height = ((sizeModel?.heightInDp(printableBox.tray?.trayType)?.toFloat()
                                                ?: 0f) * 1.15f),
                                            showText = showText
                                        ), rotation
                                    )
                                )
                            }
                        }
                        "CODE39".lowercase(Locale.getDefault()) -> {
                            // CODE39 gets a 1 px padding on a white background around the bars;
                            // its bitmap is generated at twice the dp size and scaled back to the
                            // box.
                            imgView.setPadding(1, 1, 1, 1)
                            imgView.setBackgroundColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            )
                            val sourceBitmap: Bitmap? =
                                OnBarcodeUtils.generateCode39(
                                    itemCodeContent,
                                    widthInch = (sizeModel?.width?.toFloat() ?: 0f),
                                    heightInch = (sizeModel?.height?.toFloat() ?: 0f),
                                    width = (sizeModel?.widthInDp()?.toFloat() ?: 0f) * 2,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat()
                                        ?: 0f) * 2,
                                    showText = showText
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                        "CODE128".lowercase(Locale.getDefault()) -> {
                            // CODE128 is handled like CODE39: a 1 px white frame and double-size
                            // generation scaled back to the box.
                            imgView.setPadding(1, 1, 1, 1)
                            imgView.setBackgroundColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            )
                            val sourceBitmap: Bitmap? =
                                OnBarcodeUtils.generateCode128(
                                    itemCodeContent,
                                    widthInch = (sizeModel?.width?.toFloat() ?: 0f),
                                    heightInch = (sizeModel?.height?.toFloat() ?: 0f),
                                    width = (sizeModel?.widthInDp()?.toFloat() ?: 0f) * 2,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat()
                                        ?: 0f) * 2,
                                    showText = showText
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                        "EAN8".lowercase(Locale.getDefault()) -> {
                            // EAN8 is generated at the box's own dp size and still passed through
                            // scaleBitmap.
                            val sourceBitmap: Bitmap? =
                                OnBarcodeUtils.generateEan8(
                                    itemCodeContent,
                                    widthInch = (sizeModel?.width?.toFloat()) ?: 0f,
                                    heightInch = (sizeModel?.height?.toFloat()) ?: 0f,
                                    width = (sizeModel?.widthInDp()?.toFloat()) ?: 0f,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat())
                                        ?: 0f,
                                    showText = showText
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                        "EAN13".lowercase(Locale.getDefault()) -> {
                            val sourceBitmap: Bitmap? =
                                OnBarcodeUtils.generateEan13(
                                    itemCodeContent,
                                    widthInch = (sizeModel?.width?.toFloat()) ?: 0f,
                                    heightInch = (sizeModel?.height?.toFloat()) ?: 0f,
                                    width = (sizeModel?.widthInDp()?.toFloat()) ?: 0f,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat())
                                        ?: 0f,
                                    showText = showText
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                        // -> only digits supported
                        "INTERLEAVED2OF5".lowercase(Locale.getDefault()) -> {
                            val sourceBitmap: Bitmap? =
                                OnBarcodeUtils.generateInterleaved2Of5(
                                    itemCodeContent,
                                    widthInch = (sizeModel?.width?.toFloat()) ?: 0f,
                                    heightInch = (sizeModel?.height?.toFloat()) ?: 0f,
                                    width = (sizeModel?.widthInDp()?.toFloat()) ?: 0f,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat())
                                        ?: 0f,
                                    showText = showText
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                        "GS1BARSTACKED".lowercase(Locale.getDefault()) -> {
                            // The stacked GS1 DataBar generator takes only the dp size, with no
                            // inch size or showText flag.
                            val sourceBitmap: Bitmap? = OnBarcodeUtils.generateGS1DatabarExpandedStacked(
                                    itemCodeContent,
                                    width = (sizeModel?.widthInDp()?.toFloat()) ?: 0f,
                                    height = (sizeModel?.heightInDp(printableBox.tray?.trayType)
                                        ?.toFloat())
                                        ?: 0f
                                )
                            val scaledBitmap: Bitmap? =
                                if (sourceBitmap != null)
                                    OnBarcodeUtils.scaleBitmap(
                                        sourceBitmap,
                                        width = sizeModel?.widthInDp()?.toFloat(),
                                        height = sizeModel?.heightInDp(printableBox.tray?.trayType)
                                            ?.toFloat()
                                    )
                                else null
                            imgView.setImageBitmap(getRotatedBitmap(scaledBitmap, rotation))
                        }
                    }
                }
            }

            // Assign height and width
            sizeModel?.let {
                // Box size is applied only when a size model exists; otherwise the view stays
                // WRAP_CONTENT.
                val sizeHeight = it.heightInDp(printableBox.tray?.trayType)
                imgView.layoutParams.height = sizeHeight
            }

            sizeModel?.let {
                val sizeWidth = it.widthInDp()
                imgView.layoutParams.width = sizeWidth
            }

            if (labelItemContent.type == "barcode"
                || labelItemContent.type == "newBarcode"
            ) {
                // Barcodes turned 90 or 270 degrees swap the layout width and height to match the
                // rotated bitmap, so a 200 by 60 box becomes 60 wide and 200 tall. Images and
                // lines keep the unrotated box.
                if (labelItemContent.rotation == 90 || labelItemContent.rotation == 270) {
                    sizeModel?.let {
                        val sizeHeight = it.heightInDp(printableBox.tray?.trayType)
                        imgView.layoutParams.width = sizeHeight
                    }

                    sizeModel?.let {
                        imgView.layoutParams.height = it.widthInDp()
                    }

                }
            }

            canvas.addView(imgView)
            val lParams = imgView.layoutParams as RelativeLayout.LayoutParams
            placeItemInCanvas(mContext, canvas, lParams, labelItemContent, printableBox = printableBox)
        }

    }

    /**
     * Writes a value into every element whose uuid matches, both top-level elements and those one
     * level down in compositeFields, setting value and userInputValue on each. A null uuid matches
     * elements whose uuid is also null.
     */
    fun LabelTemplateModel.updateValues(uuid: String?, value: String?) {

        this.elements?.filter {
            it.uuid == uuid
        }
            ?.forEach {
                it.value = value
            }

        this.elements?.flatMap {
            it.compositeFields?: arrayListOf()
        }?.filter {
            it.uuid == uuid
        }?.forEach {
            it.value = value
        }

        this.elements?.filter {
            it.uuid == uuid
        }
            ?.forEach {
                it.userInputValue = value
            }

        this.elements?.flatMap {
            it.compositeFields?: arrayListOf()
        }?.filter {
            it.uuid == uuid
        }?.forEach {
            it.userInputValue = value
        }
    }

    /**
     * The toast text is read through the application context, while the toast itself is shown with
     * the passed context.
     */
    private fun showBarcodeError(context: Context?) {
        Toast.makeText(
            context,
            getString(R.string.could_not_print_barcode),
            Toast.LENGTH_SHORT
        )?.show()
    }

    /**
     * Returns the input unchanged at 0 degrees; otherwise builds a new filtered bitmap through a
     * rotation matrix. createBitmap returns the bounding box of the turned image, so 90 or 270
     * degrees swaps width and height, turning 300 by 100 into 100 by 300. A null input gives null.
     */
    private fun getRotatedBitmap(scaledBitmap: Bitmap?, angle: Int): Bitmap? {
        if (angle == 0) {
            return scaledBitmap
        }
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return scaledBitmap?.let {
            Bitmap.createBitmap(
                it,
                0,
                0,
                scaledBitmap.width,
                scaledBitmap.height,
                matrix,
                true
            )
        }
    }

    /**
     * Bar height, side margin and top margin for the fixed day-of-week strip are dp constants
     * scaled for the tray type by transactDpWidthGeneralScale and truncated to Int.
     */
    private fun getDowHeight(trayType: String?): Int {
        return transactDpWidthGeneralScale(49, trayType).toInt()
    }

    private fun getDowLeftRightMarging(trayType: String?): Int {
        return transactDpWidthGeneralScale(16, trayType).toInt()
    }

    private fun getDowTopMargin(trayType: String?): Int {
        return transactDpWidthGeneralScale(13, trayType).toInt()
    }

    /**
     * Draws the fixed day-of-week strip: the inflated layout holds two highlight views whose
     * widths and start margins are set from the day text computed for the element. Sun and Mon
     * size only the first highlight and hide the second; Tue, Wed, Fri and Sat size both, and Thu
     * or any other text takes the else values. Placement uses the fixed dayOfWeek margins in
     * placeItemInCanvas.
     */
    @SuppressLint("InflateParams")
    fun drawDayOfWeek(
        context: Context?,
        canvas: ViewGroup,
        labelItemContent: LabelItemModel,
        printableBox: PrintableBox,
    ) {
        var dayOfWeekCoverView: View = View(context)

        context?.let { mContext ->
            dayOfWeekCoverView = mContext.inflater.inflate(R.layout.day_of_week, null, true)
            val trayType = printableBox.tray?.trayType
            val DOW_HEIGHT = getDowHeight(trayType)
            dayOfWeekCoverView.setPadding(0, 0, 0, 0)
            // The day text comes from prePostTextValue, so any pre or post text on the element
            // becomes part of the compared string and stops an exact match.
            val dayOfWeekValue = labelItemContent.prePostTextValue(mContext, printableBox)

            when(dayOfWeekValue) {
                "Sun" -> {
                    // Sun sets the first highlight to 354 scaled at the default start; Mon uses
                    // the same width with a start margin of 52 scaled.
                    val width = transactDpWidthGeneralScale(354, trayType).toInt()
                    dayOfWeekCoverView.findViewById<View>(id.highlighter1).layoutParams =
                        RelativeLayout.LayoutParams(width, getDowHeight(trayType))
                    dayOfWeekCoverView.findViewById<View>(id.highlighter2).visibility = View.GONE
                }
                "Mon" -> {
                    val width = transactDpWidthGeneralScale(354, trayType).toInt()
                    val params =
                        RelativeLayout.LayoutParams(width, DOW_HEIGHT)
                    params.setMarginStart(transactDpWidthGeneralScale(52, trayType).toInt())
                    dayOfWeekCoverView.findViewById<View>(id.highlighter1).layoutParams = params
                    dayOfWeekCoverView.findViewById<View>(id.highlighter2).visibility = View.GONE
                }
                else -> {
                    // For example Wed gives the first highlight a width of 114 and the second a
                    // width of 234 starting at 172, each scaled for the tray type.
                    val width = when (dayOfWeekValue) {
                        "Tue" -> transactDpWidthGeneralScale(54, trayType).toInt()
                        "Wed" -> transactDpWidthGeneralScale(114, trayType).toInt()
                        "Fri" -> transactDpWidthGeneralScale(234, trayType).toInt()
                        "Sat" -> transactDpWidthGeneralScale(294, trayType).toInt()
                        else -> transactDpWidthGeneralScale(174, trayType).toInt()
                    }

                    dayOfWeekCoverView.findViewById<View>(id.highlighter1).layoutParams =
                        RelativeLayout.LayoutParams(width, DOW_HEIGHT)

                    val highLight2Width = when (dayOfWeekValue) {
                        "Tue" -> transactDpWidthGeneralScale(294, trayType).toInt()
                        "Wed" -> transactDpWidthGeneralScale(234, trayType).toInt()
                        "Fri" -> transactDpWidthGeneralScale(114, trayType).toInt()
                        "Sat" -> transactDpWidthGeneralScale(54, trayType).toInt()
                        else -> transactDpWidthGeneralScale(174, trayType).toInt()
                    }

                    val params =
                        RelativeLayout.LayoutParams(highLight2Width, DOW_HEIGHT)
                    val marginStart : Int =  when (dayOfWeekValue) {
                        "Tue" -> transactDpWidthGeneralScale(112, trayType).toInt()
                        "Wed" -> transactDpWidthGeneralScale(172, trayType).toInt()
                        "Fri" -> transactDpWidthGeneralScale(292, trayType).toInt()
                        "Sat" -> transactDpWidthGeneralScale(352, trayType).toInt()
                        else -> transactDpWidthGeneralScale(232, trayType).toInt()
                    }

                    params.marginStart = marginStart
                    dayOfWeekCoverView.findViewById<View>(id.highlighter2).layoutParams =
                        params
                }
            }
        }
        // Once added, the view's params are the ones the canvas generated for it, and
        // placeItemInCanvas sets the dayOfWeek margins on them.
        canvas.addView(dayOfWeekCoverView)
        val lParams = dayOfWeekCoverView.layoutParams as RelativeLayout.LayoutParams
        placeItemInCanvas(context, canvas, lParams, labelItemContent, printableBox = printableBox)
    }

    /**
     * Draws a day-of-week image picked from files stored per label size. It loads the label size's
     * day-of-week record, works out the day from the template element named by dateField or from
     * today, and decodes the matching image path. A missing record or empty path returns without
     * adding any view. The record's x and y become alternate_x and alternate_y so
     * placeItemInCanvas uses absolute placement.
     */
    @SuppressLint("InflateParams")
    fun drawDynamicDayOfWeek(
        context: Context?,
        canvas: ViewGroup,
        labelItemContent: LabelItemModel,
        printableBox: PrintableBox,
    ) {
        context?.let { mContext ->
            val imageView = ImageView(context)
            val p = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.layoutParams = p
            imageView.id = 0
            imageView.isFocusableInTouchMode = true
            imageView.setPadding(0, 0, 0, 0)
            // The string returned by getDowImgByLabelSizeDowAndDay is used below as a file path
            // for BitmapFactory.
            val labelsDowDataManager = LabelsDowDataManager(
                mContext,
                AppDatabase.getAppDatabase(mContext)
            )
            val labelSizeDowsRepository = AppDatabase.getAppDatabase(mContext)
                .nomeLabelSizeDowsDao()
            // retrieve labelSizeDow
            val labelSizeDow = labelSizeDowsRepository.getLabelSizeDowsById(printableBox.labelSizeResult?.id) ?: return


            // Getting day name
            val labelTemplate: LabelTemplateModel? = printableBox.labelTemplate
            // The date source is the template element whose alias equals dateField.
            val usedDateField = labelTemplate?.elements?.firstOrNull {
                it.alias == labelItemContent.dateField
            }

            // With no such element, today's day is taken with the system locale; a parsed date's
            // day is taken without passing a locale.
            val dayOfTheWeek = if (usedDateField == null) {
                val date: Date = Date()
                Utilities.getDayOfTheWeek(date, LocaleManager.getSystemLocale())
            } else {
                // The date element is switched briefly to Parameters.TIME_FORMAT_MM_DD_YY with no
                // pre or post text so its output can be parsed with that same format, then its
                // fields are restored from the copy taken first. This edits the shared element in
                // place during the call.
                val tmpItemModel = usedDateField.copy()
                val useDateFormat = Parameters.TIME_FORMAT_MM_DD_YY
                usedDateField.preText = ""
                usedDateField.postText = ""
                usedDateField.format = useDateFormat
                usedDateField.dateAdditionalFormat = useDateFormat

                val dateTimeString = usedDateField.prePostTextValue(mContext, printableBox)

                // Reset original value
                usedDateField.preText = tmpItemModel.preText
                usedDateField.postText = tmpItemModel.postText
                usedDateField.format = tmpItemModel.format
                usedDateField.dateAdditionalFormat = tmpItemModel.dateAdditionalFormat

                // Empty output or a failed parse yields an empty day, which maps to an empty path
                // and an early return.
                if (dateTimeString.isNullOrEmpty()) {
                    ""
                } else {
                    val date: Date? =
                        convertToDateWithCheck(
                            dateTimeString,
                            usedDateField,
                            useDateFormat,
                            Utilities.getLocalById(usedDateField.localeId)
                        )
                    if (date != null)
                        Utilities.getDayOfTheWeek(date)
                    else ""
                }
            }

            // Only the three-letter abbreviations Sun to Sat select an image; any other text gives
            // an empty path.
            val imgPath : String = when (dayOfTheWeek) {
                "Sun" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.SUNDAY
                )
                "Mon" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.MONDAY
                )
                "Tue" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.TUESDAY
                )
                "Wed" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.WEDNESDAY
                )
                "Thu" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.THURSDAY
                )
                "Fri" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.FRIDAY
                )
                "Sat" -> labelsDowDataManager.getDowImgByLabelSizeDowAndDay(
                    labelSizeDow,
                    DayOfWeek.SATURDAY
                )
                else -> ""
            }

            if (imgPath.isEmpty()) {
                return
            }
            // decodeFile returns null when the file is missing or unreadable, leaving the view
            // empty but still added and placed.
            val myBitmap = BitmapFactory.decodeFile(imgPath)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageBitmap(myBitmap)
            // Computing size of images
            labelItemContent.mWidth?.let { width ->
                labelItemContent.mHeight?.let { height ->
                    val sizeModel = LabelSizeModel(
                        width.toDouble().toString().toBigDecimal(),
                        height.toDouble().toString().toBigDecimal(),
                        null,
                        "in",
                        printableBox
                    )

                    imageView.layoutParams.height = sizeModel.heightInDp(printableBox.tray?.trayType)
                    imageView.layoutParams.width = sizeModel.widthInDp()
                }
            }

            // These writes stay on the element, so later renders of the same model also take the
            // absolute-position branch.
            labelItemContent.alternate_x = labelSizeDow.x?.toDouble()
            labelItemContent.alternate_y = labelSizeDow.y?.toDouble()
            canvas.addView(imageView)
            val lParams = imageView.layoutParams as RelativeLayout.LayoutParams
            placeItemInCanvas(context, canvas, lParams, labelItemContent, printableBox = printableBox)
        }
    }

    /**
     * Sets margins on a view's RelativeLayout params. dayOfWeek elements get fixed scaled top and
     * side margins; others with alternate_x and alternate_y go to absolute inch offsets, and the
     * rest are placed relative to the canvas size. A null context leaves margins untouched for
     * every type except dayOfWeek.
     */
    private fun placeItemInCanvas(
        mContext: Context?,
        canvas: ViewGroup,
        lParams: RelativeLayout.LayoutParams,
        labelItemContent: LabelItemModel,
        et: TextView? = null,
        printableBox: PrintableBox,
    ) {
        // dayOfWeek ignores the element's stored position and the context.
        if (labelItemContent.type == "dayOfWeek") {
            val trayType = printableBox.tray?.trayType
            val DOW_TOP_MARGIN = getDowTopMargin(trayType)
            val DOW_LEFT_RIGHT_MARGIN = getDowLeftRightMarging(trayType)
            lParams.topMargin = DOW_TOP_MARGIN
            lParams.marginStart = DOW_LEFT_RIGHT_MARGIN
            lParams.marginEnd = DOW_LEFT_RIGHT_MARGIN
        } else if (mContext != null) {
            if (labelItemContent.alternate_x != null && labelItemContent.alternate_y != null) {
                // alternate_x and alternate_y are treated as inches and converted through the same
                // LabelSizeModel as sizes, so the offset scales with the tray type as the element
                // does.
                val startPart = LabelSizeModel(
                    (labelItemContent.alternate_x?.toDouble() ?: 0.0).toString().toBigDecimal(),
                    (labelItemContent.alternate_y?.toDouble() ?: 0.0).toString().toBigDecimal(),
                    null,
                    "in",
                    printableBox
                )

                val endPart = LabelSizeModel(
                    (labelItemContent.width?.toDouble() ?: 0.0).toString().toBigDecimal(),
                    (labelItemContent.height?.toDouble() ?: 0.0).toString().toBigDecimal(),
                    null,
                    "in",
                    printableBox
                )

                val totalWidth = endPart.widthInDp()
                val totalHeight = endPart.heightInDp(printableBox.tray?.trayType)

                // A text view turned 90 or 270 degrees about its centre keeps its unrotated layout
                // box, so the margins shift by half the width-height difference: a 200 by 50 box
                // moves 75 left and 75 down, putting the turned text's corner at the requested
                // point.
                var paddingMargin = startPart.widthInDp()
                if (et != null) {
                    if (labelItemContent.rotation == 90 || labelItemContent.rotation == 270) {
                        paddingMargin -= (totalWidth - totalHeight) / 2

                    }
                }
                lParams.leftMargin = paddingMargin
                paddingMargin = startPart.heightInDp(printableBox.tray?.trayType)
                if (et != null) {
                    if (labelItemContent.rotation == 90 || labelItemContent.rotation == 270) {
                        paddingMargin += (totalWidth - totalHeight) / 2
                    }
                }
                lParams.topMargin = paddingMargin
            } else {
                // Without absolute positions, rotated text views get fixed pivot points in pixels
                // instead of the default centre; image views have no pivot change.
                when (labelItemContent.rotation) {
                    90 -> if (et != null) {
                        et.pivotX = 18f
                        et.pivotY = 15f
                    }
                    180 -> if (et != null) {
                        et.pivotX = -5f
                        et.pivotY = 18f
                    }
                    270 -> if (et != null) {
                        et.pivotX = -3f
                        et.pivotY = -3f
                    }
                }

                // Position is a percentage of the canvas size
                labelItemContent.mXPos?.toDouble()?.apply {
                    // A canvas width of 400 with mXPos 25 gives a left margin of 100.
                    // canvas.layoutParams must hold real sizes, since WRAP_CONTENT or MATCH_PARENT
                    // are negative constants and would give negative margins.
                    lParams.leftMargin = (canvas.layoutParams.width * this / 100).toInt()
                }

                labelItemContent.mYPos?.toDouble()?.apply {
                    lParams.topMargin = (canvas.layoutParams.height * this / 100).toInt()
                }
            }
        }
    }

    /**
     * Looks up nutrition facts for a NomeItem or NomeExtra through its nutritionalPanelId. A null
     * context, any other entity type, a null panel id, a missing panel or null factValues all give
     * null.
     */
    fun getNutritionalFactValues(context: Context?, entity: Any?): NutritionalFacts? {
        context?.let { localContext ->
            var nutritionalPanelId: String? = null
            if (entity is NomeItem) {
                nutritionalPanelId = entity.nutritionalPanelId
            } else if (entity is NomeExtra) {
                nutritionalPanelId = entity.nutritionalPanelId
            }
            nutritionalPanelId?.let { nPanelID ->
                val nutritionalPanel =
                    AppDatabase.getAppDatabase(localContext)
                        .nomeNutritionalPanelDao()
                        .getNutritionalPanel(nPanelID)
                nutritionalPanel?.factValues?.let {
                    return NutritionalFacts(it)
                }
            }
        }
        return null
    }

    /**
     * Numbers entity ids across the whole template: each element takes the next free id and
     * returns the following one. A menu element with two composite fields takes 0, 1 and 2, and
     * the next menu element starts at 3; elements that are not menu types use no id.
     */
    fun LabelTemplateModel.addEntities(entity: PrintableEntity?) {
        var nextEntityId = 0
        this.elements?.forEach {
            nextEntityId = it.addMenuItemEntity(nextEntityId, entity)
        }
    }

    /**
     * Gives the element a uuid if it has none and, for menu-type elements, marks it and each
     * composite field as menu entity items bound to entity with their own ids. Returns the next
     * unused id, which equals parentId when the type is null or not a menu type.
     */
    fun LabelItemModel.addMenuItemEntity(parentId: Int, entity: Any?): Int {
        var id = parentId
        uuid = uuid ?: UUID.randomUUID().toString()
        type?.let {
            if (it.checkIsMenuTypeExtension()) {
                isEntityItem = true
                entityType = "menuItem"
                this.entity = LabelEntityModel(id++, it, "menuItem")
                    .apply {
                        selectedEntity = entity
                    }

                // Each composite field also gets a uuid if missing and an entity built with the
                // parent's type, not its own; ids follow the parent's, so a parent with id 4 gives
                // its fields 5, 6 and onward.
                compositeFields?.forEach { compositeElement ->
                    compositeElement.uuid =
                        compositeElement.uuid ?: UUID.randomUUID().toString()
                    compositeElement.isEntityItem = true
                    compositeElement.entityType = "menuItem"
                    compositeElement.entity =
                        LabelEntityModel(id++, it, "menuItem")
                            .apply {
                                selectedEntity = entity
                            }
                    // update font similar as parent
                    compositeElement.font = font
                    compositeElement.newFont = newFont
                    compositeElement.fontSize = fontSize
                    compositeElement.isCustomFont = isCustomFont
                }

            }
        }
        return id
    }

    /**
     * Tells whether an element type is tied to a menu entity. Types containing NomeItem.,
     * NomeExtra., killDate, discardDate, ingredients or allergens match as substrings, so
     * NomeItem.price or killDateTime is true; the rest must match exactly, and storeName or date
     * gives false.
     */
    fun String.checkIsMenuTypeExtension(): Boolean {
        return this.contains("NomeItem.")
                || this.contains("NomeExtra.")
                || this == "nutritionFacts"
                || this == "barcode"
                || this == "newBarcode"
                || this == "dayOfWeek"
                || this.contains("killDate")
                || this.contains("discardDate")
                || this.contains("ingredients")
                || this.contains("allergens")
                || this == "nutritionFactsLinear"
                || this == "nutritionFactsTabular"
                || this == "nutritionFactsSimplified"
                || this == "NutritionFact"
                || this == "compositeField"
                || this == "addonCompositeField"
                || this == "groupTags"
                || this == "recipesField"
                || this == "calculatedField"
                || this == "conditionalLabel"
                || this == "pricePerWeight"
                || this == "NomeItem.description"
                || this == "NomeItem.secDescription"
                || this == "NomeItem.prepDescription"
                || this == "NomeItem.useByDescription"
                || this == "NomeItem.barcodeValue"


    }

    /**
     * Checks top-level elements only, so a managerOnDuty inside a composite field is not found; a
     * null template or element list gives false.
     */
    fun containsManagerOnDutyLabel(labelTemplateModel: LabelTemplateModel?): Boolean {
        return labelTemplateModel?.elements?.any { it.type == "managerOnDuty" } == true
    }

    /**
     * Returns true on the first employee element found at the top level or one level inside
     * composite and addon composite fields; a null template or element list gives false.
     */
    fun containsEmployeeInfo(labelTemplateModel: LabelTemplateModel?): Boolean {
        labelTemplateModel?.elements?.let { elements ->
            elements.forEach { element ->
                if (isEmployeeInfo(element))
                    return true
                if ((element.type == "compositeField" || element.type == "addonCompositeField")) {
                    element.compositeFields?.let { innerElements ->
                        innerElements.forEach { innerElement ->
                            if (isEmployeeInfo(innerElement))
                                return true
                        }

                    }
                }
            }
        }
        return false
    }

    /**
     * loggedInUser counts as employee information alongside employeeName and employeeId.
     */
    private fun isEmployeeInfo(element: LabelItemModel): Boolean {
        return element.type == "employeeName"
                || element.type == "loggedInUser"
                || element.type == "employeeId"
    }

    /**
     * True when any top-level element's requiresUserInput says so; composite sub-fields are not
     * checked here.
     */
    fun containsFillAtPrintTime(labelTemplateModel: LabelTemplateModel?): Boolean {
        return labelTemplateModel?.elements?.any { it.requiresUserInput() } == true
    }

    /**
     * Reads strings through the application context from getAppContext, so callers such as
     * createLabelItemEntity and showBarcodeError need no Context of their own for text.
     */
    private fun getString(resId: Int): String {
        return SubWayApplication.getAppContext().getString(resId)
    }
}
