/*
 * Builds a new PreppingThawingSchedule row from a schedule model and the activity's store, then
 * inserts it through the DAO when invoked. The day comes from the model's day number, resolved
 * against the calendar's time. The revision key is taken from a stored revision looked up by store
 * number and the model's revision key.
 */
package com.bridabex.goops.views.activities

import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatForPreppingPredictions
import com.bridabex.goops.utilities.formatMMDDYYWithDots
import java.util.Calendar
import java.util.Date

internal class PreppingThawingScheduleInserter(
    private val model: PreppingThawingScheduleModel,
    private val activity: SubOpsMainActivity,
    private val preppingRevisionDao: PreppingRevisionDao,
    private val preppingThawingScheduleDao: PreppingThawingScheduleDao,
    private val calendar: Calendar
) : (() -> Unit) {
    override fun invoke() {
        insertPreppingThawingSchedule()
    }

    private fun insertPreppingThawingSchedule() {
        val preppingThawingScheduleForDb = PreppingThawingSchedule()
        preppingThawingScheduleForDb.createdDateLong = Date().time
        // A null model date leaves day at the entity's default. Otherwise the day number is turned
        // into a date relative to calendar.time and formatted with dots.
        model.date?.let { date ->
            val dayNumber = date.toInt()
            preppingThawingScheduleForDb.day = PreppingThawingManager.getDateFromDayNumber(dayNumber, calendar.time).formatMMDDYYWithDots()
        }
        preppingThawingScheduleForDb.key = model.uniqueId
        preppingThawingScheduleForDb.scheduledStartDate = Date().formatForPreppingPredictions()
        preppingThawingScheduleForDb.startTimeLong = 0
        preppingThawingScheduleForDb.endTimeLong = null
        preppingThawingScheduleForDb.updatedDateLong = Date().time
        preppingThawingScheduleForDb.syncStatus =
            Utilities.getSyncStatus(activity, 0)
        // A missing store number is stored, and looked up below, as an empty string.
        preppingThawingScheduleForDb.storeNumber = activity.storeNumber ?: ""
        preppingThawingScheduleForDb.templateKey = model.templateKey
        val revision = preppingRevisionDao.getPreppingRevision(activity.storeNumber ?: "", model.revisionKey ?: "")
        // If no stored revision matches, revisionKey is null rather than the model's own
        // revisionKey.
        preppingThawingScheduleForDb.revisionKey = revision?.key
        preppingThawingScheduleDao.insertPreppingThawingSchedule(preppingThawingScheduleForDb)
    }
}
