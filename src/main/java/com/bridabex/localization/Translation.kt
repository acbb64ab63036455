/*
 * Holds one cached translation row. toString prints each column on its own line, and trimMargin
 * strips the leading "|" margins.
 */
package com.bridabex.localization

data class Translation(
    val key: String,
    val tableKey: String,
    val fieldName: String,
    val language: String,
    val value_: String
) {
    override fun toString(): String = """
  |Translation [
  |  key: $key
  |  tableKey: $tableKey
  |  fieldName: $fieldName
  |  language: $language
  |  value_: $value_
  |]
  """.trimMargin()
}
