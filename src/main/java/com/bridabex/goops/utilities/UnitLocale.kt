package com.bridabex.goops.utilities

import java.util.Locale
import com.bridabex.goops.subventory.services.gotemp.UnitLocale as LocaleUnits

/**
 * The units a locale measures in, as the settings store them: "imperial" or "metric" (the
 * weather service's names), and the label size symbol "in" or "mm".
 */
object UnitLocale {
    fun getFrom(locale: Locale): String = LocaleUnits.from(locale).name.lowercase(Locale.US)

    fun getSizeSymbolFrom(locale: Locale): String =
        if (LocaleUnits.from(locale) == LocaleUnits.Imperial) "in" else "mm"
}
