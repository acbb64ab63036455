/*
 * A SettingsRow holding only a changeable title; as a data class, two headers with the same title
 * are equal.
 */
package com.bridabex.goops.data

data class SettingsHeader(var title: String) : SettingsRow()
