/*
 * Caches entity field translations in a SQLDelight database and answers lookups from it.
 * updateTranslations writes one row per field and language, keyed by an MD5 of table key, field
 * and language. translate reads those rows back and falls back to the base language, and
 * clearAllCachedTranslations empties the tables. The database object is built lazily on first use,
 * over the given driver or the default platform driver for the translation database.
 */
package com.bridabex.localization

import com.soywiz.krypto.md5
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.delightUtils.platformSqlDriver
import com.bridabex.delightUtils.removeDataFromAllTables

class EntityLocalizerImpl(
    private val driver: SqlDriver = platformSqlDriver(
        databaseName = "Translation.db",
        schema = TranslationsDatabase.Companion.Schema
    )
) : EntityLocalizer {

    /**
     * Lazy, so the database object is only created when a method first needs it.
     */
    private val database: TranslationsDatabase by lazy { TranslationsDatabase(driver) }

    override fun clearAllCachedTranslations() {
        removeDataFromAllTables(driver, database)
    }

    override fun translate(
        tableKey: String,
        fieldName: String,
        language: String
    ): String? {
        // Tries the exact language tag first, and runs the second query only when the first finds
        // no row.
        return database.translationQueries
            .translationWithLanguage(
                tableKey = tableKey,
                fieldName = fieldName,
                language = language
            )
            .executeAsOneOrNull()
            ?: run {
                // For "en-US" this queries "en". A tag with no hyphen is used whole, so the second
                // query repeats the first.
                val languageWithoutRegion = language.split("-").first()
                database.translationQueries
                    .translationWithLanguage(
                        tableKey = tableKey,
                        fieldName = fieldName,
                        language = languageWithoutRegion
                    )
                    .executeAsOneOrNull()
            }
    }

    override fun allTranslationsByLanguage(
        tableKey: String,
        fieldName: String
    ): Map<String, String> {
        // One value per language; a later row for the same language replaces an earlier one
        return database.translationQueries
            .selectAllLanguagesForField(
                tableKey = tableKey,
                fieldName = fieldName
            )
            .executeAsList()
            .associateBy({ it.language }, { it.value_ })
    }

    override fun updateTranslations(data: List<EntityFieldTranslationsJson>) {
        data.forEach { translationObject ->
            translationObject.values.forEach { languageData ->
                if (languageData.key.isNotEmpty()) {
                    // For table "item", field "name" and language "fr", this hashes "itemnamefr".
                    // The same triple always gives the same key, so insertOrUpdate replaces the
                    // earlier row.
                    val key = (translationObject.tableKey + translationObject.field + languageData.key).encodeToByteArray().md5().hex
                    database.translationQueries.insertOrUpdate(
                        Translation(
                            key = key,
                            tableKey = translationObject.tableKey,
                            fieldName = translationObject.field,
                            language = languageData.key,
                            value_ = languageData.value
                        )
                    )
                }
            }
        }
        // Runs once after all inserts, even when data is empty.
        database.translationQueries.cleanUpEmptyValues()
    }

}
