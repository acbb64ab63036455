/*
 * Handles a tap on a prepping/thawing schedule: it shows loading, runs count setup and item
 * insertion through Utilities.background, and subscribes to the result. The subscription is stored
 * in the fragment's disposable. An error only removes loading. Completion records
 * selectedScheduleId, which SyncCallback later reads to reload inventory files, and then opens the
 * count dialog.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.adapters.PreppingThawingScheduleAdapter
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.Utilities
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

internal class ScheduleClickListener(
    private val fragment: PreppingSchedulesForCountsFragment,
    private val contextInlined: Context
) : PreppingThawingScheduleAdapter.PreppingThawingScheduleInterface {

    override fun onScheduleClicked(
        position: Int,
        preppingThawingScheduleModel: PreppingThawingScheduleModel,
        preppingScheduleStatus: PreppingScheduleStatus
    ) {
        fragment.showLoading()

        // Counts are initialized before the items are inserted. The items are looked up in
        // mapOfPreppingThawingList by the uniqueId of the list entry at position, not by the
        // clicked model's own id.
        val preppingThawingObservable =
            Utilities.background({
                    fragment.initDataForCounts(
                        contextInlined, preppingThawingScheduleModel, position
                    )
                    fragment.insertPreppingThawingItemsIntoPreppingThawingSchedule(
                        fragment.mapOfPreppingThawingList[fragment.preppingThawingScheduleList[position].uniqueId],
                        preppingThawingScheduleModel
                    )
                })
        fragment.disposable =
            preppingThawingObservable.subscribe(
                ScheduleClickedVoidConsumer,
                Consumer<Throwable> { fragment.removeLoading() },
                Action {
                    // Set before the dialog opens so a later sync can reload this schedule. With a
                    // null activity no dialog appears. The title joins type and time, so type A
                    // and time 6 give "A - 6".
                    fragment.selectedScheduleId = preppingThawingScheduleModel.uniqueId
                    preppingThawingScheduleModel.activity?.let {
                        fragment.showCountDialog(
                            preppingThawingScheduleModel.uniqueId,
                            it,
                            "${preppingThawingScheduleModel.type} - ${preppingThawingScheduleModel.time}"
                        )
                    }
                })
    }
}
