/*
 * Maps weekday codes 1 to 7 to enum constants, with Unknown for any other integer, and converts
 * sets of days to and from a comma separated string and a bit mask. dayOfWeekSet turns each piece
 * into a day through init. string writes the codes in declaration order, so a set parsed from
 * "3,1" is written back as "1,3".
 */
package com.bridabex.inventory.model.enums

import android.text.TextUtils
import java.util.ArrayList

enum class DayOfWeek(val value: Int) {

    Sunday(1),
    Monday(2),
    Tuesday(3),
    Wednesday(4),
    Thursday(5),
    Friday(6),
    Saturday(7),
    Unknown(8),

    ;

    companion object {
        // Parses a comma separated list of day values; empty or "0" means no days
        fun dayOfWeekSet(fromString: String): HashSet<DayOfWeek> {
            // An empty string and the text "0" both return an empty set before any splitting.
            if (TextUtils.isEmpty(fromString) || fromString.equals("0", ignoreCase = true)) {
                return HashSet<DayOfWeek>()
            }

            val resultAfterSeparation =
                fromString.split(",")

            val dayOfWeekSet: HashSet<DayOfWeek> = HashSet<DayOfWeek>()

            for (i in resultAfterSeparation) {
                // Pieces are not trimmed, so " 2" or any non-numeric piece throws
                // NumberFormatException; a number out of range such as 9 becomes Unknown, and
                // repeated codes collapse in the set.
                val dayOfWeek = init(i.toInt())
                dayOfWeekSet.add(dayOfWeek)
            }

            return dayOfWeekSet
        }

        fun init(value: Int): DayOfWeek {
            when (value) {
                1 -> return Sunday
                2 -> return Monday
                3 -> return Tuesday
                4 -> return Wednesday
                5 -> return Thursday
                6 -> return Friday
                7 -> return Saturday
            }
            return Unknown
        }

        fun string(dayOfWeeks: Set<DayOfWeek>?): String {
            val list = ArrayList(dayOfWeeks!!)
            // Sorting uses ordinal order, which matches value order here, so the codes come out
            // ascending.
            list.sort()
            val intList = ArrayList<String>()
            list.forEach {
                intList.add("${it.value}")
            }
            return TextUtils.join(",", intList)
        }

        fun mask(dayOfWeekSet: Set<DayOfWeek>): Int {
            var mask = 0
            dayOfWeekSet
                .forEach {
                    // The bit position equals the code, so bit 0 is never set; {Sunday, Tuesday}
                    // gives (1 shl 1) or (1 shl 3) = 2 + 8 = 10, and Unknown sets bit 8.
                    mask = mask or (1 shl it.value)
                }
            return mask
        }

        /**
         * Holds the seven real days and leaves out Unknown.
         */
        fun allDaysSet(): HashSet<DayOfWeek> {
            return hashSetOf(
                Sunday,
                Monday,
                Tuesday,
                Wednesday,
                Thursday,
                Friday,
                Saturday,
            )
        }
    }
}
