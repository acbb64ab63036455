/*
 * Supplies locale-aware number formats: one shared integer format, and currency formats fixed to
 * US dollars.
 */
package com.bridabex.goops.inventory

import com.bridabex.goops.locale.LocaleManager
import java.text.NumberFormat
import java.util.Currency

object FormattingManager {

    /**
     * Built once, with the locale in effect when the object is first used; later locale changes do
     * not update it.
     */
    val integerFormat: NumberFormat = NumberFormat.getIntegerInstance(LocaleManager.getLocale())

    fun getPriceFormat(): NumberFormat {
        val currencyInstance = NumberFormat.getCurrencyInstance(LocaleManager.getLocale())
        // The currency is forced to USD, but symbol placement and separators follow the locale;
        // for example, 1234.5 gives "$1,234.50" in en-US.
        currencyInstance.currency = Currency.getInstance("USD")
        return currencyInstance
    }

    /** getPriceFormat() as a property: a fresh format on each read. */
    val priceFormat: NumberFormat
        /**
         * The JvmName keeps this getter from clashing with the getPriceFormat() function, which
         * already has that JVM name.
         */
        @JvmName("priceFormatProperty") get() = getPriceFormat()
}
