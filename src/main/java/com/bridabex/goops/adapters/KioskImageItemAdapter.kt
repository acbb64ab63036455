/*
 * Shows kiosk menu entries (ItemResult and NomeConfigPresetResult) as RecyclerView tiles, each
 * with an optional image and a name, and reports taps and long presses to an ItemAdapterInterface.
 * onBindViewHolder binds each row. It wires a throttled click subscription, chooses the auto-size
 * mode, then calls setImage for image and text layout and setStyle for fonts and colours. Style
 * values fall back from the entry to selectedCategory, then to the adapter's default colours.
 * Click subscriptions are tracked per holder and in the shared compositeDisposable, so rebinding a
 * holder replaces its subscription.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeConfigPresetResult
import com.bridabex.goops.database.kiosk.result.CategoryResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.afterMeasured
import com.bridabex.media.utilities.Utilities as MediaUtilities
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.row_image_item_kiok.view.*
import org.apache.commons.io.FilenameUtils

/**
 * itemDisplayOption picks the text sizing: 1 auto-sizes, 2 uses fitTextSize or fitImageTextSize, 3
 * uses fixedTextSize, and other values leave the size unchanged.
 */
class KioskImageItemAdapter(
    private val context: Context,
    val data: ArrayList<Any>?,
    private val listener: ItemAdapterInterface,
    private val selectedCategory: CategoryResult?,
    val itemDisplayOption: Int?,
    val minimumTextSize: Float,
    private val fixedTextSize:Float,
    private var compositeDisposable: CompositeDisposable?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemAdapterInterface {
        fun onItemClick(item: Any?)
        fun onItemLongClick(item: Any?)
    }

    /**
     * Builds "#RRGGBB" by dropping the first two hex digits (the alpha byte) of the ARGB int; for
     * an opaque 0xFF336699 this gives "ff336699", then "336699", then "#336699".
     */
    private val defaultTextColor = String.format(
        "#%s",
        Integer.toHexString(
            ContextCompat.getColor(
                context,
                R.color.kiosk_text_color
            )
        ).substring(2)
    )

    private val defaultBgColor = String.format(
        "#%s",
        Integer.toHexString(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        ).substring(2)
    )

    /**
     * Holds the same list object passed as data, so changes the caller makes to that list show up
     * here.
     */
    private var mData: ArrayList<Any>? = ArrayList<Any>()
    /**
     * View type codes returned by getItemViewType; every code inflates the same row layout.
     */
    private val blank: Int = 1
    private val configPreset: Int = 2
    private var  item: Int = 0
    private var primaryLanguage = true
    /**
     * Text sizes in points for display option 2, without and with an image; callers may set them
     * before binding.
     */
    var fitTextSize = 18f
    var fitImageTextSize = 18f
    private val buttonClickInterval = 1500L
    /**
     * Maps each holder to its current click subscription so a rebind can dispose the previous one.
     */
    private val clickDisposables = HashMap<RecyclerView.ViewHolder, Disposable>()

    init {
        mData = data
        // When the flag is missing, the primary language is assumed.
        primaryLanguage = TerminalSharedPreferences.getInstance(context)
            .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The item is captured here, so both click handlers report the entry bound at this
         * position.
         */
        val mItem: Any? = mData?.get(position)
        holder.itemView.itemName.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                holder.itemView.itemName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Integer division gives whole lines only; for example, a height of 100 px with a
                // line height of 36 px gives 2 lines.
                val maxLines = holder.itemView.itemName.height / holder.itemView.itemName.lineHeight
                holder.itemView.itemName.maxLines = maxLines
            }
        })

        /**
         * Without this step, a recycled holder would keep its old subscription and report the
         * earlier row's item as well.
         */
        clickDisposables.remove(holder)?.let {
            it.dispose()
            compositeDisposable?.delete(it)
        }
        RxView.clicks(holder.itemView)
            .throttleFirst(buttonClickInterval, TimeUnit.MILLISECONDS)
            ?.doOnError { error -> Log.e("error", "multiple clicks") }
            ?.subscribe { listener.onItemClick(mItem) }
            ?.let {
                clickDisposables[holder] = it
                // Also added to the shared container, so clearing that container ends every row's
                // subscription.
                compositeDisposable?.add(it)
            }

        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(mItem)
            true
        }

        if (itemDisplayOption != null && itemDisplayOption == 1) {
            holder.itemView.itemName?.let { autoResizeTextView ->
                if (minimumTextSize == 14f) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        holder.itemView.itemName,
                        TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                    )

                    autoResizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 14f)
                } else {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        autoResizeTextView,
                        TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                    )
                    // Sizes range from minimumTextSize up to 14 pt in 1 pt steps; for example, a
                    // minimum of 10 gives 10, 11, 12, 13 and 14.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        autoResizeTextView,
                        minimumTextSize.toInt(),
                        14,
                        1,
                        TypedValue.COMPLEX_UNIT_PT
                    )
                }
            }
        } else {
            // Auto-size is turned off for the other display options, so setImage's setTextSize
            // calls decide the size.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                holder.itemView.itemName,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
            )
        }

        when (mItem) {
            is ItemResult -> {
                setImage(
                    holder.itemView.itemImage,
                    mItem.item?.variantParentId,
                    mItem.item?.imageUrl,
                    recipeTextView = holder.itemView.itemName,
                )
                holder.itemView.itemName.text =
                    if (primaryLanguage || mItem.item?.secVariantParentName.isNullOrEmpty()) {
                        mItem.item?.variantParentName?.trim()
                    } else {
                        mItem.item?.secVariantParentName?.trim()
                    }

                setStyle(holder, mItem.isBold, mItem.isItalic, mItem.isUnderline, mItem.bgColor, mItem.txtColor)
            }
            is NomeConfigPresetResult -> {
                setImage(
                    holder.itemView.itemImage,
                    mItem.configPreset?.id,
                    mItem.configPreset?.imageUrl,
                    recipeTextView = holder.itemView.itemName,
                )
                holder.itemView.itemName.text = mItem.configPreset?.name
                setStyle(holder, mItem.isBold, mItem.isItalic, mItem.isUnderline, mItem.bgColor, mItem.txtColor)
            }
        }
    }

    private fun setStyle(
        holder: RecyclerView.ViewHolder,
        isBold: Boolean?,
        isItalic: Boolean?,
        isUnderline: Boolean?,
        bgColor: String?,
        txtColor: String?
    ) {
        // The entry's own flags win when isBold is set, and a null isItalic or isUnderline then
        // counts as false. Next come the category's flags, and with neither the text style is
        // cleared.
        when {
            isBold != null -> Utilities.setButtonTextStyle(
                holder.itemView.itemName,
                isBold,
                isItalic ?: false,
                isUnderline ?: false
            )
            selectedCategory?.isBold != null -> Utilities.setButtonTextStyle(
                holder.itemView.itemName,
                selectedCategory?.isBold ?: false,
                selectedCategory?.isItalic ?: false,
                selectedCategory?.isUnderline ?: false
            )
            else -> Utilities.removeButtonTextStyle(holder.itemView.itemName)
        }

        when {
            // Both colours must be non-empty to be used; if only one is set, both come from the
            // category instead.
            !bgColor.isNullOrEmpty() && !txtColor.isNullOrEmpty() -> Utilities.setLayoutStyle(
                holder.itemView.itemLayout,
                holder.itemView.itemName,
                context,
                bgColor,
                txtColor
            )
            else -> setStyleByCategory(holder.itemView.itemLayout, holder.itemView.itemName)
        }
    }

    /**
     * Uses the category's colours only as a pair, and otherwise uses the white background with the
     * kiosk text colour.
     */
    private fun setStyleByCategory(itemLayout: View, itemName: TextView) {
        val bgColor = selectedCategory?.bgColor
        val textColor = selectedCategory?.txtColor

        when {
            !bgColor.isNullOrEmpty() && !textColor.isNullOrEmpty() -> Utilities.setLayoutStyle(
                itemLayout,
                itemName,
                context,
                bgColor,
                textColor
            )
            else -> Utilities.setLayoutStyle(
                itemLayout,
                itemName,
                context,
                defaultBgColor,
                defaultTextColor
            )
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount() = if (mData == null) 0 else mData!!.count()

    override fun getItemViewType(position: Int): Int {
        // The class checked here is NomeConfigPreset, while onBindViewHolder checks
        // NomeConfigPresetResult.
        val mItem: Any? = mData?.get(position)

        return when {
            (mItem is ItemResult && mItem.item != null) -> item
            (mItem is NomeConfigPreset) -> configPreset
            else -> blank
        }
    }

    /**
     * Sets text height, gravity and size from whether imageUrl is empty, then loads the image into
     * the ImageView if one is present.
     */
    private fun setImage(image: ImageView?, id: String?, imageUrl: String?, recipeTextView: TextView) {
        // A recycled row drops the one-line look an earlier row with an image gave it; the check
        // below sets it again when this row needs it.
        recipeTextView.isSingleLine = false
        recipeTextView.ellipsize = null
        // Inside this block, the line count is height divided by lineHeight with a floor of 1; for
        // example, a 30 px height with a 36 px line height gives 0, which becomes 1.
        recipeTextView.afterMeasured {
            val maxLines = recipeTextView.height / recipeTextView.lineHeight
            recipeTextView.maxLines = if (maxLines < 1) 1 else maxLines

            val recipeTextLayoutParams = recipeTextView.layoutParams
            // A one-line name under an image loses its top margin, gets 2 px side padding and is
            // cut with an ellipsis at the end.
            if (recipeTextView.maxLines == 1 && !(imageUrl.isNullOrEmpty()) && recipeTextLayoutParams is RelativeLayout.LayoutParams) {
                recipeTextLayoutParams.topMargin = 0
                recipeTextView.layoutParams = recipeTextLayoutParams
                recipeTextView.setPadding(2,0,2,0)
                recipeTextView.itemName?.isSingleLine = true
                recipeTextView.itemName?.ellipsize = TextUtils.TruncateAt.END
            } else if (itemDisplayOption != null && itemDisplayOption == 1 && minimumTextSize == 14f && recipeTextLayoutParams is RelativeLayout.LayoutParams) {
                recipeTextLayoutParams.topMargin = 1
                recipeTextView.layoutParams = recipeTextLayoutParams
            }
        }

        if (imageUrl.isNullOrEmpty()) {
            image?.visibility = View.GONE
            // With no image, the name fills the whole tile and is centred both ways.
            recipeTextView.layoutParams?.height = RelativeLayout.LayoutParams.MATCH_PARENT
            recipeTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

            when (itemDisplayOption) {
                2 -> {
                    recipeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, fitTextSize)
                }

                3 -> {
                    recipeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, fixedTextSize)
                }
            }
        } else {
            image?.visibility = View.VISIBLE

            when (itemDisplayOption) {
                2 -> {
                    recipeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, fitImageTextSize)
                }

                3 -> {
                    recipeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, fixedTextSize)
                }
            }

            // With an image, the name is confined to a fixed-height band under the image and
            // aligned to its bottom.
            recipeTextView.layoutParams?.height = context.resources.getDimension(R.dimen.unit_35).toInt()
            recipeTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

            //retrieve image from cache if exists
            image?.let {
                val file =
                    MediaUtilities.menuImageExistsLocally(context, FilenameUtils.getBaseName(imageUrl))
                when {
                    // A cached file is loaded in preference to the network; the same placeholder
                    // is shown while loading and on error.
                    file != null -> Glide.with(context).load(file)
                        .placeholder(R.drawable.placeholder_image_not_available)
                        .error(R.drawable.placeholder_image_not_available)
                        .into(image)
                    imageUrl.isNotEmpty() -> Glide.with(context).load(imageUrl)
                        .placeholder(R.drawable.placeholder_image_not_available)
                        .error(R.drawable.placeholder_image_not_available)
                        .into(image)
                    else -> image.setImageResource(R.drawable.placeholder_image_not_available)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // Every view type inflates the same layout; row differences come only from binding.
        return when (viewType) {
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_image_item_kiok, parent, false)
                return RowViewHolder(view)
            }
        }
    }
}
