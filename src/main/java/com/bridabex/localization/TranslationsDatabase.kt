/*
 * Opens the translation database. Schema and invoke delegate to the schema and newInstance
 * extensions on this interface's KClass, so TranslationsDatabase(driver) returns an instance that
 * exposes translationQueries.
 */
package com.bridabex.localization

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.localization.localization.newInstance
import com.bridabex.localization.localization.schema

interface TranslationsDatabase : Transacter {
  val translationQueries: TranslationQueries

  companion object {
    val Schema: SqlDriver.Schema
      get() = TranslationsDatabase::class.schema

    operator fun invoke(driver: SqlDriver): TranslationsDatabase = TranslationsDatabase::class.newInstance(driver)
  }
}
