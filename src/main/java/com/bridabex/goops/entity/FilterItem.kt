package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.PreppingItemData

/**
 * A filter with a title, a list of options and the criteria used to match items.
 * */
class FilterItem(
    /**
     * Filter Item Title
     * */
    var title: String,
    /**
     * Filter Criteria Function Definition, The [itemModel] is the item being checked
     * and [selectedOptions] is the list of selected options.
     * */
    var filterCriteria: (
        itemModel: PreppingItemData,
        selectedOptions: List<FilterOption>,
    ) -> Boolean
) {

    /**
     * Default is false. It's used to determine whether is possible to select only one or more options.
     * */
    var allowMultiple: Boolean = false

    /**
     * if true one item is allow to be selected at all times.
     * */
    var allowAtLeastOneSelection: Boolean = true

    /**
     * Stored flag is never read; isDefaultSelected() derives its answer from the options instead.
     */
    private var isDefaultSelected: Boolean = false

    fun setDefaultSelected(isDefaultSelected: Boolean) {
        this.isDefaultSelected = isDefaultSelected
    }

    /**
     * When only a single selection is allowed and one is required, returns whether a default
     * option is selected; otherwise returns whether no option is selected.
     * */
    fun isDefaultSelected(): Boolean {

        // With multi-select or optional selection, the default state means nothing is selected at
        // all.
        return if (allowMultiple || !allowAtLeastOneSelection) {
            this.items.filter { item -> item.isSelected }.isEmpty()
        }
        else {
            // With a required single selection, the default state means the option marked
            // isDefault is the selected one.
            this.items.filter { item -> item.isDefault && item.isSelected }.isNotEmpty()
        }
    }

    /**
     * List of options to the filter item.
     * */
    var items: MutableList<FilterOption> = ArrayList()
}
