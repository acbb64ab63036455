/*
 * Adds an extension flag telling whether a timer info prints its label at start.
 */
@file:JvmName("TimerInfoKt")

package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.PrintingBehavior

val TimerInfo.isPrintAtStart: Boolean
    get() {
        return printingBehavior == PrintingBehavior.AtStart
    }
