package com.bridabex.goops.database.entity

import com.bridabex.goops.utilities.DurationPicker

/**
 * Code 2 has no case and, like any unknown code, maps to None.
 */
fun Int.toLockingActionAllowed(): LockingActionAllowed {
    return when (this) {
        0 -> LockingActionAllowed.TimeDecrease
        1 -> LockingActionAllowed.TimeIncrease
        3 -> LockingActionAllowed.TimeIncreaseAndDecrease
        else -> LockingActionAllowed.None
    }
}

/**
 * Passes the flag as a string to the picker's type lookup.
 */
fun LockingActionAllowed.toVariationMode(): DurationPicker.VariationMode {
    return DurationPicker.VariationMode.getType(flag.toString())
}

fun TimerTemplate.isPrintAtStart(): Boolean {
    //Return true if printing behaviour is set to AtStart
    return printingBehavior == PrintingBehavior.AtStart
}

fun TimerTemplate.isABrandTemplate(): Boolean {
    // Both null and empty string mean the template is not a brand template.
    return !brandTemplateId.isNullOrEmpty();
}
