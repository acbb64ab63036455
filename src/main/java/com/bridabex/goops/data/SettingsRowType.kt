/*
 * Assigns each settings row kind a fixed Int code, from 0 through 4.
 */
package com.bridabex.goops.data

enum class SettingsRowType(val type: Int) {
    HEADER(0),
    ROW(1),
    STORAGE_SUMMARY(2),
    HTML(3),
    REMOTE_PRINTING(4)
}
