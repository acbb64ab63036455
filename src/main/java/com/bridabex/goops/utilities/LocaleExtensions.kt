package com.bridabex.goops.utilities

import java.util.Locale

/**
 * The locale the app formats fixed-layout dates and numbers with, whatever the device language:
 * US English in the POSIX variant.
 */
fun Locale.usDefault(): Locale {
    return Locale("en", "US", "POSIX")
}

@JvmName("usDefaultOf")
fun usDefault(locale: Locale): Locale = locale.usDefault()

/**
 * The locale of a language tag such as "en-US" or "zh-HANT"; an empty tag gives the root locale.
 */
fun toLocale(languageTag: String): Locale = Locale.forLanguageTag(languageTag)

/** The app languages, as their tags are stored ("PREFS_APP_LOCALE"). */
private val appLanguageTags = listOf("en-US", "es-MX", "fr-CA", "zh-HANT")

/**
 * The name of a language tag's language in that language, as the language list shows it:
 * "English", "Español", "Français", "中文".
 */
fun String.getFullLanguageName(): String {
    val locale = Locale.forLanguageTag(this)
    return locale.getDisplayLanguage(locale).capitalizeFirstLetter()
}

@JvmName("getFullLanguageNameOf")
fun getFullLanguageName(languageTag: String): String = languageTag.getFullLanguageName()

/** The two-letter code of an app language picked by its full name ("Español" gives "es"). */
fun get2LetterLanguageCode(fullLanguageName: String): String =
    appLanguageTags.firstOrNull { it.getFullLanguageName() == fullLanguageName }
        ?.let { Locale.forLanguageTag(it).language } ?: ""
