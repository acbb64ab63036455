/*
 * Backs a SQLDelight translation database with one table of translated values. Schema creates the
 * table at version 1, newInstance wraps a driver, and translationQueries is built once per
 * database on the same driver. Each select returns a Query whose execute binds its arguments and
 * whose class puts it in a per-select list when listened to. Both writes run their statement and
 * then notify both lists, so every listening query of either kind re-runs after any write.
 */
package com.bridabex.localization.localization

import com.bridabex.localization.Translation
import com.bridabex.localization.TranslationQueries
import com.bridabex.localization.TranslationsDatabase
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlin.Any
import kotlin.Int
import kotlin.String
import kotlin.Unit
import kotlin.collections.MutableList
import kotlin.reflect.KClass

/**
 * The schema of Translation.db, for the driver to create the database with.
 */
internal val KClass<TranslationsDatabase>.schema: SqlDriver.Schema
  get() = TranslationsDatabaseImpl.Schema

internal fun KClass<TranslationsDatabase>.newInstance(driver: SqlDriver): TranslationsDatabase =
    TranslationsDatabaseImpl(driver)

private class TranslationsDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), TranslationsDatabase {
  public override val translationQueries: TranslationQueriesImpl = TranslationQueriesImpl(this,
      driver)

  /**
   * One table: a translated value per entity row (tableKey), field and language, under the key
   * that EntityLocalizerImpl derives from those three.
   */
  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver): Unit {
      // Key is the only unique column, so rows may share tableKey, fieldName and language as long
      // as their keys differ; every column rejects null.
      driver.execute(null, """
          |CREATE TABLE translation (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    tableKey TEXT NOT NULL,
          |    fieldName TEXT NOT NULL,
          |    language TEXT NOT NULL,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }
}

private class TranslationQueriesImpl(
  private val database: TranslationsDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TranslationQueries {
  /**
   * Live queries of each select, re-run when a write below changes the table.
   */
  internal val translationWithLanguage: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listening SelectAllLanguagesForFieldQuery instances; it is a copy-on-write list, so
   * a write can notify while queries are added or removed.
   */
  internal val selectAllLanguagesForField: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper reads column 0, the value, and the !! holds because that column is NOT NULL; there
   * is no row when the entity row has no translation for that field and language.
   */
  public override fun translationWithLanguage(
    tableKey: String,
    fieldName: String,
    language: String
  ): Query<String> = TranslationWithLanguageQuery(tableKey, fieldName, language) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * SELECT * returns the five columns in table order (key, tableKey, fieldName, language, value),
   * and the mapper passes them to Translation positionally in that order.
   */
  public override fun selectAllLanguagesForField(tableKey: String, fieldName: String):
      Query<Translation> = SelectAllLanguagesForFieldQuery(tableKey, fieldName) { cursor ->
    Translation(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * A row with the same key (same entity row, field and language) is replaced.
   */
  public override fun insertOrUpdate(translation: Translation): Unit {
    // The number is the statement's identifier for the driver's statement cache, and the same
    // number is handed to notifyQueries.
    driver.execute(-1390211582, """
    |INSERT OR REPLACE INTO translation(key, tableKey, fieldName, language, value)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindString(1, translation.key)
      bindString(2, translation.tableKey)
      bindString(3, translation.fieldName)
      bindString(4, translation.language)
      bindString(5, translation.value_)
    }
    // Inside a transaction this notice is deferred until the transaction ends; outside one it goes
    // out at once.
    notifyQueries(-1390211582, {database.translationQueries.translationWithLanguage +
        database.translationQueries.selectAllLanguagesForField})
  }

  public override fun cleanUpEmptyValues(): Unit {
    // Removes every row whose value is the empty string, across all entities, fields and
    // languages, then notifies the same lists as insertOrUpdate.
    driver.execute(1562036413, """DELETE FROM translation WHERE value = ''""", 0)
    notifyQueries(1562036413, {database.translationQueries.translationWithLanguage +
        database.translationQueries.selectAllLanguagesForField})
  }

  private inner class TranslationWithLanguageQuery<out T : Any>(
    public val tableKey: String,
    public val fieldName: String,
    public val language: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(translationWithLanguage, mapper) {
    /**
     * Runs on each execute, so a re-run after a notice sees the current table; tableKey, fieldName
     * and language bind in that order.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1862447717, """
    |SELECT value FROM translation
    |WHERE tableKey = ? AND fieldName = ? AND language = ?
    """.trimMargin(), 3) {
      bindString(1, tableKey)
      bindString(2, fieldName)
      bindString(3, language)
    }

    public override fun toString(): String = "Translation.sq:translationWithLanguage"
  }

  private inner class SelectAllLanguagesForFieldQuery<out T : Any>(
    public val tableKey: String,
    public val fieldName: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllLanguagesForField, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1145497052, """
    |SELECT * FROM translation
    |WHERE tableKey = ? AND fieldName = ?
    """.trimMargin(), 2) {
      bindString(1, tableKey)
      bindString(2, fieldName)
    }

    public override fun toString(): String = "Translation.sq:selectAllLanguagesForField"
  }
}
