/*
 * Room entity for a menu, extending StoreEntity, whose toString picks a display name from the
 * current app locale and the menu's primary language.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.locale.LocaleManager
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * Gson reads killDateShelfLife from the JSON key killDateShelfLifeHour.
 */
@Entity
data class NomeMenu(@PrimaryKey var id: String,
                    var name: String? = null,
                    var secName: String? = null,
                    var nbOfColumns: Int? = null,
                    var isRemoved: Boolean = false,
                    var primaryLang: String? = null,
                    var secondaryLang: String? = null,
                    var primaryLangRegion: String? = null,
                    var secondaryLangRegion: String? = null,
                    var isSortedAlphabetically: Boolean? = false,
                    @SerializedName("killDateShelfLifeHour")
                    var killDateShelfLife: Int? = null
) : StoreEntity() {
    override fun toString(): String {

        val systemLang = LocaleManager.getLocale().language
        // When the locale language matches primaryLang ignoring case, name is shown; otherwise a
        // non-empty secName wins, else name, else an empty string. Example: locale fr, primaryLang
        // en, secName "Carte" gives "Carte".
        val langName = if(systemLang.equals(primaryLang, ignoreCase = true) )
            name ?: ""
        else if(secName.isNullOrEmpty())
            name ?: ""
        else secName ?: name ?: ""
        return langName
    }
}
