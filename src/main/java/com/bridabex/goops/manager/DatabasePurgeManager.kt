package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatForPreppingPredictions
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Manages the deletion of records from the application's database.
 */
object DatabasePurgeManager {

    /**
     * Delete potentially older than 12 months records in Goops database and Checklist database.
     *
     * @param context current context
     * @param storeNumber when null, the current selected goops store number will be used.
     */
    fun purgeDbYearFromNow(context: Context, storeNumber: String?) {
        val currentDate = Date()

        val cal = Calendar.getInstance()
        cal.timeInMillis = currentDate.time
        // This subtracts 365 × 24 = 8760 hours rather than one calendar year, so across a leap day
        // the cutoff lands one day later than the same date last year.
        cal.add(Calendar.HOUR, ((-24) * 365))
        val dateBefore365Days = Date(cal.timeInMillis)

        // Each purge checks its own preconditions and runs in the background, so either, both or
        // neither may actually delete anything.
        purgeOpsDb(context, dateBefore365Days, storeNumber)
        purgeChecklistDb(context, dateBefore365Days, storeNumber)
    }

    /**
     * Used when the number of weeks till a store number's last purge week passes a week.
     * And a store number's last timestamp of sync goops criteria is prior to the current date with amount of time
     * longer than a year ago.
     *
     * @param context   Context used to retrieve shared preferences that stores the values of the two
     * conditions mentioned above for the current store.
     * @return a Boolean indicating whether Goops db needs to be purged.
     */
    private fun needsPurgingOps(context: Context, currentStore: String?): Boolean {
        val preferences = AppSharedPreferences.getInstance(context)
        // A null store falls back to the currently selected store; if that is also null, nothing
        // is purged.
        val currentStoreNumber = currentStore ?: StoreManagerGoOps.currentStoreNumber(context)

        if (currentStoreNumber != null) {
            val cal = Calendar.getInstance()
            // The first day of the week is set before reading WEEK_OF_YEAR, so week numbers follow
            // the tenant's week start.
            cal.firstDayOfWeek = TenantUtils.weekStartDay
            cal.timeInMillis = Date().time
            // This truncates to midnight so the day count below is measured from the start of
            // today. Milliseconds are not cleared.
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            val currentDate = cal.time
            val currentDateWeek = cal.get(Calendar.WEEK_OF_YEAR)

            val purgeDateOps = preferences.purgeDateOps(currentStoreNumber)
            if (purgeDateOps != null) {
                cal.timeInMillis = purgeDateOps.time
                val purgeDateWeek = cal.get(Calendar.WEEK_OF_YEAR)
                // Only the week number is compared, not the year. A purge recorded in the same
                // week number skips this run.
                if (currentDateWeek == purgeDateWeek) {
                    return false
                }
            }

            val lastSyncDate = preferences.lastCriteriaSyncDate(currentStoreNumber)

            if (lastSyncDate != null) {
                val difference = currentDate.time - lastSyncDate!!.time
                val daysInMilliseconds = difference.toDouble()
                // DAYS.convert truncates. For example, 364 days and 23 hours becomes 364, which
                // does not reach the 365-day threshold.
                val daysBetween = TimeUnit.DAYS.convert(
                    daysInMilliseconds.toLong(),
                    TimeUnit.MILLISECONDS
                ).toDouble()
                // This requires at least 365 whole days since the last criteria sync. A store with
                // no recorded sync is never purged.
                if (daysBetween >= 365) {
                    return true
                }
            }
        }
        return false

    }

    /**
     * Used when the number of weeks till a store number's last purge week passes a week.
     * And a store number's last timestamp of sync checklist criteria is prior to the current date with amount of time
     * longer than a year ago.
     *
     * @param context   Context used to retrieve shared preferences that stores the values of the two
     * conditions mentioned above for the current store.
     * @return a Boolean indicating whether Checklist db needs to be purged.
     */
    private fun needsPurgingChecklist(context: Context, currentStore: String?): Boolean {
        val preferences = AppSharedPreferences.getInstance(context)
        val currentStoreNumber = currentStore ?: StoreManagerGoOps.currentStoreNumber(context)

        if (currentStoreNumber != null) {
            val cal = Calendar.getInstance()
            // The week start is set before reading WEEK_OF_YEAR, as in the Goops check.
            cal.firstDayOfWeek = TenantUtils.weekStartDay
            cal.timeInMillis = Date().time
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            val currentDate = cal.time
            val currentDateWeek = cal.get(Calendar.WEEK_OF_YEAR)

            val purgeDateChecklist = preferences.purgeDateChecklist(currentStoreNumber)
            if (purgeDateChecklist != null) {
                cal.timeInMillis = purgeDateChecklist.time
                val purgeDateWeek = cal.get(Calendar.WEEK_OF_YEAR)
                // Only the week number is compared, not the year, so a purge recorded in the same
                // week number skips this run.
                if (currentDateWeek == purgeDateWeek) {
                    return false
                }
            }

            val preferencesChecklist = ChecklistSharedPreferences.getInstance(context)
            val lastSyncDate = preferencesChecklist.lastChecklistCriteriaSyncDate(currentStoreNumber)

            if (lastSyncDate != null) {
                val difference = currentDate.time - lastSyncDate!!.time
                val daysInMilliseconds = difference.toDouble()
                // The day count is truncated to whole days before being compared with 365.
                val daysBetween = TimeUnit.DAYS.convert(
                    daysInMilliseconds.toLong(),
                    TimeUnit.MILLISECONDS
                ).toDouble()
                if (daysBetween >= 365) {
                    return true
                }
            }
        }
        return false

    }

    /**
     * Remove records from the Checklist database that are older than the date provided;
     * task user assignments are removed only when older than 35 days before that date.
     *
     * @param date Date used to calculate Checklist db entries that needs to be deleted.
     */
    private fun purgeChecklistDb(context: Context, date: Date, currentStore: String?) {
        val currentStoreNumber = currentStore ?: StoreManagerGoOps.currentStoreNumber(context)

        // The store is resolved again here, so needsPurgingChecklist receives a non-null store
        // number.
        if (currentStoreNumber != null && needsPurgingChecklist(context, currentStoreNumber)) {
            Utilities.doInBackgroundWithCallback({
                // Checklist rows are matched on the formatted date string, not on epoch
                // milliseconds.
                val dateStr = formatForPreppingPredictions(date)

                val purgedTaskInputExecutionFiles =
                    ChecklistDatabase.getAppDatabase(context).taskInputExecutionFileDao()
                        .deleteTaskInputExecutionFilesBeforeDate(dateStr);

                val purgedTaskInputExecutions =
                    ChecklistDatabase.getAppDatabase(context).taskInputExecutionDao()
                        .deleteTaskInputExecutionBeforeDate(dateStr)

                val purgedTaskExecutions =
                    ChecklistDatabase.getAppDatabase(context).executionDao()
                        .deleteTaskExecutionBeforeDate(dateStr)

                //min data is 35 days
                val cal = Calendar.getInstance()
                cal.timeInMillis = date.time
                // Assignments keep an extra 35 days (5 × 7 × 24 = 840 hours). With a cutoff of day
                // 365, assignments are deleted only before day 400.
                cal.add(Calendar.HOUR, (-24) * (7 * 5))

                val lastDateToKeep = Date(cal.timeInMillis)
                val lastDateToKeepStr = formatForPreppingPredictions(lastDateToKeep)

                val purgedTaskAssignments =
                    ChecklistDatabase.getAppDatabase(context).taskUserAssignmentAssoc()
                        .deleteTaskUserAssignmentAssocBeforeDate(lastDateToKeepStr)

                // The total is only logged; the success flag comes from the background helper.
                val total = purgedTaskInputExecutionFiles + purgedTaskInputExecutions +
                        purgedTaskExecutions + purgedTaskAssignments
                Log.d(this.javaClass.simpleName, "purged data size: $total")

            }, {
                Log.d(this.javaClass.simpleName, "success: $it")
                // The purge date is recorded only when the background work reports success, so a
                // failed run is retried on the next call.
                if (it) {
                    AppSharedPreferences.getInstance(context)
                        .setPurgeDateChecklist(date, currentStoreNumber)
                }
            })
        }
    }


    /**
     * Remove records from the Goops database that are older than the date provided.
     *
     * @param date Date used to calculate Goops db entries that needs to be deleted.
     */
    private fun purgeOpsDb(context: Context, date: Date, currentStore: String?) {
        val currentStoreNumber = currentStore ?: StoreManagerGoOps.currentStoreNumber(context)

        if (currentStoreNumber != null && needsPurgingOps(context, currentStoreNumber)) {
            Utilities.doInBackgroundWithCallback({
                val preppingCalculationInfoDao =
                    AppDatabase.getAppDatabase(context).preppingCalculationInfoDao()


                val preppingRevisionDao = AppDatabase.getAppDatabase(context).preppingRevisionDao()

                val preppingThawingItemDao =
                    AppDatabase.getAppDatabase(context).preppingThawingItemDao()

                val preppingThawingScheduleDao =
                    AppDatabase.getAppDatabase(context).preppingThawingScheduleDao()

                val unscheduledDao = AppDatabase.getAppDatabase(context).unscheduledPreppingDao()
                val timerDao = AppDatabase.getAppDatabase(context).timerDao()
                val agendaDao = AppDatabase.getAppDatabase(context).agendaDao()

                val dateStr = formatForPreppingPredictions(date)
                // Some tables are matched by the formatted date string and others by this
                // epoch-millisecond value of the same cutoff.
                val dateFiveyPlusDaysInLongMill = date.time

                // Schedule ids are read before any deletion because the thawing items are deleted
                // by these ids. Deleting the schedules first would leave their items unmatched.
                val scheduleIds =
                    preppingThawingScheduleDao.getSchedulesBeforeDate(dateStr)
                        .filterNotNull()

                // Unscheduled keys are matched by milliseconds and feed only the item deletion
                // below.
                val unScheduledKeys =
                    unscheduledDao.getUnscheduledKeysBeforeDate(dateFiveyPlusDaysInLongMill)
                        .filterNotNull()


                // Items are deleted for the collected schedules, for the unscheduled keys, and for
                // this store. If both lists are empty, the result depends on the DAO.
                val deletedPreppingThawingItems = preppingThawingItemDao.deletePreppingThawingItems(
                    scheduleIds,
                    unScheduledKeys, currentStoreNumber
                )

                // The schedules go only after their items have been removed.
                val deletedPreppingThawingSchedule =
                    preppingThawingScheduleDao.deleteSchedulesByKeys(scheduleIds)

                val deletedNBakingRetardingSchedules =
                    agendaDao.deleteNBakingRetardingSchedulesBeforeDate(dateStr)

                val deletedBakingRetardingSchedules =
                    agendaDao.deleteBakingRetardingSchedulesBeforeDate(dateStr)


                val deletedNewBakingCalculationInfoArray =
                    agendaDao.deleteNewBakingCalculationInfoArrayBeforeDate(
                        dateFiveyPlusDaysInLongMill
                    )

                val deletedBakingRetardingSettingsRevision =
                    agendaDao.deleteBakingRetardingSettingsRevisionBeforeDate(
                        dateFiveyPlusDaysInLongMill
                    )

                val deletedPreppingSettingsRevision =
                    preppingRevisionDao.deletePreppingSettingsRevisionBeforeDate(
                        dateFiveyPlusDaysInLongMill
                    )


                val deletedPreppingCalculationInfo =
                    preppingCalculationInfoDao.deletePreppingCalculationInfoBeforeDate(
                        dateFiveyPlusDaysInLongMill
                    )

                val deleteTimers = timerDao.deleteTimerBeforeDate(dateFiveyPlusDaysInLongMill)


                val total = deletedPreppingThawingItems + deletedPreppingThawingSchedule +
                        deletedNBakingRetardingSchedules + deletedBakingRetardingSchedules +
                        deletedNewBakingCalculationInfoArray +
                        deletedBakingRetardingSettingsRevision + deletedPreppingSettingsRevision +
                        deletedPreppingCalculationInfo + deleteTimers

                Log.d(this.javaClass.simpleName, "purged data size: $total")

            }, {
                Log.d(this.javaClass.simpleName, "success: $it")
                // The purge date is stored only on success, so the weekly check does not block a
                // retry after a failure.
                if (it) {
                    AppSharedPreferences.getInstance(context)
                        .setPurgeDateOps(date, currentStoreNumber)
                }
            })
        }
    }

}
