/*
 * Renders a tree of widget groups by nesting itself. Each row binds a group's widgets into one
 * inner list and its child groups into another adapter of this class, one indentation level
 * deeper, and this repeats down the tree. Each level keeps collapse state as a list of positions,
 * and the same listeners reach every level. Long presses on widget rows are caught by each holder,
 * not by the widget adapter.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel

/**
 * Collapsible groups of label widgets. A group lists its widgets (CustomLabelWidgetAdapter) and its
 * nested groups (the product and menu item entities, shown by this adapter one level deeper).
 * Product and menu item groups offer an add entry; a long press on a widget of type "list" edits it.
 */
class CustomLabelWidgetGroupAdapter(
    private val context: Context?,
    private val widgetGroupList: ArrayList<CustomLabelWidgetGroupModel>?,
    private val collapsedPositions: ArrayList<Int>?,
    private val widgetListener: CustomLabelWidgetAdapter.CustomLabelWidgetInterface?,
    private val listener: CustomLabelWidgetGroupInterface?,
    private val indentationLevel: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * addEntity gets the group's type; edit gets the widget's position within its own group's
     * widget list, along with that widget.
     */
    interface CustomLabelWidgetGroupInterface {
        fun addEntity(widgetGroupType: String?)
        fun edit(position: Int, widgetModel: CustomLabelWidgetModel?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_custom_label_widget_group, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = widgetGroupList?.getOrNull(position) ?: return
        (holder as RowViewHolder).apply {
            item.text = group.name
            val collapsed = collapsedPositions?.contains(position) == true
            arrow.rotation = if (collapsed) 0f else 90f
            innerRecyclerView.visibility = if (collapsed) View.GONE else View.VISIBLE
            // The widget list and the child groups hide together when collapsed; a null
            // collapsedPositions keeps every row expanded.
            groupsRecyclerView.visibility = if (collapsed) View.GONE else View.VISIBLE
            innerRecyclerView.adapter = CustomLabelWidgetAdapter(group.widgetModels, widgetListener, indentationLevel + 1)
            // Child groups get a fresh, empty collapse list on every bind. They therefore start
            // expanded and lose their collapse state each time this row rebinds, for example when
            // its own header is tapped.
            groupsRecyclerView.adapter = CustomLabelWidgetGroupAdapter(context, group.widgetGroupModels, arrayListOf(), widgetListener, listener, indentationLevel + 1)
            // Only groups of type product or menuItem show the add entry.
            addTextView.visibility = if (group.type == "product" || group.type == "menuItem") View.VISIBLE else View.GONE
            addTextView.setOnClickListener { listener?.addEntity(group.type) }
            header.setOnClickListener {
                // The position is read at tap time, so a shifted row toggles its current position;
                // NO_POSITION is ignored.
                val adapterPosition = bindingAdapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (collapsedPositions?.contains(adapterPosition) == true) collapsedPositions.remove(adapterPosition)
                else collapsedPositions?.add(adapterPosition)
                notifyItemChanged(adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return widgetGroupList?.size ?: 0
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: View = itemView.findViewById(R.id.header)
        val item: TextView = itemView.findViewById(R.id.item)
        val addTextView: TextView = itemView.findViewById(R.id.addTextView)
        val arrow: ImageView = itemView.findViewById(R.id.arrow)
        val innerRecyclerView: RecyclerView = itemView.findViewById(R.id.innerRecyclerView)
        val groupsRecyclerView: RecyclerView = itemView.findViewById(R.id.groupsRecyclerView)

        init {
            innerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            groupsRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            innerRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // This is set as each widget row attaches, replacing any long-click listener
                    // already on that row view.
                    view.setOnLongClickListener {
                        val widgetPosition = innerRecyclerView.getChildAdapterPosition(view)
                        // The group is looked up by this holder's position at press time, so a
                        // recycled holder edits its current group. A widget row not yet in the
                        // adapter gives -1, and getOrNull then yields null.
                        val widgets = widgetGroupList?.getOrNull(bindingAdapterPosition)?.widgetModels
                        val widgetModel = widgets?.getOrNull(widgetPosition)
                        // Only widgets of type list are edited, and then the press is consumed;
                        // any other widget, or no widget found, returns false.
                        if (widgetModel?.type == "list") {
                            listener?.edit(widgetPosition, widgetModel)
                            true
                        } else false
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }
    }
}
