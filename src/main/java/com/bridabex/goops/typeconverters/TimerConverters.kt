/*
 * Room type converters that store timer-related enums as integers. Two of the enums use their
 * ordinal, so rows depend on the declaration order of the constants. PrintingBehavior uses fixed
 * codes instead.
 */
package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.bridabex.goops.database.entity.LockingActionAllowed
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.TimerFile

object TimerConverters {
    @JvmStatic
    @TypeConverter
    fun timeFileTypeToInt(value: TimerFile.Type): Int {
        // Reordering or inserting TimerFile.Type constants changes what already-stored numbers
        // mean.
        return value.ordinal
    }

    @JvmStatic
    @TypeConverter
    fun lockingActionAllowedToInt(value: LockingActionAllowed?): Int? {
        return value?.ordinal
    }

    @JvmStatic
    @TypeConverter
    fun intToLockingActionAllowed(value: Int?): LockingActionAllowed? {
        return value?.let {
            // An out-of-range stored number throws ArrayIndexOutOfBoundsException rather than
            // returning null.
            LockingActionAllowed.values()[it]
        }
    }

    @JvmStatic
    @TypeConverter
    fun intToTimeFileType(value: Int): TimerFile.Type {
        return TimerFile.Type.values()[value]
    }

    @JvmStatic
    @TypeConverter
    fun printingBehaviorToInt(value: PrintingBehavior?): Int {
        return when (value) {
            PrintingBehavior.AtStart -> 0
            PrintingBehavior.AtEnd -> 1
            // A null written as 0 reads back as AtStart.
            null -> 0
        }
    }

    @JvmStatic
    @TypeConverter
    fun intToPrintingBehavior(value: Int?): PrintingBehavior {
        // Any number other than 0 or 1, and null, reads back as AtEnd.
        return when (value) {
            0 -> PrintingBehavior.AtStart
            1 -> PrintingBehavior.AtEnd
            else -> PrintingBehavior.AtEnd
        }
    }
}
