/*
 * Shows a read-only list of NomeFonts, one row each, putting viewName and fontsListFlat into two
 * text views. There is a single layout and no click handling.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeFonts

class FontListAdapter(fontsList: List<NomeFonts>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mFontsList: List<NomeFonts>? = fontsList

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(inflater.inflate(R.layout.row_font_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe call covers a null list, although getItemCount already returns 0 rows in that
        // case.
        val font = mFontsList?.get(position)
        holder.itemView.findViewById<TextView>(R.id.nameTextView).text = font?.viewName
        holder.itemView.findViewById<TextView>(R.id.styleTextView).text = font?.fontsListFlat
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called.
        return mFontsList?.size ?: 0
    }
}
