/*
 * Empties every table while keeping the schema. Table names are read from sqlite_master first, and
 * then all deletions run inside one transaction.
 */
package com.bridabex.delightUtils

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

fun removeDataFromAllTables(driver: SqlDriver, transacter: Transacter) {
    val tables = mutableListOf<String>()

    val tablesCursor = driver.executeQuery(
        null,
        "SELECT name FROM sqlite_master WHERE type='table'",
        0
    )
    while (tablesCursor.next())
        tablesCursor.getString(0)?.let {
            tables.add(it)
        }
    // The cursor is closed before any DELETE runs, so reading and writing never overlap.
    tablesCursor.close()

    // Because all deletes share one transaction, an exception rolls back every table.
    transacter.transaction {
        tables.forEach {
            println("deleting data from table $it")
            driver.execute(null, "DELETE FROM $it", 0)
        }
    }
}
