/*
 * Observer that captures every value a thawing-item update needs and, on each emitted
 * PreppingThawingItem, forwards them with that item to
 * PreppingThawingManager.onThawingItemChanged. It keeps no state of its own, and all decisions are
 * made in that manager method. The Ref is held by reference, so anything the manager assigns to it
 * is visible to every other holder of the same Ref.
 */
package com.bridabex.goops.manager

import android.content.Context
import androidx.lifecycle.Observer
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import java.util.Date
import kotlin.jvm.internal.Ref

class PreppingThawingManagerObserver(
    private val storeNumber: String,
    private val itemName: String,
    private val date: Date,
    private val unscheduledDao: UnscheduledPreppingDao,
    private val itemKey: String,
    private val scheduleDao: PreppingThawingScheduleDao,
    private val itemData: PreppingItemData,
    private val quantity: Double,
    private val context: Context,
    private val thawingItemRef: Ref.ObjectRef<PreppingThawingItem>,
    private val itemDao: PreppingThawingItemDao
) : Observer<PreppingThawingItem> {
    /**
     * Runs once per emission. The date, quantity and other captured values stay fixed across
     * emissions; only thawingItem changes.
     */
    override fun onChanged(thawingItem: PreppingThawingItem) {
        PreppingThawingManager.onThawingItemChanged(
            storeNumber,
            itemName,
            date,
            unscheduledDao,
            itemKey,
            scheduleDao,
            itemData,
            quantity,
            context,
            thawingItemRef,
            itemDao,
            thawingItem
        )
    }
}
