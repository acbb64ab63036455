/*
 * Orders menus by name, lowercased with the device's default locale, so the order can shift with
 * that locale; null names sort first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.NomeMenu
import java.util.Locale

class MenuNameComparator : Comparator<NomeMenu> {
    override fun compare(first: NomeMenu, second: NomeMenu): Int {
        val a = first.name?.lowercase(Locale.getDefault())
        val b = second.name?.lowercase(Locale.getDefault())
        return compareValues(a, b)
    }
}
