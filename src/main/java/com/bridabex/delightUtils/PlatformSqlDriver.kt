package com.bridabex.delightUtils

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

/**
 * platformSqlDriver(databaseName: String, schema: Schema) sets up a platform specific sql driver.
 * Please call AndroidSqlDelightDependencies.context = applicationContext in your Android initilization
 * otherwise you will encounter exceptions.
 */
fun platformSqlDriver(
    databaseName: String,
    schema: SqlDriver.Schema,
    foreignKeyConstraints: Boolean = true,
    inMemory: Boolean = false
): SqlDriver {
    return AndroidSqliteDriver(
        schema,
        AndroidSqlDelightDependencies.context,
        if (inMemory) {
            // A null name gives SQLite an in-memory database, discarded when the driver closes.
            null
        } else {
            databaseName
        },
        callback = object : AndroidSqliteDriver.Callback(schema) {

            // Foreign key enforcement is per-connection in SQLite, so it must be set in
            // onConfigure each time a connection opens, before any statement runs.
            override fun onConfigure(db: SupportSQLiteDatabase) {
                db.setForeignKeyConstraintsEnabled(foreignKeyConstraints)
            }
        }
    )
}
