/*
 * Tells `ListAdapter` how to match settings rows between list updates. Headers match by a
 * non-empty title and items match by key. Content changes are found with plain equality.
 */
package com.bridabex.goops.settings.adapters

import androidx.recyclerview.widget.DiffUtil
import com.bridabex.goops.data.SettingsHeader
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.data.SettingsRow

class SettingsRowDiffCallback : DiffUtil.ItemCallback<SettingsRow>() {
    private fun itemsSameCheck(oldItem: SettingsRow, newItem: SettingsRow): Boolean {
        return when {
            oldItem is SettingsHeader && newItem is SettingsHeader -> {
                // A header with an empty title never matches, so two untitled headers count as a
                // removal plus an insertion, not the same row.
                oldItem.title == newItem.title && oldItem.title.isNotEmpty()
            } oldItem is SettingsItem && newItem is SettingsItem -> {
            oldItem.key == newItem.key
                } else -> {
                     // A header and an item are never the same row, even if they occupy the same
                     // position.
                     false
                    }
        }

    }

    override fun areItemsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean {
        return itemsSameCheck(oldItem, newItem)
    }

    /**
     * Contents are judged by equality, so a changed name, icon, selection or badge on the
     * same key rebinds the row.
     */
    override fun areContentsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean {
        return oldItem == newItem
    }
}
