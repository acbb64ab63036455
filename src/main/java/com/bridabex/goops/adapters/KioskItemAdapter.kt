/*
 * Shows a list of item results as kiosk grid cells in a RecyclerView, with a filled cell for each
 * entry that has an item and a blank cell for the rest. Each filled cell gets its text size, its
 * name in the chosen language, a text style and colours. Per-item values come first, then those of
 * the selected category, then default colours from resources. Taps go to the listener's click
 * callback, at most one per second across all cells, and long presses go to its long-click
 * callback. The language flag is read from shared preferences at construction and can be switched
 * with changeLanguage, which rebinds every row.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.CategoryResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import java.util.ArrayList

class KioskItemAdapter(
    val context: Context,
    data: List<ItemResult?>?,
    val listener: ItemAdapterInterface,
    var textSize: Float,
    var selectedCategory: CategoryResult? = null,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks receive the NomeItem behind the cell. Listeners are only attached in the item
     * branch of onBindViewHolder, so blank cells never trigger them.
     */
    interface ItemAdapterInterface {
        fun onItemClick(item: NomeItem)
        fun onItemLongClick(item: NomeItem)
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var mData: List<ItemResult?>? = ArrayList()

    /**
     * View type codes returned by getItemViewType and checked in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private val item = 0
    private val blank = 1

    /**
     * Minimum gap in milliseconds between two accepted taps.
     */
    private val clickTimeInterval = 1000L

    /**
     * getColor returns an ARGB int and substring(2) drops the alpha byte: for example, 0xFF333333
     * becomes "ff333333" and then "#333333", the string form Utilities.setButtonStyle is given.
     */
    private val defaultTextColor: String =
        "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.kiosk_text_color))
            .substring(2)
    private val defaultBgColor: String =
        "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.white)).substring(2)

    /**
     * One timestamp is shared by every cell, so a tap on any cell blocks taps on all cells for the
     * interval.
     */
    private var lastClick : Long = 0

    /**
     * Used to scale textSize before it is set: a textSize of 48 at density 3.0 becomes 16, which
     * the TextView setter treats as scaled pixels.
     */
    private val screenDensity: Float = context.resources.displayMetrics.density

    private var primaryLanguage = true

    init {
        mData = data
        // Defaults to the primary language when the preference has never been stored.
        primaryLanguage = TerminalSharedPreferences.getInstance(context).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == item) {
            if (holder is RowViewHolder) {
                val tvItem = holder.itemView.findViewById<TextView>(R.id.itemName)
                // Limit the visible lines to what fits into the laid-out height
                tvItem.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // A new listener is added on every bind, so it removes itself on its first
                        // layout pass to avoid piling up.
                        holder.itemView.findViewById<TextView>(R.id.itemName).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Integer division: a height of 100 px with a line height of 32 px gives 3
                        // lines.
                        val maxLines = holder.itemView.findViewById<TextView>(R.id.itemName).height / holder.itemView.findViewById<TextView>(R.id.itemName).lineHeight
                        holder.itemView.findViewById<TextView>(R.id.itemName).maxLines = maxLines
                    }
                })
                tvItem.textSize = textSize / screenDensity
                // Secondary language falls back to the primary name when it is empty
                tvItem.text = if (!primaryLanguage) {
                    if (!mData?.get(position)?.item?.secVariantParentName.isNullOrEmpty()) {
                        mData?.get(position)?.item?.secVariantParentName
                    } else {
                        mData?.get(position)?.item?.variantParentName
                    }
                } else {
                    mData?.get(position)?.item?.variantParentName
                }

                // Italic and underline are only taken from the same source that supplies isBold,
                // and each defaults to false.
                if (mData?.get(position)?.isBold != null) {
                    Utilities.setButtonTextStyle(
                        tvItem,
                        mData?.get(position)?.isBold!!,
                        mData?.get(position)?.isItalic ?: false,
                        mData?.get(position)?.isUnderline ?: false,
                    )
                } else if (selectedCategory?.isBold != null) {
                    Utilities.setButtonTextStyle(
                        tvItem,
                        selectedCategory?.isBold!!,
                        selectedCategory?.isItalic ?: false,
                        selectedCategory?.isUnderline ?: false,
                    )
                } else {
                    Utilities.removeButtonTextStyle(tvItem)
                }

                val bgColor = mData?.get(position)?.bgColor
                val textColor = mData?.get(position)?.txtColor
                // Item colours are used only when both are non-empty. Otherwise the category
                // colours are tried, then the resource defaults.
                if (!bgColor.isNullOrEmpty() && !textColor.isNullOrEmpty()) {
                    Utilities.setButtonStyle(
                        tvItem,
                        context,
                        bgColor,
                        textColor,
                    )
                } else {
                    setStyleByCategory(tvItem)
                }
            }
            holder.itemView.setOnClickListener {
                // Example: an accepted tap at 5000 ms followed by one at 5600 ms is dropped,
                // because 600 < 1000. Dropped taps do not move lastClick forward.
                if (System.currentTimeMillis() - lastClick < clickTimeInterval) return@setOnClickListener
                lastClick = System.currentTimeMillis()
                // Reads the entry at click time, using the position captured when the cell was
                // bound.
                mData?.get(position)?.item?.let { nomeItem -> listener.onItemClick(nomeItem) }
            }
            holder.itemView.setOnLongClickListener {
                mData?.get(position)?.item?.let { nomeItem -> listener.onItemLongClick(nomeItem) }
                // Returning true consumes the long press, so no ordinary click is dispatched after
                // it.
                return@setOnLongClickListener true
            }
        }
    }

    private fun setStyleByCategory(tvItem: TextView) {
        val bgColor = selectedCategory?.bgColor
        val textColor = selectedCategory?.txtColor
        if (!bgColor.isNullOrEmpty() && !textColor.isNullOrEmpty()) {
            Utilities.setButtonStyle(
                tvItem,
                context,
                bgColor,
                textColor,
            )
        } else {
            Utilities.setButtonStyle(
                tvItem,
                context,
                defaultBgColor,
                defaultTextColor,
            )
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return mData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val itemResult: ItemResult? = mData?.get(position)
        // A null entry, or an entry whose item is null, is shown as a blank cell.
        if (itemResult?.item != null) {
            return item
        }
        return blank
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val inflater = LayoutInflater.from(parent.context)
        // Both view types share RowViewHolder; only the inflated layout differs.
        view = if (viewType == item) {
            inflater.inflate(R.layout.row_item_kiosk, parent, false)
        } else {
            inflater.inflate(R.layout.row_item_kiosk_blank, parent, false)
        }
        return RowViewHolder(view)
    }

    // Position 0 selects the primary language, any other the secondary one
    fun changeLanguage(position: Int?) {
        // A null position also selects the secondary language. The choice is not written back to
        // the preferences.
        primaryLanguage = (position != null && position == 0)
        // Rebinds every row so all visible labels switch language at once.
        notifyDataSetChanged()
    }
}
