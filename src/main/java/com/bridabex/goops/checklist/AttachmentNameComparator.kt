/*
 * Sorts pairs by the name of the File held in their second slot.
 */
package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.entity.File

import java.util.Comparator

import kotlin.Pair
import kotlin.comparisons.compareValues

class AttachmentNameComparator<T> : Comparator<Any?> {

    /**
     * A null File or null name sorts first, since compareValues ranks null lowest.
     */
    override fun compare(a : Any?, b : Any?): Int =
        compareValues(((a as Pair<*,*>).second as File?)?.name,
                      ((b as Pair<*,*>).second as File?)?.name)
}
