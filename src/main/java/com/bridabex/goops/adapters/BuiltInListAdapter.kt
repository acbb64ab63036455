/*
 * Shows an editable list of strings, one EditText per row, and passes user actions back through
 * callbacks. Binding fills each row from mData and attaches two listeners. A key listener asks for
 * a new row after the current one when Enter is pressed. A text watcher reports non-empty edits
 * along with the row's position. The adapter never adds to or edits mData itself, so growing the
 * list or storing edits is left to the callback receivers. An empty or null list still yields one
 * blank row to type into.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id

/**
 * The BuiltInListAdapter shows an editable list of built-in custom label entries; pressing enter
 * on a row asks for a new row after it.
 */
class BuiltInListAdapter(
    private val context: Context,
    data: ArrayList<String>?,
    private val listener: BuiltInListClickInterface,
    private val addRowListener: BuiltInListAddRowInterface,
    private val editRowName: BuiltInListItemEditedRowInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Refers to the caller's list rather than a copy, so changes the caller makes to it appear on
     * the next bind; it may be null.
     */
    private var mData: ArrayList<String>? = null

    init {
        mData = ArrayList()
        mData = data
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is RowViewHolder) {
            // Detaches the watcher left by this holder's previous bind before the text is set
            // below, so that setting the text does not fire onItemEdited.
            holder.textWatcher?.let { holder.itemView.findViewById<EditText>(id.itemEditText).removeTextChangedListener(it) }
            // getItemCount still reports one row for an empty list, and this guard leaves that row
            // blank instead of reading past the end.
            if (mData != null && mData!!.size != 0) {
                holder.itemView.findViewById<TextView>(id.itemEditText).text = mData?.get(position)
                // A blank entry takes focus so the user can type into it straight away.
                if (TextUtils.isEmpty(mData?.get(position))) {
                    holder.itemView.findViewById<EditText>(id.itemEditText).requestFocus()
                }
            }
            // The listeners capture the position at bind time; each bind replaces the previous text
            // watcher on the EditText, so a recycled row reports only to its current position.
            holder.itemView.findViewById<EditText>(id.itemEditText).setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Only a key-down of Enter or D-pad centre is consumed; for example, Enter on
                    // row 2 requests a new row at 3. Other keys return false so the EditText
                    // handles them normally.
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            addRowListener.onEnterClicked(position + 1)
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
            holder.textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Edits that leave the field empty are not reported, so clearing a row sends
                    // no callback.
                    if (!TextUtils.isEmpty(s.toString())) {
                        editRowName.onItemEdited(position, s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            }
            holder.itemView.findViewById<EditText>(id.itemEditText).addTextChangedListener(holder.textWatcher)
        }
    }

    override fun getItemCount(): Int {
        // Null and empty data both give one row, the one the bind leaves blank.
        return if ((mData != null && mData!!.size == 0)) {
            1
        } else {
            mData?.size ?: 1
        }
    }

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_custom_label_built_in_list, parent, false))
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the watcher attached at the last bind, kept so the next bind can remove it.
         */
        var textWatcher: TextWatcher? = null
    }

    interface BuiltInListClickInterface

    interface BuiltInListAddRowInterface {
        fun onEnterClicked(position: Int?)
    }

    interface BuiltInListItemEditedRowInterface {
        fun onItemEdited(position: Int?, name: String)
    }
}
