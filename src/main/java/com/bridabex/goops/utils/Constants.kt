/*
 * Keeps the table names as compile-time constants, which Kotlin accepts inside annotation
 * arguments such as query strings, where an ordinary val would not compile; the object holds no
 * state.
 */
package com.bridabex.goops.utils

/**
 * Table names of the sync entities that MainDao queries; each one is the entity's table name.
 */
object Constants {
    const val PRODUCT_TABLE_NAME = "ProductEntity"
    const val PRINTING_DATES_TABLE_NAME = "PrintingDates"
    const val STATUS_TABLE_NAME = "Status"
    const val USERS_TABLE_NAME = "User"
    const val STORES_TABLE_NAME = "Store"
    const val STORE_HOURS_TABLE_NAME = "StoreHours"
    const val SETTINGS_TABLE_NAME = "SettingsEntity"
    const val STEPS_TABLE_NAME = "Step"
    const val STEPS_USER_TABLE_NAME = "StepsUser"
    const val BREAD_ARRAY_TABLE_NAME = "BreadCount"
    const val LABEL_LIST_TABLE_NAME = "CustomLabelList"
    const val LABEL_TEMPLATE_TABLE_NAME = "CustomLabelTemplate"
    const val LABEL_REPORT_TABLE_NAME = "CustomLabelPrintReport"
    const val LABEL_SIZE_TABLE_NAME = "CustomLabelSize"
    /**
     * Lower case and plural, unlike the other names; every value is used exactly as written, with
     * no conversion here.
     */
    const val INVENTORY_FILE_TABLE_NAME = "templates"
}
