/*
 * Orders two elements by first name, casting each one to NomeUser.
 */
package com.bridabex.goops.checklist

import com.bridabex.goops.compliance.NomeUser
import kotlin.comparisons.compareValues

class FirstNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Non-NomeUser elements throw ClassCastException; compareValues puts null names first.
        return compareValues((o1 as NomeUser).firstName, (o2 as NomeUser).firstName)
    }

}
