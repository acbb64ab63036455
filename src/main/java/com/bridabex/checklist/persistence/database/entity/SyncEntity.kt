/*
 * Holds the sync columns shared by every entity, plus companion helpers for keys and sync states.
 * Each key builder joins its parts and a formatted date with "|" and passes the result through
 * md5(), so equal inputs always give equal keys. The state helpers return the integer codes stored
 * in syncState. They ask the session provider whether the login is support access.
 */
package com.bridabex.checklist.persistence.database.entity

import android.content.Context
import com.google.gson.annotations.Expose
import com.bridabex.checklist.ChecklistModule
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

sealed class SyncEntity(
    @Expose
        var createdDate: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC),
    @Expose
        var updatedDate: LocalDateTime? = null,
    @Expose
        var createdBy: String? = null,
    @Expose
        var locationId: String? = null,
    @Expose
        var isRemoved: Boolean = false,
    @Expose
        var mappedVersion: Int? = 0,
        var syncState: Int = 0,
    ) {
    companion object {
        /**
         * Precision is whole seconds, so 10:15:30.7 and 10:15:30.2 format alike and give the same
         * meta-exec key.
         */
        val dateTimeformatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        /**
         * Month comes first here, unlike dateFormatter, so the same day yields a different string
         * and key.
         */
        val dateFormatterManagerReview = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        val dateFormatterChecklistRequiredEmployees = DateTimeFormatter.ofPattern("MM/dd/yyyy")

        /**
         * The date-time is formatted before hashing, so key and dateTime must match exactly to
         * reproduce a key.
         */
        fun getMetaExecKey(key: String, dateTime: LocalDateTime): String {
            return "$key|${dateTimeformatter.format(dateTime)}".md5()
        }

        /**
         * parentKey is appended last, so the same key and time under different parents give
         * distinct keys.
         */
        fun getMetaExecKey(key: String, dateTime: LocalDateTime, parentKey: String): String {
            return "$key|${dateTimeformatter.format(dateTime)}|${parentKey}".md5()
        }

        /**
         * Only the calendar date is used, so every call on the same day with the same two keys
         * collides.
         */
        fun getExecutionKey(key1: String, key2: String, date: LocalDate): String {
            return "$key1|$key2|${dateFormatter.format(date)}".md5()
        }

        /**
         * The format and part order match getManagerChecklistReviewKey, so the same inputs give
         * the same key in both.
         */
        fun getChecklistRequiredEmployeesKey(employeeKey: String, checklistKey: String, date: LocalDate, storeNumber: String): String {
            return "$employeeKey|$checklistKey|${dateFormatterChecklistRequiredEmployees.format(date)}|$storeNumber".md5()
        }

        fun getManagerChecklistReviewKey(employeeKey: String, checklistKey: String, date: LocalDate, storeNumber: String): String {
            return "$employeeKey|$checklistKey|${dateFormatterManagerReview.format(date)}|$storeNumber".md5()
        }

        /**
         * Code 2 is also what every other state helper returns under a support login.
         */
        fun synced(): Int = 2

        // Under a support-access login every state is reported as synced.
        fun syncing(context: Context?): Int {
            // A null context, module or session provider leaves this null, which counts as a
            // normal login.
            val isSupportAccessLogin = context?.let { ChecklistModule.getInstance()?.sessionProvider?.isSupportLogin(it) }
            return if (isSupportAccessLogin != true) 1 else synced()
        }

        fun notSynced(context: Context?): Int {
            val isSupportAccessLogin = context?.let { ChecklistModule.getInstance()?.sessionProvider?.isSupportLogin(it) }
            // The test is inverted from the other helpers, but a null flag still yields the normal
            // code 0.
            return if (isSupportAccessLogin == true) synced() else 0
        }

        fun uploading(context: Context?): Int {
            val isSupportAccessLogin = context?.let { ChecklistModule.getInstance()?.sessionProvider?.isSupportLogin(it) }
            // Code 4 means uploading, distinct from 3 returned by upload().
            return if (isSupportAccessLogin != true) 4 else synced()
        }

        fun upload(context: Context?): Int {
            val isSupportAccessLogin = context?.let { ChecklistModule.getInstance()?.sessionProvider?.isSupportLogin(it) }
            return if (isSupportAccessLogin != true) 3 else synced()
        }
    }
}
