/*
 * Shows a RecyclerView list that mixes settings headers with selectable settings rows, and reports
 * taps on rows to a listener. getItemViewType checks the class of each entry in mData to choose a
 * type. onCreateViewHolder uses that type to inflate the header or the row layout.
 * onBindViewHolder fills in only SettingsItem entries. The click handler reads mData at the moment
 * of the tap, so mData and the adapter's change notifications must be kept in step.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.data.SettingsHeader
import com.bridabex.goops.data.SettingsItem

class MainSettingsAdapter(private val context: Context, var mData: ArrayList<Any>, val listener: MainSettingsAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * HEADER and ROW are the view type codes that getItemViewType returns and onCreateViewHolder
     * matches.
     */
    private  var HEADER = 0
    private val ROW = 1

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Detect item click event
            itemView.setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is NO_POSITION while a row is being removed or a layout is
                // pending, so taps made then are ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    val data =  mData[pos]
                    // Header taps produce no callback, and only SettingsItem rows pass their key.
                    if(data is SettingsItem){
                        listener.itemClicked(adapterPosition,data.key)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflate the layout

        if(viewType == HEADER){
            val contactView = LayoutInflater.from(context).inflate(R.layout.row_settings_details_header, parent, false)
            return HeaderViewHolder(contactView)

        }
        val contactView = LayoutInflater.from(context).inflate(R.layout.row_main_settings, parent, false)
        return ViewHolder(contactView)

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        val data =  mData[position]
        // Any entry that is not a SettingsHeader counts as ROW, including objects that are not
        // SettingsItem, and onBindViewHolder leaves those unfilled.
        if(data is SettingsHeader){
            return HEADER
        }
        return ROW
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data =  mData[position]
        if(data is SettingsItem) {
            (holder.itemView.findViewById(R.id.tvName) as TextView).text = data.name
            // When imageName is null, the icon view is not touched.
            data.imageName?.let { (holder.itemView.findViewById(R.id.imgIcon) as ImageView).setImageResource(it) }
            // Both branches set the background because row views are recycled, so a previously
            // selected row would otherwise keep the selected colour.
            if(data.isSelected){
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.settings_item_selected_bg_color))
            }else {
                holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.media_list_light_selector)
            }

        }
    }

    public interface  MainSettingsAdapterListener{
        fun itemClicked(position : Int, key : String)
    }
}
