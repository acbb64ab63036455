/*
 * Backs a RecyclerView of label fields that still need a value at print time. The constructor
 * clears values that are not already filled, then flattens the top-level and nested composite
 * items that need input into allItems, which every position lookup indexes. getItemViewType picks
 * a text, date or list row from each item's type string, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills labels, values, highlight and theme colours. Edits
 * and clicks never write into the items here; they are reported through OnLabelItemChangedListener
 * with the position and item, while selectedPosition, shared by all rows, marks the single
 * highlighted row.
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
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.customlabel.LabelItemModel

/**
 * The adapter keeps the given list and changes the items in it during construction, so the caller
 * sees their values cleared. A null list yields no rows.
 */
class FillAtPrintTimeAdapter(
    private val context: Context,
    private val isLightTheme: Boolean,
    data: ArrayList<LabelItemModel>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the original list, including items that need no input. Only the constructor reads it;
     * rows come from allItems.
     */
    private var mData: ArrayList<LabelItemModel>? = data

    /**
     * Receives every text edit, clear and date tap. While it is unset, those events are dropped
     * because each call uses a safe call.
     */
    private var onItemChangedListener: OnLabelItemChangedListener? = null
    /**
     * Index into allItems of the highlighted row. It starts at 0, so the first row is highlighted
     * and its placeholder hidden until the user picks another row.
     */
    private var selectedPosition: Int = 0
    /**
     * Flat list the rows are built from. It holds the top-level items that need input first, then
     * the nested composite items that need input, in their parents' order.
     */
    private var allItems: ArrayList<LabelItemModel>? = ArrayList()

    /**
     * Clearing runs before allItems is built. The rows hold the same item objects, so they start
     * empty except for items marked already filled.
     */
    init {
        mData?.forEach { labelItem ->
            if (!labelItem.isAlreadyFilled) {
                // Already-filled items keep their value; their edit box is later disabled in
                // onBindViewHolder.
                labelItem.value = null
            }
            // Composite fields are walked for every top-level item, whether or not the parent
            // itself needs input.
            labelItem.compositeFields?.forEach { nestedItem ->
                // Only nested input items are cleared; the other parts keep the text they print.
                if (nestedItem.requiresUserInputElement() && !nestedItem.isAlreadyFilled) {
                    nestedItem.value = null
                }
            }
        }

        // For example, data [A(needs input), B(no input, composite [B1 needs input, B2 does not]),
        // C(needs input)] gives allItems [A, C, B1], so position 2 maps to B1.
        allItems?.addAll(mData?.filter { it.requiresUserInputElement() } ?: listOf())
        // Nested inputs are appended after all top-level ones, so a nested field's row is not next
        // to its parent's row.
        allItems?.addAll(mData?.flatMap {
            it.compositeFields?.filter { labelItem -> labelItem.requiresUserInputElement() } ?: listOf()
        } ?: listOf())
    }

    companion object


    /**
     * Callback contract for the host. Each method gets the row position in allItems and the item
     * at that position.
     */
    interface OnLabelItemChangedListener {
        /**
         * Called from the clear button of a text row or a date row.
         */
        fun onItemCleared(position: Int, labelItemModel: LabelItemModel?)
        /**
         * Called when a date row is tapped; picking the date is left to the receiver.
         */
        fun onItemDateChanged(position: Int, labelItemModel: LabelItemModel?)
        /**
         * Called on every keystroke, and also when binding sets the stored value into the edit
         * box.
         */
        fun onItemTextChanged(position: Int, labelItemModel: LabelItemModel?, text: String)
    }

    /**
     * A custom EditText Listener.
     * It keeps track of the changing text as well as its position in the list.
     */
    inner class MyCustomEditTextListener : TextWatcher {
        /**
         * Row index this watcher reports. It is reset on every bind because the watcher stays with
         * its recycled view holder.
         */
        private var position: Int = 0


        /**
         * Must run before the edit box text is set during binding; otherwise the setText callback
         * reports the previous row.
         */
        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            //no op
        }

        /**
         * Passes the full current text, not the change, together with the item looked up in
         * allItems at the stored position.
         */
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            onItemChangedListener?.onItemTextChanged(
                position,
                getAtPosition(position),
                charSequence.toString()
            )
        }

        override fun afterTextChanged(editable: Editable) {
            // no op
        }
    }

    /**
     * One watcher is created per holder in onCreateViewHolder and attached here once. Binding only
     * moves its position and never adds it again.
     */
    inner class TextViewHolder(
        view: View,
        val editTextListener: MyCustomEditTextListener?
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The safe call on editText skips the attachment when the layout has no view with that id.
         */
        init {
            val editText = view.findViewById<EditText>(id.editText)
            editText?.addTextChangedListener(editTextListener)
        }

    }


    /**
     * The passed position is ignored. The holder's bindingAdapterPosition is used instead and is
     * captured in the click lambdas below, so a click acts on the row as it was at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, notUsedPosition: Int) {
        val position = holder.bindingAdapterPosition
        if (holder is TextViewHolder) {

            // The placeholder view covers the edit box on unselected rows. Tapping it selects the
            // row, as set up further down.
            if (selectedPosition == position) {
                holder.itemView.findViewById<TextView>(id.textViewPlace)
                    .visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(id.textViewPlace)
                    .visibility = View.VISIBLE
            }

            holder.itemView.findViewById<LinearLayout>(id.textTypeLayout).visibility = View.VISIBLE
            // The caption is the item's userInput prompt, or a default string when it has none.
            if (getAtPosition(position)?.userInput != null) {
                holder.itemView.findViewById<TextView>(id.itemNameText).text =
                    getAtPosition(position)?.userInput
            } else {
                holder.itemView.findViewById<TextView>(id.itemNameText).text =
                    context.getString(R.string.default_user_input_print_time)
            }
            // Required items get " *" appended after the caption, so "Name" becomes "Name *".
            val isRequired = getAtPosition(position)?.required == true
            if (isRequired) {
                holder.itemView.findViewById<TextView>(id.itemNameText).text = holder.itemView.findViewById<TextView>(id.itemNameText).text.toString() + " *"
            } else {
                holder.itemView.findViewById<TextView>(id.itemNameText).text = holder.itemView.findViewById<TextView>(id.itemNameText).text
            }


            /**
             * Holds the position of the current view being processed.
             *
             *
             * The position needs to be kept track of so the adapter
             * knows which position in the list to place text in
             * if the text is changing.
             */
            holder.editTextListener?.updatePosition(holder.adapterPosition)

            // Because the watcher already points at this row, this setText fires onItemTextChanged
            // with the stored value, or "" when the value is null.
            holder.itemView.findViewById<EditText>(id.editText).setText(
                getAtPosition(
                    position
                )?.value ?: ""
            )
            // Already-filled items, which kept their value in the constructor, are shown but
            // cannot be edited.
            holder.itemView.findViewById<EditText>(id.editText).isEnabled = !(getAtPosition(position)?.isAlreadyFilled == true)

            // Clearing only marks the row selected and notifies the host; the edit box text is not
            // changed here.
            holder.itemView.findViewById<ImageButton>(id.cancelButton)?.setOnClickListener {
                selectedPosition = position
                onItemChangedListener?.onItemCleared(position, getAtPosition(position))
            }

            // The selected row gets the rounded primary background in both themes. The theme only
            // changes the row background colours and the caption colour; the edit box text uses
            // the light text colour in both themes.
            if (isLightTheme) {
                if (selectedPosition == holder.bindingAdapterPosition) {
                    holder.itemView.findViewById<LinearLayout>(id.textTypeLayout)?.setBackgroundResource(
                        R.drawable.rounded_primary_corner_white_background_with_padding
                    )
                } else {
                    holder.itemView.findViewById<LinearLayout>(id.textTypeLayout)?.setBackgroundResource(
                        R.drawable.kiosk_preview_light_edit_text
                    )
                }
                // The colour resource is loaded as a drawable, so it becomes a plain fill.
                holder.itemView.findViewById<LinearLayout>(id.previewTextLayout)
                    .background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_light_background
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_light_background
                )
                holder.itemView.findViewById<EditText>(id.editText)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.findViewById<TextView>(id.itemNameText)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
            } else {
                if (selectedPosition == holder.bindingAdapterPosition) {
                    holder.itemView.findViewById<LinearLayout>(id.textTypeLayout)?.setBackgroundResource(
                        R.drawable.rounded_primary_corner_white_background_with_padding
                    )
                } else {
                    holder.itemView.findViewById<LinearLayout>(id.textTypeLayout)?.setBackgroundResource(
                        R.drawable.kiosk_preview_light_edit_text
                    )
                }
                holder.itemView.findViewById<LinearLayout>(id.previewTextLayout)
                    .background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_dark_background
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_dark_background
                )
                holder.itemView.findViewById<EditText>(id.editText)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.findViewById<TextView>(id.itemNameText)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_dark_text_color
                    )
                )
            }

            // Tapping the placeholder focuses the edit box and makes this row the selection.
            holder.itemView.findViewById<TextView>(id.textViewPlace).setOnClickListener {
                holder.itemView.findViewById<EditText>(id.editText).requestFocus()
                selectedPosition = position
                // Rebinds every row so the old selection shows its placeholder again and the new
                // one loses it and gets the highlight.
                notifyDataSetChanged()
            }

            // Adds a watcher that shows or hides the clear button as the text changes.
            holder.itemView.findViewById<EditText>(id.editText).doOnTextChanged { text, _, _, _ ->
                // Show the clear button only while there is text to clear
                holder.itemView.findViewById<ImageButton>(id.cancelButton)?.visibility =
                    if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        } else if (holder is DateViewHolder) {
            // The caption comes from the discardDateModel prompt when the item has that model. For
            // example, a model with a null prompt shows the default string even if userInput is
            // set; userInput is used only when there is no model.
            if (getAtPosition(position)?.discardDateModel != null) {
                if (getAtPosition(position)?.discardDateModel?.promptMessage != null) {
                    holder.itemView.findViewById<TextView>(id.itemDateUserInput).text =
                        getAtPosition(position)?.discardDateModel?.promptMessage
                } else {
                    holder.itemView.findViewById<TextView>(id.itemDateUserInput).text =
                        context.getString(R.string.default_user_input_print_time)
                }
            } else if (getAtPosition(position)?.userInput == null) {
                holder.itemView.findViewById<TextView>(id.itemDateUserInput).text =
                    context.getString(R.string.default_user_input_print_time)
            } else {
                holder.itemView.findViewById<TextView>(id.itemDateUserInput).text =
                    getAtPosition(position)?.userInput
            }

            // Same " *" rule for required items as on text rows.
            val isRequired = getAtPosition(position)?.required == true
            if (isRequired) {
                holder.itemView.findViewById<TextView>(id.itemDateUserInput).text = holder.itemView.findViewById<TextView>(id.itemDateUserInput).text.toString() + " *"
            } else {
                holder.itemView.findViewById<TextView>(id.itemDateUserInput).text = holder.itemView.findViewById<TextView>(id.itemDateUserInput).text
            }

            // itemNameDate shows the stored date value as text, or stays empty, which also decides
            // the clear button's visibility below.
            if (!getAtPosition(position)?.value.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(id.itemNameDate).text =
                    getAtPosition(position)?.value
            } else {
                holder.itemView.findViewById<TextView>(id.itemNameDate).text =
                    ""
            }
            // Unlike the text row, the date clear button also rebinds all rows, so the highlight
            // moves to this row.
            holder.itemView.findViewById<ImageButton>(id.cancelDateButton)?.setOnClickListener {
                selectedPosition = position
                onItemChangedListener?.onItemCleared(position, getAtPosition(position))
                // Redrawing every row also re-evaluates each row's clear button against its
                // displayed value.
                notifyDataSetChanged()
            }

            // Same selection highlight as text rows, applied to dateInputLayout.
            if (isLightTheme) {
                if (selectedPosition == position) {
                    holder.itemView.findViewById<LinearLayout>(id.dateInputLayout)?.setBackgroundResource(
                        R.drawable.rounded_primary_corner_white_background_with_padding
                    )
                } else {
                    holder.itemView.findViewById<LinearLayout>(id.dateInputLayout)?.setBackgroundResource(
                        R.drawable.kiosk_preview_light_edit_text
                    )
                }
                holder.itemView.findViewById<TextView>(id.itemDateUserInput)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.findViewById<TextView>(id.itemNameDate)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_light_background
                )
            } else {
                if (selectedPosition == position) {
                    holder.itemView.findViewById<LinearLayout>(id.dateInputLayout)?.setBackgroundResource(
                        R.drawable.rounded_primary_corner_white_background_with_padding
                    )
                } else {
                    holder.itemView.findViewById<LinearLayout>(id.dateInputLayout)?.setBackgroundResource(
                        R.drawable.kiosk_preview_light_edit_text
                    )
                }
                holder.itemView.findViewById<TextView>(id.itemDateUserInput)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_dark_text_color
                    )
                )
                holder.itemView.findViewById<TextView>(id.itemNameDate)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_dark_background
                )
            }

            // A tap anywhere on the row selects it and asks the host to change the date. No rebind
            // happens here, so the highlight moves only on the next refresh.
            holder.itemView.setOnClickListener {
                holder.itemView.findViewById<TextView>(id.itemNameDate).requestFocus()
                selectedPosition = position
                onItemChangedListener?.onItemDateChanged(position, getAtPosition(position))
            }

            // The visibility check runs after the value text was set above, so an empty value
            // hides the clear button.
            if(holder.itemView.findViewById<TextView>(id.itemNameDate).text.isNullOrEmpty()) {
                holder.itemView.findViewById<ImageButton>(id.cancelDateButton).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageButton>(id.cancelDateButton).visibility = View.VISIBLE
            }
        } else if (holder is ListViewHolder) {
            // List rows get theme colours only; no item data, selection highlight or click
            // handling is bound to them.
            if (isLightTheme) {
                holder.itemView.findViewById<TextView>(id.itemNameList)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_light_background
                )
                holder.itemView.findViewById<LinearLayout>(id.itemListLayout)?.setBackgroundResource(
                    R.drawable.kiosk_preview_light_edit_text
                )
            } else {
                holder.itemView.findViewById<TextView>(id.itemNameList)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.kiosk_preview_dialog_light_text_color
                    )
                )
                holder.itemView.rootView.background = ContextCompat.getDrawable(
                    context,
                    R.color.kiosk_preview_item_dark_background
                )
                holder.itemView.findViewById<LinearLayout>(id.itemListLayout)?.setBackgroundResource(
                    R.drawable.kiosk_preview_light_edit_text
                )
            }
        }
    }

    /**
     * Position must be within 0 until allItems.size, because ArrayList.get throws outside that
     * range.
     */
    fun getAtPosition(position: Int) = allItems?.get(position)

    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Returns the size of the dataSource.
    override fun getItemCount() = allItems?.size ?: 1


    // Returns the view type of the item at position for the purposes of view recycling.
    override fun getItemViewType(position: Int): Int {
        // Text-like types use view type 0 and date types use 1. Anything else, including a null
        // type, uses 2. For example, "killDate" maps to 1 and gets a date row.
        return when (getAtPosition(position)?.type) {
            "storeNumber", "storeAddress", "label", "storeEmail", "storePhone", "checkbox", "storeName" -> 0
            "killDate", "discardDate", "date" -> 1
            else -> 2
        }
    }

    /**
     * View types match getItemViewType: 0 gives a text row, 1 a date row, and any other value a
     * list row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: RecyclerView.ViewHolder
        when (viewType) {
            // Each text row gets its own watcher, so every row reports its own position.
            0 -> view = TextViewHolder(
                inflater.inflate(R.layout.row_fill_at_print_time_text, parent, false),
                MyCustomEditTextListener()
            )
            1 -> view = DateViewHolder(
                inflater.inflate(R.layout.row_fill_at_print_time_date, parent, false)
            )
            else -> view = ListViewHolder(
                inflater.inflate(R.layout.row_fill_at_print_time_list, parent, false)
            )
        }
        return view
    }

    /**
     * Replaces any earlier listener; only one receives events at a time.
     */
    fun setOnItemChangedListener(onItemChangedListener: OnLabelItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener
    }
}
