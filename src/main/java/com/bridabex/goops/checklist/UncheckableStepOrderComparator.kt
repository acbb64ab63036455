package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec

import java.util.Comparator

import kotlin.comparisons.compareValues

class UncheckableStepOrderComparator<T> : Comparator<Any?> {

    /**
     * Casts to TaskStepMetaExec; other types throw. Orders by displayOrder, nulls first.
     */
    override fun compare(a : Any?, b : Any?): Int =
        compareValues((a as TaskStepMetaExec).displayOrder, (b as TaskStepMetaExec).displayOrder)
}
