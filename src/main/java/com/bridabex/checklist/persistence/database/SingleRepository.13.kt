package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.firstDayOfMonth
import com.bridabex.checklist.utilities.formatForLocalChecklist
import com.bridabex.checklist.utilities.usDefault
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

class SingleRepository(
        private val context: Context,
        private val sessionProvider: SessionProvider,
        private val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao
) {

    private var storeId: String? = null

    private var requestedSyncDate: Date? = null

    fun reAssignToUsersForDeletedUser(userKey: String, newUserIDList: List<String>) {
        ChecklistUtilities.doInBackground {

            try {

                // userKey - removed user from list

                // getAssignmentsForFuture with removed userKey

                // create new assignment list and insert bulk

                val newUpdatedList = mutableListOf<TaskUserAssignmentAssoc>()
                val currentDate = LocalDate.now()
                val currentCreatedDate = currentDate.firstDayOfMonth
                val assignmentListWithoutEmptyDays = if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) {
                    // Future assignments start from the first day of next month and are copied
                    // whole. Rows whose days string is empty are dropped, and a null result
                    // becomes an empty list.
                    taskUserAssignmentAssocDao.getAssignmentsForFutureNome(
                            userKey,
                            storeId,
                            currentCreatedDate.plusMonths(1)
                    )?.filter { it.days.isNotEmpty() } ?: mutableListOf()
                } else {
                    taskUserAssignmentAssocDao.getAssignmentsForFuture(
                            userKey,
                            storeId,
                            currentCreatedDate.plusMonths(1)
                    )?.filter { it.days.isNotEmpty() } ?: mutableListOf()
                }

                assignmentListWithoutEmptyDays.forEach {
                    // Month and day order is fixed by the US-default locale, so the hashed key
                    // does not change with the device language.
                    val formattedFutureCreatedDate = it.createdDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault().usDefault()))
                    newUserIDList.forEach { currentUserID ->
                        val taskUserAssignmentAssoc = TaskUserAssignmentAssoc("${it.taskKey}${if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) it.startTime else ""}$currentUserID$formattedFutureCreatedDate".md5(), currentUserID, it.taskKey).apply {
                            this.days = it.days
                            this.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                            this.startTime = it.startTime
                            this.createdDate = it.createdDate
                            this.locationId = storeId
                            this.syncState = SyncEntity.notSynced(context)
                        }
                        newUpdatedList.add(taskUserAssignmentAssoc)
                    }
                }

                // This is the first day of the current month at 23:59:59, so the month query ends
                // on that day's last second.
                val selectedDayOfMonthEndDate = LocalDateTime.of(LocalDate.now().withDayOfMonth(1), LocalTime.of(23, 59, 59))

                val assignmentForMonthList = taskUserAssignmentAssocDao.getAssignmentsForThisMonth(
                        userKey,
                        storeId,
                        currentCreatedDate,
                        selectedDayOfMonthEndDate
                )?.filter { it.days.isNotEmpty() } ?: mutableListOf()

                // Days are stored as day-of-month numbers, so the day compared against them is
                // today's.
                val todayDay: Int = LocalDate.now().dayOfMonth

                assignmentForMonthList.forEach {
                    val formattedFutureCreatedDate = it.createdDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault().usDefault()))
                    // Only the remaining days of the current month are re-assigned
                    val filterMonthlyDays = it.days.split(",")
                            .asSequence()
                            .filter { day -> day.isNotEmpty() }
                            .map { day -> day.toInt() }
                            .filter { day -> day >= todayDay }
                            .distinct()
                            .sorted()
                            .toList()

                    // If no days are left today or later, no copy is made for that assignment.
                    if (filterMonthlyDays.isNotEmpty()) {
                        newUserIDList.forEach { currentUserID ->
                            val taskUserAssignmentAssoc = TaskUserAssignmentAssoc("${it.taskKey}${if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) it.startTime else ""}$currentUserID$formattedFutureCreatedDate".md5(), currentUserID, it.taskKey).apply {
                                this.days = filterMonthlyDays.joinToString(",")
                                this.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                                this.startTime = it.startTime
                                this.createdDate = it.createdDate
                                this.syncState = SyncEntity.notSynced(context)
                                this.locationId = storeId
                            }
                            newUpdatedList.add(taskUserAssignmentAssoc)
                        }
                    }

                }

                // All rows are written in one call, only after both lists were built without an
                // exception.
                taskUserAssignmentAssocDao.insertAll(newUpdatedList)

            } catch (e: Exception) {
                // Any failure is only logged, so nothing from this run is inserted.
                e.printStackTrace()
            }

        }

        deleteAssignmentForUser(userKey)

    }

    /**
     * Get date from and date to criteria based on initial synced date
     */
    private fun getCriteriaFromToSync(callback: (from: Date, to: Date) -> Unit) {
        // The first call fixes the reference date, and later calls reuse it.
        if (requestedSyncDate == null) {
            requestedSyncDate = Date()
        }

        var initialSyncDate = this.requestedSyncDate
        val calendar = Calendar.getInstance()
        val userSunday = sessionProvider.getWeekStartDay()
        calendar.firstDayOfWeek = userSunday
        val c = Calendar.getInstance()
        c.time = initialSyncDate ?: Date()
        val weekDateList = ArrayList<Date>()
        calendar.time = requestedSyncDate
        // At i == 0 nothing is added, then one day is added seven times. The last element is
        // therefore the reference date plus 7 days.
        for (i in 0..7) {
            calendar.add(Calendar.DAY_OF_WEEK, if (i == 0) i else 1)
            weekDateList.add(calendar.time)
        }

        calendar.time = this.requestedSyncDate
        // Going back 15 days and then one more gives a start of the reference date minus 16 days.
        calendar.add(Calendar.DAY_OF_WEEK, -15)
        var dateFrom: Date
        dateFrom = calendar.time
        calendar.time = dateFrom
        calendar.add(Calendar.DAY_OF_WEEK, -1)
        dateFrom = calendar.time

        // From reference plus 7 days, adding 30 days and then one more gives an end of the
        // reference date plus 38 days.
        calendar.time = weekDateList[weekDateList.size - 1]
        calendar.add(Calendar.DAY_OF_WEEK, 30)
        var dateTo: Date
        dateTo = calendar.time
        calendar.time = dateTo
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        dateTo = calendar.time

        // Both bounds are formatted and then parsed back, so they keep only what the local
        // checklist format holds.
        val stringDateFrom = formatForLocalChecklist(dateFrom)
        val stringDateTo = formatForLocalChecklist(dateTo)

        dateFrom = formatForLocalChecklist(stringDateFrom)
        dateTo = formatForLocalChecklist(stringDateTo)

        // An example: with a reference date of the 20th, the range runs from 16 days before it to
        // 38 days after it.
        callback.invoke(dateFrom, dateTo)
    }

    companion object {
        @Volatile
        private var instance: SingleRepository? = null
    }

}
