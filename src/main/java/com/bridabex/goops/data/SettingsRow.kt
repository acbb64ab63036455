/*
 * Memberless abstract base of the settings rows; SettingsBase names the same type.
 */
package com.bridabex.goops.data

abstract class SettingsRow
typealias SettingsBase = SettingsRow
