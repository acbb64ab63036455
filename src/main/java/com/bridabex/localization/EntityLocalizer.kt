/*
 * Defines lookups, bulk updates and clearing of cached entity translations; default is one shared
 * EntityLocalizerImpl over its default database driver.
 */
package com.bridabex.localization

interface EntityLocalizer {

    companion object {
        val default: EntityLocalizer = EntityLocalizerImpl()
    }

    fun clearAllCachedTranslations()

    fun translate(
        tableKey: String,
        fieldName: String,
        language: String
    ): String?

    fun allTranslationsByLanguage(
        tableKey: String,
        fieldName: String
    ): Map<String, String>

    fun updateTranslations(data: List<EntityFieldTranslationsJson>)

}
