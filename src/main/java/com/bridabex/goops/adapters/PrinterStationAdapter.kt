/*
 * Lists printer devices by name and location, and shows a check icon on the row whose PRID equals
 * selectedDeviceId. A tap stores that row's PRID, passes its DeviceInfo to the listener and then
 * rebinds every row, so the check moves to the tapped row.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo
import com.bridabex.goops.R

class PrinterStationAdapter(
    data: List<DeviceInfo>?,
    var selectedDeviceId: Int? = null,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mData: List<DeviceInfo>? = null
    var listener: OnItemClickListener? = null

    /**
     * mData ends up holding the list that was passed in, so a null argument leaves the adapter
     * empty.
     */
    init {
        mData = ArrayList()
        mData = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        view = inflater.inflate(R.layout.item_printer_station_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != -1) {

            holder.itemView.findViewById<TextView>(R.id.title).text = mData?.get(position)?.name
            holder.itemView.findViewById<TextView>(R.id.subtitle).text =
                mData?.get(position)?.location


            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are checked.
            if (selectedDeviceId == mData?.get(position)?.PRID) {
                holder.itemView.findViewById<ImageView>(R.id.checkedIcon)?.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.checkedIcon)?.visibility =
                    View.INVISIBLE
            }
            // The position is captured at bind time and used to look up the device when the row is
            // tapped.
            holder.itemView.setOnClickListener {
                selectedDeviceId = mData?.get(position)?.PRID
                listener?.onItemClick(mData?.get(position))

                // A full refresh is needed because the row that was checked before must hide its
                // icon too.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return mData?.size ?: 0
    }


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface OnItemClickListener {
        fun onItemClick(deviceInfo: DeviceInfo?)
    }
}
