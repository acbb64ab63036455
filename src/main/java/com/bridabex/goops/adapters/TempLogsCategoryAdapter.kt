/*
 * Shows temperature logs grouped by week, one row per TempLogWeek. Each row holds a date label and
 * a nested RecyclerView of that week's files, driven by TempLogsInnerAdapter. Tapping a row
 * toggles its position in collapsedPositions and rebinds everything, which hides or shows the
 * nested list and, on tablets, swaps the arrow icon. The selection-mode flag and the shared
 * selectedReports list are handed to every nested adapter when its row is bound, so
 * setSelectionModeEnabled only takes effect through that rebind. The adapter also serves as a
 * StickyHeaderAdapter whose rows all share one header.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.TempLogWeek
import com.bridabex.goops.utilities.formatLongLocal
import com.bridabex.goops.utilities.formatShortLocal
import java.util.Date
import com.bridabex.goops.R as GoopsR

class TempLogsCategoryAdapter(
    private val context: Context,
    data: ArrayList<TempLogWeek>?,
    selectedReports: ArrayList<Int>?,
    isTablet: Boolean, listener: TempLogsInnerAdapter.TempLogsInnerAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderAdapter<TempLogsCategoryAdapter.HeaderHolder> {
    private var mData: ArrayList<TempLogWeek>? = null
    private var isTablet: Boolean = false
    /**
     * Assigned in init and passed to each inner adapter, so events from nested rows reach the
     * host.
     */
    private var listener: TempLogsInnerAdapter.TempLogsInnerAdapterListener
    /**
     * One list shared by every inner adapter; this adapter only passes it on.
     */
    private var selectedReports: ArrayList<Int>? = null
    /**
     * Positions of weeks whose nested list is hidden; each tap adds a missing position or removes
     * a present one, so the list never holds duplicates.
     */
    private val collapsedPositions: MutableList<Int> = ArrayList()
    /**
     * Copied into each new inner adapter at bind time, so rows only see a change after a rebind.
     */
    private var selectedModeEnabled = false
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RowViewHolder -> {
                val category = holder.itemView.findViewById<TextView>(GoopsR.id.category)
                val subCategories = mData?.get(position)?.files
                val startDate = mData?.get(position)?.startDate
                val endDate = mData?.get(position)?.endDate
                category.text = getDateForTempLogs(startDate, endDate)
                // Visibility and the arrow are set in both branches because a reused holder may
                // still show the other state.
                if (collapsedPositions.contains(position)) {
                    holder.itemView.findViewById<RecyclerView>(GoopsR.id.recyclerView).visibility =
                        View.GONE
                    if (isTablet) holder.itemView.findViewById<ImageView>(GoopsR.id.categoryToggleArrow)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.expand_checklist_circle_button
                            )
                        )
                } else {
                    holder.itemView.findViewById<RecyclerView>(GoopsR.id.recyclerView).visibility =
                        View.VISIBLE
                    if (isTablet) holder.itemView.findViewById<ImageView>(GoopsR.id.categoryToggleArrow)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.disclose_down_button
                            )
                        )
                }
                holder.itemView.setOnClickListener {
                    // Toggles the bind-time position, e.g. tapping week 2 twice first adds 2 and
                    // then removes it; on a MutableList<Int>, remove takes the value, not an
                    // index.
                    if (!collapsedPositions.contains(position)) collapsedPositions.add(position) else collapsedPositions.remove(
                        position
                    )
                    // Rebinds every row, which rebuilds every nested adapter, not just the tapped
                    // one.
                    notifyDataSetChanged()
                }
                // A new layout manager and inner adapter are created on every bind, so nested
                // state such as scroll position is not kept across rebinds.
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val adapter = TempLogsInnerAdapter(
                    context,
                    subCategories,
                    selectedModeEnabled,
                    selectedReports,
                    isTablet,
                    listener
                )
                holder.itemView.findViewById<RecyclerView>(GoopsR.id.recyclerView)
                    .apply {
                        this.layoutManager = layoutManager
                        this.adapter = adapter
                    }
            }
        }
    }

    private fun getDateForTempLogs(startOfWeek: Date?, endOfWeek: Date?): String {
        // Phones show only the end date, formatted long and then passed through String.format with
        // the date as its argument. Tablets fill the temperature_logs_category_header resource
        // with the short start and end dates.
        return if (!isTablet) endOfWeek?.formatLongLocal()?.let {
            String.format(it, endOfWeek)
        }.toString() else String.format(
            context.getString(R.string.temperature_logs_category_header),
            startOfWeek?.formatShortLocal(),
            endOfWeek?.formatShortLocal()
        )
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_temp_logs_header, parent, false)
        return HeaderHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: HeaderHolder, position: Int) {
    }

    /**
     * Every position returns 0, so all rows fall under the same header, and onBindHeaderViewHolder
     * has nothing to fill.
     */
    override fun getHeaderId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int {
        return if (mData != null) mData!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_temp_logs_week_header, parent, false)
        return RowViewHolder(view)
    }

    fun setSelectionModeEnabled(enabled: Boolean) {
        // Only stores the flag; the rebind then passes it into freshly created inner adapters.
        selectedModeEnabled = enabled
        notifyDataSetChanged()
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        /**
         * mData ends up as data, which may be null, in which case getItemCount returns 0 and no
         * row is bound.
         */
        mData = ArrayList()
        mData = data
        this.isTablet = isTablet
        this.listener = listener
        this.selectedReports = selectedReports
    }
}
