/*
 * Mutable, nullable app settings with defaults: categories expanded, failure emails on, no logs
 * sent when a sync fails.
 */
package com.bridabex.goops.configuration

class AppSettings (
    var kioskCategoriesCollapsed : Boolean? = false,
    var mediaCategoriesCollapsed : Boolean? = false,
    var tempLogWeekStartDate : String? = null,
    var sendEmailOnForeignKeyFailure : Boolean? = true,
    var sendLogsToServerOnSyncFailure: Boolean? = false
)
