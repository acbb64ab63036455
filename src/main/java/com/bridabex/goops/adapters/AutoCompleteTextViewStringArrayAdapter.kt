package com.bridabex.goops.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * String adapter whose filter does a case-insensitive substring match against the list given at
 * construction.
 */
class AutoCompleteTextViewStringArrayAdapter : ArrayAdapter<String> {
    private var tempItems: List<String> = emptyList() // this is the complete list of items provided in the beginning

    private var suggestions: MutableList<String> = mutableListOf() // this list will be populated based on the user input

    /**
     * Built with this constructor alone, tempItems stays empty, so every filter yields no
     * suggestions.
     */
    constructor(context: Context) : super(context, android.R.layout.simple_list_item_1)

    constructor(context: Context, items: List<String>) : this(context) {
        this.tempItems = ArrayList(items)
        this.suggestions = ArrayList()
    }

    override fun getFilter(): Filter {
        // A new filter per call; each filtering builds its own result list.
        return CustomFilter()
    }

    inner class CustomFilter : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            return resultValue as String
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return if (constraint != null) {
                // Builds a fresh list per run, so the FilterResults values are never changed by a
                // later filtering.
                val matches = ArrayList<String>()
                for (names in tempItems) {
                    // Lowercasing both sides makes "piz" match "Pizza"; the default locale is used
                    // for case mapping.
                    if (names.toLowerCase()
                            .contains(constraint.toString().toLowerCase())
                    ) {
                        matches.add(names)
                    }
                }
                FilterResults().apply {
                    values = matches
                    count = matches.size
                }
            } else {
                // A null constraint yields empty results, which publishResults treats as no
                // change.
                FilterResults()
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val filterList = when (val values = results?.values) {
                is List<*> -> values
                else -> null
            }

            // With zero matches the previous list is kept rather than cleared, so stale
            // suggestions stay shown.
            if (results != null && results.count > 0 && filterList != null) {
                clear()

                for (i in 0 until filterList.size) {
                    val names = filterList[i]
                    if (names is String) {
                        add(names)
                        // Notifies once per added item; ArrayAdapter may already notify on add.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
