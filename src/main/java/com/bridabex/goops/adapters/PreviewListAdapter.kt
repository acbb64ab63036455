/*
 * Shows a list of label items as expandable preview rows of three kinds, chosen from each item's
 * type string: free-text rows, date rows and rows that pick from a nested source list. Only one
 * row is expanded at a time, tracked by selectedPosition; tapping a row toggles it, and every
 * change calls notifyDataSetChanged so all rows rebind. Ids of items the user has set are kept in
 * editedItems; those rows show their value in green, and other rows show the placeholder in white.
 * Edits are passed out through the registered listener interfaces, and the item models themselves
 * are not written here.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.usDefault
import java.util.Calendar
import java.util.Locale

/**
 * Holds the caller's list as mData; a null list gives an empty adapter.
 */
class PreviewListAdapter(private val context: Context, data: ArrayList<LabelItemModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The empty starting list is replaced by the constructor argument in init, so it is never used
     * as data.
     */
    var mData: ArrayList<LabelItemModel>? = ArrayList()
    private var previewDateSelected: PreviewDateSelected? = null
    private var cancelItemNameChange: CancelItemNameChange? = null
    private var previewListItemSelectedInterface: PreviewListItemSelectedInterface? = null
    /**
     * Index of the one expanded row, or -1 when every row is collapsed; it is compared against the
     * bound position in onBindViewHolder.
     */
    private var selectedPosition = -1
    private var dateTimeString = ""
    /**
     * Set to true around programmatic setText calls so the TextWatcher in TextViewHolder ignores
     * them and does not count them as user edits.
     */
    private var isBinding = false
    /**
     * Ids of items the user has changed, stored as Long; membership alone decides whether a row
     * shows its value or its placeholder.
     */
    val editedItems = mutableSetOf<Long>()

    init {
        mData = data
    }

    companion object

    /**
     * Receives the text typed into a text row, or the source entry picked in a list row, with the
     * row's position.
     */
    interface PreviewListItemSelectedInterface {
        fun onItemSelected(itemName : String?, position: Int?)
    }

    interface CancelItemNameChange {
        fun onCancel(position: Int?)
    }

    /**
     * Asked to let the user choose a date; it gets a PreviewDateChanged it should call back so the
     * row is marked edited.
     */
    interface PreviewDateSelected {
        fun onDateSelected(position: Int?, previewDateChangedListener: PreviewDateChanged)
    }

    interface PreviewDateChanged {
        fun onDateChanged(position: Int)
    }

    fun setPreviewDateSelected(previewDateSelected: PreviewDateSelected) {
        this.previewDateSelected = previewDateSelected
    }

    fun setCancelItemNameChange(cancelItemNameChange: CancelItemNameChange) {
        this.cancelItemNameChange = cancelItemNameChange
    }

    fun setPreviewListItemSelectedInterface(previewListItemSelectedInterface: PreviewListItemSelectedInterface) {
        this.previewListItemSelectedInterface = previewListItemSelectedInterface
    }

    /**
     * Each branch sets visibility and text for one row kind and attaches click listeners that
     * capture this position, then relies on notifyDataSetChanged to redraw with the new
     * selectedPosition.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextViewHolder){
            if (selectedPosition != position) {
                holder.itemView.findViewById<LinearLayout>(R.id.textTypeLayout).visibility = View.GONE
                holder.itemView.findViewById<ImageButton>(R.id.arrowText).setImageResource(com.bridabex.accuops.debug.R.drawable.expand_checklist_circle_button)
                holder.itemView.findViewById<ImageButton>(R.id.arrowText).rotation = 0F
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.textTypeLayout).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageButton>(R.id.arrowText).setImageResource(com.bridabex.accuops.debug.R.drawable.expand_checklist_circle_button)
                holder.itemView.findViewById<ImageButton>(R.id.arrowText).rotation = 90F
            }

            // The edit field is filled while isBinding is true; a value equal to the placeholder
            // counts as unset and leaves the field empty.
            val item = mData?.get(position)
            isBinding = true
            if (item != null) {
                if (item.value != item.placeHolder) {
                    holder.itemView.findViewById<EditText>(R.id.editText).setText(item.value)
                } else {
                    holder.itemView.findViewById<EditText>(R.id.editText).setText("")
                }
            } else {
                holder.itemView.findViewById<EditText>(R.id.editText).setText("")
            }
            isBinding = false
            holder.itemView.setOnClickListener {
                // Toggle: with 3 expanded, tapping row 3 gives -1 and collapses it, while tapping
                // row 5 gives 5 and expands that row instead.
                selectedPosition = if (selectedPosition != position) position else -1
                notifyDataSetChanged()
            }

            val model = mData?.get(position)
            // Rows whose id is null are never edited, so they show the white placeholder.
            if (model?.id?.let { editedItems.contains(it.toLong()) } == true) {
                holder.itemView.findViewById<TextView>(R.id.itemNameText).text = mData?.get(position)?.value
                holder.itemView.findViewById<TextView>(R.id.itemNameText).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.green))
            } else {
                holder.itemView.findViewById<TextView>(R.id.itemNameText).text = mData?.get(position)?.placeHolder
                holder.itemView.findViewById<TextView>(R.id.itemNameText).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.white))
            }

            holder.itemView.findViewById<ImageButton>(R.id.cancelButton).setOnClickListener {
                // The listener is told first; clearing a field that has text then fires the
                // TextWatcher, which removes the id from editedItems and reports an empty string
                // for this row.
                cancelItemNameChange?.onCancel(position)
                holder.itemView.findViewById<EditText>(R.id.editText).text.clear()
                selectedPosition = -1
                notifyDataSetChanged()
            }
        } else if (holder is DateViewHolder) {
            holder.itemView.setOnClickListener {
                selectedPosition = -1
                // The callback's own position parameter hides the bound one, so whatever position
                // the receiver passes back is the item marked edited.
                previewDateSelected?.onDateSelected(position, object : PreviewDateChanged {
                    override fun onDateChanged(position: Int) {
                        mData?.get(position)?.let {
                            it.id?.let { model -> editedItems.add(model.toLong()) }
                            notifyDataSetChanged()
                        }
                    }
                })
                // The row is collapsed and the list redrawn at once; the green state only appears
                // after onDateChanged is called.
                notifyDataSetChanged()
            }

            val model = mData?.get(position)
            // Only rows with an id have their date label set in this bind.
            model?.id?.let { id ->
                if (editedItems.contains(id.toLong())) {
                    // For option "now" the current time is formatted on each bind, using the
                    // item's format or Parameters.TIME_FORMAT_MM_DD_YY when the format is null, so
                    // a rebind shows a fresh time.
                    if (mData?.get(position)?.option == "now") {
                        holder.itemView.findViewById<TextView>(R.id.itemNameDate).text = Calendar.getInstance(Locale.getDefault().usDefault()).time.format(mData?.get(position)?.format ?: Parameters.TIME_FORMAT_MM_DD_YY)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.itemNameDate).text = mData?.get(position)?.value
                    }
                    holder.itemView.findViewById<TextView>(R.id.itemNameDate).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.green))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.itemNameDate).text = mData?.get(position)?.placeHolder
                    holder.itemView.findViewById<TextView>(R.id.itemNameDate).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.white))
                }
            }

            // The user-input line of a date row is always hidden.
            holder.itemView.findViewById<TextView>(R.id.itemDateUserInput).visibility = View.GONE
        }else {
            // List rows show the nested list and a down arrow only when expanded, and a right
            // arrow otherwise.
            if (selectedPosition != position) {
                holder.itemView.findViewById<RelativeLayout>(R.id.listTypeHolder).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.arrowList).setImageResource(com.bridabex.accuops.debug.R.drawable.right_arrow)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.listTypeHolder).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.arrowList).setImageResource(com.bridabex.accuops.debug.R.drawable.down_arrow)
            }
            holder.itemView.setOnClickListener {
                selectedPosition = if (selectedPosition != position) position else -1
                notifyDataSetChanged()
            }
            val model = mData?.get(position)
            model?.id?.let { id ->
                if (editedItems.contains(id.toLong())) {
                    holder.itemView.findViewById<TextView>(R.id.itemNameList).text = mData?.get(position)?.value
                    holder.itemView.findViewById<TextView>(R.id.itemNameList).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.green))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.itemNameList).text = mData?.get(position)?.placeHolder
                    holder.itemView.findViewById<TextView>(R.id.itemNameList).setTextColor(ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.white))
                }
            }

            // A new layout manager and PreviewSourceListAdapter over the item's source list are
            // built on every bind of this row.
            val recyclerViewLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = recyclerViewLayoutManager
            val listAdapter = PreviewSourceListAdapter(context, mData?.get(position)?.source)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

            listAdapter.setPreviewSourceListInterface(object : PreviewSourceListAdapter.PreviewSourceListInterface {
                override fun onItemClicked(mPosition: Int?) {
                    // Picking an entry marks the row edited, reports the chosen source entry (null
                    // if mPosition is null) with the outer row position, and collapses all rows.
                    mData?.get(position)?.id?.let { editedItems.add(it.toLong()) }
                    previewListItemSelectedInterface?.onItemSelected(mPosition?.let { mData?.get(position)?.source?.get(it) }, position)
                        selectedPosition = -1
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // A null list reports no rows.
        return mData?.size ?: 0
    }

    /**
     * Maps type strings to the view types that onCreateViewHolder inflates; a null item, a null
     * type or any unlisted type falls to 2, the list row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mData?.get(position)?.type) {
            "storeNumber", "storeAddress", "label", "storeEmail", "storePhone", "checkbox", "storeName" -> 0
            "killDate", "date" -> 1
            else -> 2
        }
    }

    /**
     * Must agree with getItemViewType: 0 is text, 1 is date, and any other value is the list
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view: View = inflater.inflate(com.bridabex.accuops.debug.R.layout.row_custom_label_preview_text, parent, false)
                TextViewHolder(view)
            }
            1 -> {
                val view: View = inflater.inflate(com.bridabex.accuops.debug.R.layout.row_custom_label_preview_date, parent, false)
                DateViewHolder(view)
            }
            else -> {
                val view: View = inflater.inflate(com.bridabex.accuops.debug.R.layout.row_custom_label_preview_list, parent, false)
                ListViewHolder(view)
            }
        }
    }

    inner class ListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Attaches one TextWatcher per created holder; because it reads adapterPosition when the text
     * changes, it follows whatever row the holder is currently bound to.
     */
    inner class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            if (adapterPosition >= 0 && mData != null && adapterPosition < mData!!.size) {
                itemView.findViewById<EditText>(R.id.editText).setText(mData?.get(adapterPosition)?.value)
            }
            itemView.findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text set during binding is skipped, so only typing or clearing updates
                    // editedItems.
                    if (isBinding) return
                    // An empty field removes the id, so the row goes back to the white
                    // placeholder, and reports ""; any other text adds the id and reports the full
                    // text.
                    if (TextUtils.isEmpty(s.toString())) {
                        mData?.get(adapterPosition)?.let { it.id?.let { value -> editedItems.remove(value.toLong()) } }
                        previewListItemSelectedInterface?.onItemSelected("", adapterPosition)
                    } else {
                        mData?.get(adapterPosition)?.let { it.id?.let { value -> editedItems.add(value.toLong()) } }
                        previewListItemSelectedInterface?.onItemSelected(s.toString(), adapterPosition)
                    }
                }
            })
        }
    }

    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
