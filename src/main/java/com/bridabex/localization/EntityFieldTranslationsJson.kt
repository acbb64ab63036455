/*
 * Carries one table field's translations keyed by language, which updateTranslations turns into
 * stored rows.
 */
package com.bridabex.localization

data class EntityFieldTranslationsJson(
    val tableKey: String,
    private val entity: String,
    val field: String,
    val values: Map<String, String>,
    private val isRemoved: Boolean
) {
    companion object
}
