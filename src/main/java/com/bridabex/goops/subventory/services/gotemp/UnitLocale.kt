package com.bridabex.goops.subventory.services.gotemp

import java.util.Locale

enum class UnitLocale
{
    Imperial,
    Metric;

    companion object
    {
        fun from(locale: Locale): UnitLocale
        {
            // Countries still using imperial units; everything else is metric
            return when (locale.country)
            {
                "LR", "MM", "US" -> Imperial
                else -> Metric
            }
        }
    }
}
