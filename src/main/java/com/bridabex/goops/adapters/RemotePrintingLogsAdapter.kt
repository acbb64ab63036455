/*
 * Shows remote-printing log entries as rows in a RecyclerView. Each row gets a status icon chosen
 * by PSLog.isErrorLog, a formatted timestamp, the main log text and an optional detail line. The
 * timestamp format is fixed once at construction. The adapter keeps its own mutable list, and
 * addMoreItems appends to it and then redraws every row.
 */
package com.bridabex.goops.adapters

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printserver.utilities.PSLog
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.usDefault
import kotlinx.android.synthetic.main.row_remote_printing_logs.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RemotePrintingLogsAdapter(logList: List<RemotePrintingLog>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mSystemDateFormat: SimpleDateFormat = SimpleDateFormat(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM, Locale.getDefault().usDefault())
    /**
     * A mutable copy, so later batches can be appended without touching the caller's list; it is
     * null when the constructor gets null.
     */
    private var mRemotePrintingLogList: MutableList<RemotePrintingLog>? = logList?.toMutableList()

    init {
        // The safe cast gives null when the system time format is not a SimpleDateFormat, and then
        // the constructor's pattern is kept. Otherwise the pattern becomes the Parameters date
        // pattern, a space, then the device's own time pattern.
        val timeFormat = DateFormat.getTimeFormat(SubWayApplication.appContext) as? SimpleDateFormat
        if (timeFormat != null) {
            mSystemDateFormat.applyPattern(Parameters.TIME_FORMAT_MM_DD_YY + " " + timeFormat.toPattern())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_remote_printing_logs, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION && mRemotePrintingLogList != null) {
            mRemotePrintingLogList?.get(position)?.let { remotePrintingLog ->
                if (PSLog.isErrorLog(remotePrintingLog)) {
                    holder.itemView.bulletPointRp.setImageResource(R.drawable.ic_internet_offline)
                } else {
                    holder.itemView.bulletPointRp.setImageResource(R.drawable.ic_internet_online)
                }
                holder.itemView.tvDateTime.text = mSystemDateFormat.format(Date(remotePrintingLog.createdDate))
                holder.itemView.tvMainLogRp.text = PSLog.generateMainLog(remotePrintingLog)
                holder.itemView.tvDetailedLogRp.text = PSLog.generateExtraLog(remotePrintingLog)
                // The detail line uses GONE rather than INVISIBLE, so rows with no extra text take
                // no space for it.
                if (holder.itemView.tvDetailedLogRp.text.isNotEmpty()) {
                    holder.itemView.tvDetailedLogRp.visibility = View.VISIBLE
                } else {
                    holder.itemView.tvDetailedLogRp.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mRemotePrintingLogList?.size ?: 0
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun addMoreItems(logList: List<RemotePrintingLog>?) {
        /**
         * Null or empty input is ignored. If the adapter was built with a null list, the append
         * also does nothing and the count stays 0.
         */
        if (logList != null && logList.isNotEmpty()) {
            mRemotePrintingLogList?.addAll(logList)
            notifyDataSetChanged()
        }
    }
}
