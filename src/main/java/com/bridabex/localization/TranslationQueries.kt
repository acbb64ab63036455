/*
 * Lists the queries on the translation table: EntityLocalizerImpl reads with the two selects,
 * writes with insertOrUpdate, then calls cleanUpEmptyValues.
 */
package com.bridabex.localization

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TranslationQueries : Transacter {
  fun translationWithLanguage(tableKey: String, fieldName: String, language: String): Query<String>

  fun insertOrUpdate(translation: Translation): Unit

  fun selectAllLanguagesForField(tableKey: String, fieldName: String): Query<Translation>

  fun cleanUpEmptyValues(): Unit
}
