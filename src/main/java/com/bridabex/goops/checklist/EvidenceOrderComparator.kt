/*
 * Orders TaskReport items by the displayOrder of their taskInputMetaExec, ascending.
 */
package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

import java.util.Comparator

import kotlin.comparisons.compareValues

class EvidenceOrderComparator<T> : Comparator<Any?> {

    /**
     * Non-TaskReport or null arguments fail the cast; equal display orders compare as 0.
     */
    override fun compare(a : Any?, b : Any?): Int = compareValues((a as TaskReport).taskInputMetaExec.displayOrder, (b as TaskReport).taskInputMetaExec.displayOrder)
}
