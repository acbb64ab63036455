/*
 * Holds inventory sync and daily production limits, the four daily production template keys, and
 * integer sync status codes. The two annotations have source retention only, so they let lint flag
 * String or Int arguments outside the listed constants and leave nothing at runtime.
 */
package com.bridabex.inventory

import androidx.annotation.IntDef
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

object Constants {

    const val INVENTORY_SYNC_INTERVAL_DAYS = 11
    const val INVENTORY_TEMPLATES_HEADER_LAST_SYNC_DATE = "Date"
    const val DAILY_PRODUCTION_PRINT_REPORT_SYNC_MAX_INTERVAL_DAYS = 7
    const val DAILY_PRODUCTION_REPORTS_MAX_EDITABLE_DAYS = 7
    const val DAILY_PRODUCTION_MORNING_COUNT_TEMPLATE_KEY = "DailyProduction_Morning"
    const val DAILY_PRODUCTION_EVENING_COUNT_TEMPLATE_KEY = "DailyProduction_Evening"
    const val DAILY_PRODUCTION_THROW_AWAY_COUNT_TEMPLATE_KEY = "DailyProduction_ThrowAway"
    const val DAILY_PRODUCTION_CARRY_OVER_COUNT_TEMPLATE_KEY = "DailyProduction_CarryOver"
    const val DAILY_PRODUCTION_BLOCK_PRINTING_DAYS_TO_CHECK = 10

    /**
     * Every key passed as DailyProductionInventoryTemplateKey must be one of these four strings,
     * matched exactly.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            DAILY_PRODUCTION_MORNING_COUNT_TEMPLATE_KEY,
            DAILY_PRODUCTION_EVENING_COUNT_TEMPLATE_KEY,
            DAILY_PRODUCTION_THROW_AWAY_COUNT_TEMPLATE_KEY,
            DAILY_PRODUCTION_CARRY_OVER_COUNT_TEMPLATE_KEY,
    )
    annotation class DailyProductionInventoryTemplateKey

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(DEFAULT, NOT_SYNCED, SYNCED, SYNCING, DO_NOT_SYNC, POSTING)
    annotation class SyncStatus

    /**
     * Values -1 through 4 are all distinct and match the six names in the IntDef above; a new
     * status must be added in both places.
     */
    const val DEFAULT = -1
    const val NOT_SYNCED = 0
    const val SYNCED = 1
    const val SYNCING = 2
    const val DO_NOT_SYNC = 3
    const val POSTING = 4


}
