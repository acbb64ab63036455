/*
 * Exposes session-wide settings as read-only properties: locale, store and device identifiers,
 * tokens, opening time, grace period and checklist feature flags.
 */
package com.bridabex.checklist.integration

import android.content.Context
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import java.util.Locale

interface SessionProvider {
    /**
     * Context is nullable here, so this can be called without one.
     */
    fun getSessionOperatorName(context: Context?): String?
    fun isSupportLogin(context: Context?): Boolean

    /**
     * Nullable properties can report an absent value, while weekStartDay and gracePeriodMinutes
     * are plain Ints with no null state.
     */
    val appLocale: Locale?
    val appInstanceId: String?
    val storeId: String?
    val storeIdStripped: String?
    val headerAppName: String?
    val weekStartDay: Int
    val dateOfMovingFromOldToNewChecklists: LocalDate?
    val androidAppName: String?
    val authToken: String?
    val deviceSerialNumber: String?
    val nomeToken: String?
    val tenantId: String?

    val locationOpeningTime: LocalTime?
    val gracePeriod: LocalTime?
    val gracePeriodMinutes: Int
    val shouldUseAdvancedChecklist: Boolean
    val checklistTasksTimeSensitive: Boolean
}
