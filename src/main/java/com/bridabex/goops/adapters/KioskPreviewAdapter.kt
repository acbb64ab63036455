/*
 * Shows a preview of label fields in a RecyclerView, choosing one of three row layouts for each
 * item from its type string. getItemViewType maps each item's type to a view-type constant,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the shared
 * mData list. Text rows report edits through a TextWatcher owned by each holder. Clear taps and
 * date-row taps go out through the single OnLabelItemChangedListener. Row taps also update
 * selectedPosition and force a full rebind.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.entity.customlabel.LabelItemModel

class KioskPreviewAdapter(
    val context: Context,
    data: ArrayList<LabelItemModel>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData = data
    private var onItemChangedListener: OnLabelItemChangedListener? = null

    /**
     * Holds the tapped row index, or NO_POSITION (-1) when none; text-row taps toggle it and
     * date-row taps reset it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; LIST also
     * covers unknown or missing types.
     */
    companion object {
        const val TEXT_CHECKBOX = 0
        const val DATE = 1
        const val LIST = 2
    }

    /**
     * Runs once at construction and edits the item objects in place, so any item whose
     * isAlreadyFilled is false starts with a null value and binds as an empty field.
     */
    init {
        // Only pre-filled items keep their value
        mData?.forEach {
            if (!it.isAlreadyFilled) {
                it.value = null
            }
        }
    }

    /**
     * Callbacks receive the item at the bound position, which is null when the list is null.
     */
    interface OnLabelItemChangedListener {
        fun onItemTextChanged(labelItemModel: LabelItemModel?, text: String)
        fun onItemCleared(labelItemModel: LabelItemModel?)
        fun onItemDateChanged(labelItemModel: LabelItemModel?)
    }


    /**
     * The watcher is attached once, when the holder is created, and stays with the holder across
     * recycling, so the row it reports on changes only through updatePosition.
     */
    inner class TextViewHolder(view: View, var editTextListener: MyCustomEditTextListener?) :
        RecyclerView.ViewHolder(view) {
        init {
            val editText = view.findViewById<EditText>(R.id.editText)
            if (editText != null) {
                editText.addTextChangedListener(editTextListener)
            }
        }
    }

    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Reports every change in a text row's EditText as that item's new text; onBindViewHolder must
     * keep position current.
     */
    inner class MyCustomEditTextListener : TextWatcher {
        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            onItemChangedListener?.onItemTextChanged(mData?.get(position), charSequence.toString())
        }

        override fun afterTextChanged(editable: Editable) {
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextViewHolder -> {

                (holder.itemView.findViewById<LinearLayout>(R.id.textTypeLayout)).visibility =
                    View.VISIBLE

                (holder.itemView.findViewById<ImageButton>(R.id.arrowText))
                    .setImageResource(R.drawable.expand_checklist_circle_button)
                (holder.itemView.findViewById<ImageButton>(R.id.arrowText)).rotation =
                    90f

                // The label shows the item's userInput, or the default string when userInput is
                // null.
                mData?.get(position)?.userInput?.let {
                    holder.itemView.findViewById<TextView>(R.id.itemNameText).text =
                        mData?.get(position)?.userInput
                } ?: run {
                    holder.itemView.findViewById<TextView>(R.id.itemNameText).text =
                        context.getString(R.string.default_user_input_print_time)
                }

                // This is set before setText below because setText itself fires onTextChanged, and
                // that callback must name the item now bound rather than the row this holder
                // showed before.
                holder.editTextListener?.updatePosition(holder.adapterPosition)
                holder.itemView.findViewById<EditText>(R.id.editText).setText(
                    mData?.get(position)?.value ?: ""
                )

                // Pre-filled items are read-only; a null item counts as not filled and stays
                // editable.
                holder.itemView.findViewById<EditText>(R.id.editText).isEnabled =
                    !(mData?.get(position)?.isAlreadyFilled == true)

                // The ?. call skips layouts that have no cancel button; the click reports the item
                // at the position captured at this bind.
                holder.itemView.findViewById<ImageButton>(R.id.cancelButton)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            onItemChangedListener?.onItemCleared(mData?.get(position))
                        }
                    })

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Tapping the selected row again clears the selection; with 3 selected,
                        // tapping row 3 gives NO_POSITION and tapping row 5 gives 5.
                        selectedPosition = if (selectedPosition == position)
                            RecyclerView.NO_POSITION
                        else position
                        notifyDataSetChanged()
                    }
                })

            }
            is DateViewHolder -> {
                // When a discardDateModel is present, its promptMessage is the label; otherwise
                // userInput is used. Either one falls back to the default string when null.
                if (mData?.get(position)?.discardDateModel != null) {
                    mData?.get(position)?.discardDateModel?.promptMessage?.let {
                        holder.itemView.findViewById<TextView>(R.id.itemDateUserInput).text =
                            mData?.get(position)?.discardDateModel?.promptMessage
                    } ?: run {
                        holder.itemView.findViewById<TextView>(R.id.itemDateUserInput).text =
                            context.getString(R.string.default_user_input_print_time)
                    }
                } else {
                    mData?.get(position)?.userInput?.let {
                        holder.itemView.findViewById<TextView>(R.id.itemDateUserInput).text =
                            mData?.get(position)?.userInput
                    } ?: run {
                        holder.itemView.findViewById<TextView>(R.id.itemDateUserInput).text =
                            context.getString(R.string.default_user_input_print_time)
                    }
                }
                // Null and empty values both show as blank text.
                if (!mData?.get(position)?.value.isNullOrEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.itemNameDate).text =
                        mData?.get(position)?.value
                } else {
                    holder.itemView.findViewById<TextView>(R.id.itemNameDate).text = ""
                }

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // -1 equals NO_POSITION, so opening a date row clears any text-row
                        // selection before the listener is told.
                        selectedPosition = -1
                        onItemChangedListener?.onItemDateChanged(mData?.get(position))
                        notifyDataSetChanged()
                    }
                })

            }
        }
    }

    override fun getItemCount(): Int {
        // A null list still yields one row; getItemViewType then finds no item and returns LIST,
        // and binding leaves that row unfilled.
        return mData?.size ?: 1
    }

    override fun getItemViewType(position: Int): Int {
        // For example, "killDate" gives DATE and "checkbox" gives TEXT_CHECKBOX, while null or any
        // other string falls through to LIST.
        mData?.get(position)?.type?.let {
            when (it) {
                "storeName", "storeNumber", "storeAddress", "storeEmail", "storePhone", "label", "checkbox" -> return TEXT_CHECKBOX
                "date", "killDate", "discardDate" -> return DATE
                else -> {}
            }
        }
        return LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TEXT_CHECKBOX -> {
                val view =
                    inflater.inflate(R.layout.row_custom_label_preview_text, parent, false)
                // Each text holder gets its own watcher, so the positions of different rows never
                // overwrite each other.
                val listener = MyCustomEditTextListener()
                viewHolder = TextViewHolder(view, listener)
            }
            DATE -> {
                val view =
                    inflater.inflate(R.layout.row_custom_label_preview_date, parent, false)
                viewHolder = DateViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.row_custom_label_preview_list, parent, false)
                viewHolder = ListViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemChangedListener(onItemChangedListener: OnLabelItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener
    }
}
