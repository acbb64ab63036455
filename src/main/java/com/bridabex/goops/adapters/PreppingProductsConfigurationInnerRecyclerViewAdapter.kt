package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.utilities.Utilities

/**
 * The products of one category on the products configuration screen: each row shows the item's
 * shelf life (tapped to edit), its labels per container and whether partial packs are allowed.
 * Items that are prepped count their labels in printCountPerLabel, items only thawed in the
 * thawing containers count.
 */
class PreppingProductsConfigurationInnerRecyclerViewAdapter(
    private val context: Context,
    private val items: ArrayList<PreppingItemData>,
    private val listener: ProductsAdapterListener?,
    private val allowPartialPacksMap: MutableMap<PreppingItemData, Boolean>,
    private val selectedShelfLifeChangesMap: Map<PreppingItemData, Map<String, Int>>,
    private val printCount: MutableMap<PreppingItemData, PrintCountData>,
    private val preppingMap: Map<String, PreppingItemData>,
    private val thawingMap: Map<String, PreppingItemData>
) : RecyclerView.Adapter<PreppingProductsConfigurationInnerRecyclerViewAdapter.ViewHolder>() {

    interface ProductsAdapterListener {
        fun onShelfLifeValueClicked(preppingItemData: PreppingItemData, view: View)
        fun onValueChange(preppingItemData: PreppingItemData, printCount: PrintCountData?)
        fun onValueChange(preppingItemData: PreppingItemData, allowPartial: Boolean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.products_configuration_recycler_view_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.textView).text = item.itemName

        // A shelf life chosen on this screen (hours per step) wins over the item's own value.
        val shelfLife = selectedShelfLifeChangesMap[item]?.values?.sum()?.toDouble() ?: item.shelfLifeInHours
        val shelfLifeView = holder.itemView.findViewById<TextView>(R.id.shelfLifeValue)
        shelfLifeView.text = shelfLife?.let { Utilities.roundDecimal(it) } ?: ""
        shelfLifeView.setOnClickListener { listener?.onShelfLifeValueClicked(item, it) }

        val isPrepped = preppingMap.containsKey(item.inventoryItemKey ?: "")
        val isThawed = thawingMap.containsKey(item.inventoryItemKey ?: "")
        val countView = holder.itemView.findViewById<EditText>(R.id.printCountValue)
        (countView.tag as? TextWatcher)?.let { countView.removeTextChangedListener(it) }
        val data = printCount[item]
        countView.setText(if (isPrepped || !isThawed) data?.printCountPerLabel ?: "" else data?.printCountThawingContainersPerLabel ?: "")
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString().orEmpty()
                // a new value object: the one in the map is the screen's stored value, which Save compares with
                val changed = (printCount[item]?.copy() ?: PrintCountData()).apply {
                    if (isPrepped || !isThawed) setContainersPrepping(value) else setContainersThawing(value)
                }
                onValueChange(item, changed)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        countView.addTextChangedListener(watcher)
        countView.tag = watcher

        val partialSwitch = holder.itemView.findViewById<SwitchCompat>(R.id.allowPartialSwitch)
        partialSwitch.setOnCheckedChangeListener(null)
        val allowPartial = allowPartialPacksMap[item]
        partialSwitch.visibility = if (allowPartial == null) View.INVISIBLE else View.VISIBLE
        partialSwitch.isChecked = allowPartial == true
        partialSwitch.setOnCheckedChangeListener { _, isChecked -> onValueChange(item, isChecked) }
    }

    private fun onValueChange(item: PreppingItemData, data: PrintCountData?) {
        if (data != null) printCount[item] = data else printCount.remove(item)
        listener?.onValueChange(item, data)
    }

    private fun onValueChange(item: PreppingItemData, allowPartial: Boolean) {
        allowPartialPacksMap[item] = allowPartial
        listener?.onValueChange(item, allowPartial)
    }

    /**
     * Whether every item of the category that has an allow-partial setting allows partial packs;
     * null when none of them has one (the category switch then has nothing to act on).
     */
    fun allChecked(): Boolean? {
        val values = items.mapNotNull { allowPartialPacksMap[it] }
        if (values.isEmpty()) return null
        return values.all { it }
    }

    /** Sets the allow-partial setting of every item that has one, reporting each change. */
    fun setCheckedAll(checked: Boolean) {
        items.filter { allowPartialPacksMap[it] != null }.forEach { onValueChange(it, checked) }
        notifyDataSetChanged()
    }
}
