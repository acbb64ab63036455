/*
 * Lists imported report files as rows, each with a name and an on/off switch, and reports toggles
 * and name taps to an optional listener. The row count comes from names, while the row content
 * comes from data at the same position, so the two lists are expected to line up.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.subventory.SubWayApplication
import kotlinx.android.synthetic.main.row_imported_live_iq.view.*

public class ImportedLiveIqAdapter(private val context: Context, private var names: ArrayList<String>?, private var data: ArrayList<SalesReportModel>?):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onImportedLiveIqRowListener:OnImportedLiveIqRowListener? = null

    override fun getItemCount(): Int {
        return names?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(com.bridabex.accuops.debug.R.layout.row_imported_live_iq,parent,false)
        return RowViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is RowViewHolder ->{

                // Tablets show the full display name and other devices the simplified one.
                holder.itemView.fileName.text = if(SubWayApplication.isTablet) data?.get(position)?.fileDisplayName() else data?.get(position)?.fileDisplayNameSimplified()
                // A null enabled leaves the switch as it was.
                data?.get(position)?.enabled?.let {
                    holder.itemView.fileNameSwitch.isChecked = it
                }

                // isChecked is set above, before this listener is replaced, so a listener from an
                // earlier bind of this holder can fire during binding.
                holder.itemView.fileNameSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    onImportedLiveIqRowListener?.onItemChecked(isChecked, names?.get(position), data?.get(position))
                    // enabled is updated only after the listener call, so the model passed to
                    // onItemChecked still holds the previous value.
                    data?.get(position)?.enabled = isChecked
                }

                holder.itemView.fileName.setOnClickListener {
                    onImportedLiveIqRowListener?.onItemSelected(data?.get(position))
                }

            }
        }
    }

    interface OnImportedLiveIqRowListener{
        fun onItemChecked(isChecked:Boolean,name:String?,salesReport: SalesReportModel?)
        fun onItemSelected(salesReport: SalesReportModel?)
    }

    inner class RowViewHolder(view: View):RecyclerView.ViewHolder(view)
}
