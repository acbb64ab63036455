/*
 * Lists print reports as clickable rows labeled by their timestamp. Today's and yesterday's
 * entries show a string-resource prefix plus a time, and older ones show a plain date. Tapping a
 * row hands the report and its timestamp, as a Date, to the ReprintDialogInterface given at
 * construction.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.utilities.convertToDate
import com.bridabex.goops.utilities.convertToHHMMA
import com.bridabex.goops.utilities.isYesterday
import kotlinx.android.synthetic.main.row_reprint.view.*
import java.util.ArrayList
import java.util.Date

class ReprintAdapter(private val context: Context?, data: List<PrintReportEntity>?, private val listener: ReprintDialogInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The empty ArrayList is replaced in init by the passed list reference. When data is null,
     * mData is null and getItemCount returns 0.
     */
    private var mData: List<PrintReportEntity>? = ArrayList()

    init {
        mData = data
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val date = mData?.get(position)?.date
                val isToday = date?.let { DateUtils.isToday(it) }
                var label: CharSequence? = date?.convertToDate()
                // Built at bind time from the same millisecond value used for the label, so a
                // click reports the time the row shows.
                var clickedDate: Date? = if (date != null) {
                    Date(date)
                } else {
                    null
                }
                // Today is checked before yesterday, and any other timestamp keeps the
                // convertToDate label. A null date leaves the label null.
                if (isToday != null && isToday && date != null) {
                    label = "${context?.getString(R.string.today_caps_space)}${date.convertToHHMMA()}"
                } else if (date != null && date.isYesterday()) {
                    label = "${context?.getString(R.string.yesterday_caps_space)}${date.convertToHHMMA()}"
                }
                holder.itemView.labelTextView.text = label
                holder.itemView.setOnClickListener {
                    // The item is looked up again at click time by the position captured when the
                    // row was bound.
                    mData?.get(position)?.let {
                        listener.onReprintClick(it, clickedDate)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reprint, parent, false))
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses one row's holder for
     * another position, and a fresh row is inflated per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface ReprintDialogInterface {
        fun onReprintClick(printReportEntity: PrintReportEntity, date: Date?)
    }
}
