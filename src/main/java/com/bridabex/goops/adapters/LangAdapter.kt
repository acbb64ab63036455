/*
 * Lists language codes in a RecyclerView and shows each code's full name, looked up through
 * LanguageAlpha3Code. The list given to the constructor is kept as is, and a tap on a row hands
 * that row's code and position to the listener.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.neovisionaries.i18n.LanguageAlpha3Code
import com.bridabex.accuops.debug.R
import kotlinx.android.synthetic.main.popup_language_list_item.view.*
import java.util.ArrayList

class LangAdapter (data: ArrayList<String>?, private val listener:LangSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface LangSelectedListener {
        fun onLangSelected(lang:String?, position:Int?)
    }

    /**
     * Holds the constructor's list; a null list makes getItemCount return zero.
     */
    private var mData:ArrayList<String>?  = ArrayList()

    init {
        mData = data
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)


        val contactView = inflater.inflate(R.layout.popup_language_list_item, parent, false)

        return ItemViewHolder(contactView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against RecyclerView.NO_POSITION before indexing the list.
        if(position != RecyclerView.NO_POSITION) {
            // Show the language's full name for its code
            holder.itemView.languageName.text = LanguageAlpha3Code.getByCode(mData?.get(position)).getName()
            holder.itemView.setOnClickListener {
                // The click reports the code and position captured when the row was bound.
                listener.onLangSelected(mData?.get(position), position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }
}
