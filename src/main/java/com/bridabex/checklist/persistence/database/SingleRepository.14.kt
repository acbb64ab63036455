package com.bridabex.checklist.persistence.database

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.NomeChecklistService
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.formatForLocalChecklist
import com.bridabex.checklist.utilities.formatForSync
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.isInSameDay
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.UUID

class SingleRepository {

	companion object {

		@Volatile
		private var instance: SingleRepository? = null

		fun getInstance(context: Context,
						checklistService: ChecklistService,
						nomeChecklistService: NomeChecklistService,
						sessionProvider: SessionProvider,
						environment: ChecklistEnvironment,
						accountID: Int) =
				instance ?: synchronized(this) {
					instance ?: SingleRepository(
							context,
							checklistService,
							nomeChecklistService,
							sessionProvider,
							environment,
							sessionProvider.getStoreId(),
                            accountID = accountID
                    )
							.also { instance = it }
				}
	}

	private fun buildSyncPost(upgradeDbVersion: Boolean): JsonArray {
		val jsonArr = JsonArray()

		val etag: Long = ChecklistModule.instance?.preferences?.checklistEtag ?: 0

		val etagNew = etag != 0L
		if (etagNew) {
			val localDateString = ChecklistModule.instance?.preferences?.getChecklistRefreshDateOrDefault(null)
			// No refresh date stored yet: move the last criteria sync date back to a fixed early date
			if (localDateString == null) {
				ChecklistSharedPreferences.getInstance(context)
						.setLastChecklistCriteriaSyncDate(formatForLocalChecklist("1980-03-10T00:00:00"), storeId)
				ChecklistModule.instance?.preferences?.checklistEtag = etag
			}
		}
		val isSameDateWhenSyncRequested = requestedSyncDate?.let { isInSameDay(it, Date()) } ?: false
		val lastSync = ChecklistSharedPreferences.getInstance(context).lastChecklistCriteriaSyncDate(storeId)
		// True only for a requested date on an earlier day than today that is also before the last
		// criteria sync, with a non-zero etag. Then only the criteria child tables are sent and
		// the requested date is cleared after use.
		val isPastDateWhenSyncRequested = requestedSyncDate != null && requestedSyncDate != null && !isSameDateWhenSyncRequested && etagNew && requestedSyncDate
				?.compareTo(lastSync) ?: 0 < 0
		var lastSyncDatePlusOne: Date? = null
		if (lastSync != null) {
			val lastSyncDatePlusOneCalendar = Calendar.getInstance()
			lastSyncDatePlusOneCalendar.time = lastSync
			lastSyncDatePlusOneCalendar.add(Calendar.DAY_OF_WEEK, 1)
			lastSyncDatePlusOne = lastSyncDatePlusOneCalendar.time
		}
		val isBeforeNextSync = requestedSyncDate == null || lastSyncDatePlusOne == null || requestedSyncDate
				?.compareTo(lastSyncDatePlusOne) ?: 0 < 0
		if (!etagNew || lastSync == null || isBeforeNextSync || upgradeDbVersion) {
			// Criteria are built only when the etag is zero, no last sync date is stored, the
			// requested date falls before the day after the last sync, or a database upgrade is
			// forced; otherwise an empty array is returned.
			getCriteriaFromToSync { from, to ->
				val endDateForTaskAssignmentCriteriaSync = requestedSyncDate
				if (isPastDateWhenSyncRequested) {
					requestedSyncDate = null
				}
				val classesToBeSent = if (isPastDateWhenSyncRequested) {
					DataMigrationHelper
						.criteriaChildren
				} else {
					DataMigrationHelper
						.syncClassesToBeMigrated(context, etag)
				}
				if (classesToBeSent.isNotEmpty()){
					logForChecklist("[criteria array content: ]", "", true)
				}
				for (classListItem in classesToBeSent) {
				    val criteria = JsonObject()
				    criteria.addProperty("table", classListItem.simpleName)
					logForChecklist("[${classListItem.simpleName}]", "", true)
				    criteria.addProperty("fieldName", "createdOn")
					if (classListItem == TaskUserAssignmentAssoc::class) {
						// Assignment window: from midnight 35 days before the requested date (or
						// now) to 23:59:59 one year later. For a requested date of 10 June, that
						// is 6 May 00:00:00 to 10 June of the next year, 23:59:59.
						val calendar = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it[Calendar.HOUR_OF_DAY] = 0
							it[Calendar.MINUTE] = 0
							it[Calendar.SECOND] = 0
							it.add(Calendar.DAY_OF_WEEK, -35)
						}
						criteria.addProperty("fromDate", formatForSync(calendar.time))

						val calendarEndDate = Calendar.getInstance().apply{
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.YEAR, 1)
							it[Calendar.HOUR_OF_DAY] = 23
							it[Calendar.MINUTE] = 59
							it[Calendar.SECOND] = 59
						}
						criteria.addProperty("toDate", formatForSync(calendarEndDate.time))
					} else {
						// Other tables get a window of 15 days either side, for example 26 May
						// 00:00:00 to 25 June 23:59:59 for 10 June.
						val calendar = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.DAY_OF_WEEK, -15)
							it[Calendar.HOUR_OF_DAY] = 0
							it[Calendar.MINUTE] = 0
							it[Calendar.SECOND] = 0
						}
						criteria.addProperty("fromDate", formatForSync(calendar.time))
						
						val calendarEndDate = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.DAY_OF_WEEK, 15)
							it[Calendar.HOUR_OF_DAY] = 23
							it[Calendar.MINUTE] = 59
							it[Calendar.SECOND] = 59
						}
						criteria.addProperty("toDate", formatForSync(calendarEndDate.time))
					}
				    jsonArr.add(criteria)
				}
				// The stored criteria sync date moves forward only when the callback supplies a
				// start date.
				if (from != null)
					ChecklistSharedPreferences.getInstance(context).setLastChecklistCriteriaSyncDate(from, storeId)
			}
		}
		ChecklistModule.instance?.loggingProvider?.log(jsonArr.toString())

		return jsonArr
	}

	/**
	 * Copies every pending change into the assignment table as not synced, then clears the pending
	 * changes. The callback runs after the background work, even if it failed.
	 */
	fun persistUserAssignment(callback: () -> Unit) {

		ChecklistUtilities.doInBackgroundWithCallback(
				{
					try {
						val changesToSubmit = ArrayList<TaskUserAssignmentAssoc>()
						val unsavedChanges = taskUserAssignmentChangesDao.getUnsavedChanges()
						if (unsavedChanges != null) {
							for (unsavedChangeItem in unsavedChanges) {
								val newItem = TaskUserAssignmentAssoc(unsavedChangeItem.key,
										unsavedChangeItem.userKey, unsavedChangeItem.taskKey)
								newItem.locationId = unsavedChangeItem.locationId
								newItem.createdDate = unsavedChangeItem.createdDate
								newItem.updatedDate = unsavedChangeItem.updatedDate
								newItem.days = unsavedChangeItem.days
								newItem.startTime = unsavedChangeItem.startTime
								newItem.removed = unsavedChangeItem.isRemoved
								newItem.syncState = SyncEntity.notSynced(context)
								changesToSubmit.add(newItem)
							}
						}
						taskUserAssignmentAssocDao.insertAll(changesToSubmit)
						// Deleted only after the insert succeeds; if the insert throws, the
						// pending changes stay for the next attempt.
						taskUserAssignmentChangesDao.deleteUnsavedChanges()
					} catch(e:Exception) {
						e.printStackTrace()
					}
				},
				{ callback() }
		)
	}

	/**
	 * Creates one assignment for each date, task occurrence and user, so 2 dates, 3 tasks and 4
	 * users give 24 rows. Each row keeps the day of the month in days, and createdDate holds the
	 * first day of that month.
	 */
	fun assignTasksToUsers(selectedTaskOccurrences: List<TaskOccurrence>, usersIdList: List<String>, selectedDates: java.util.ArrayList<LocalDate>) {
		ChecklistUtilities.doInBackground {
			try {
				val assignments = ArrayList<TaskUserAssignmentAssoc>()
				for (date in selectedDates) {
					for (taskOccurrence in selectedTaskOccurrences) {
						for (userId in usersIdList) {
							val assignment = TaskUserAssignmentAssoc(UUID.randomUUID().toString(),
									userId, taskOccurrence.taskKey)
							assignment.locationId = storeId
							assignment.days = date.dayOfMonth.toString()
							assignment.createdDate = getFirstDayOfMonth(date)
							assignment.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
							assignment.syncState = SyncEntity.notSynced(context)
							assignments.add(assignment)
						}
					}
				}
				taskUserAssignmentAssocDao.insertAll(assignments)
			} catch(e:Exception) {
				e.printStackTrace()
			}
		}
	}

	fun addTaskAssignmentChanges(taskUserAssignmentChanges: List<TaskUserAssignmentChanges>) {
		ChecklistUtilities.doInBackground {
			try {
				taskUserAssignmentChangesDao.insertAll(taskUserAssignmentChanges)
			} catch(e:Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Unlike the other writes, a failure here is not caught inside the background block.
	 */
	fun discardTaskAssignmentChanges() {
		ChecklistUtilities.doInBackground {
			taskUserAssignmentChangesDao.deleteUnsavedChanges()
		}
	}

	/**
	 * Marks the user's assignments from next month on as deleted, then trims this month's rows so
	 * only days before today remain.
	 */
	fun deleteAssignmentForUser(userID: String) {

		ChecklistUtilities.doInBackground {

			try {

				val firstDayOfNextMonth: LocalDateTime = getFirstDayOfMonth(LocalDate.now()).plusMonths(1)
				taskUserAssignmentAssocDao.deleteAssignmentsForUser(userID, storeId, LocalDateTime.now(ZoneOffset.UTC), SyncEntity.notSynced(context), firstDayOfNextMonth)
				
				val createdDateOfSyncTime = getFirstDayOfMonth(LocalDate.now())
				// The end of the window is 23:59:59 on the first of the month, so only rows
				// created on that day are selected; assignTasksToUsers stores createdDate as the
				// month's first day.
				val createdDateOfSelectedDateEndOfDate =
					LocalDateTime.of(LocalDate.now().withDayOfMonth(1), LocalTime.of(23, 59, 59))
				val assignmentList = taskUserAssignmentAssocDao.getAssignmentsForThisMonth(
					userID,
					storeId,
					createdDateOfSyncTime,
					createdDateOfSelectedDateEndOfDate
				)
				val todayDay: Int = LocalDate.now().dayOfMonth
				val updatedList = mutableListOf<TaskUserAssignmentAssoc>()
				assignmentList?.forEach {
					if (it.days.isNotEmpty()) {
						// Keeps earlier days only, in ascending order with no repeats. On the
						// 15th, "3,20,3,14" becomes "3,14". If every day is today or later, days
						// becomes empty and the row is still saved.
						val daysAfterUpdate = it.days.split(",")
							.asSequence()
							.filter { str -> !str.isNullOrEmpty() }
							.map { day -> day.toInt() }
							.filter { day -> day < todayDay }
							.distinct()
							.sorted()
							.toList()
							.joinToString(",")
						it.days = daysAfterUpdate
						it.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
						it.syncState = SyncEntity.notSynced(context)
						updatedList.add(it)
					}
				}
				taskUserAssignmentAssocDao.updateAll(updatedList)
			} catch (e: Exception) {
				logForeignKeyException(
						storeId,
						"Checklist Exception on updating assignments [deleteAssignmentForUser]",
						e.message ?: "",
						true
				)
				e.printStackTrace()
			}
		}
	}

	fun deinitialize() {
		instance = null
	}
}
