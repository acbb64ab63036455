/*
 * Maps integer codes 0 to 3 to repetition periods, with Unknown holding 4.
 */
package com.bridabex.inventory.model.enums

enum class RepetitionType(val value: Int) {

    Daily(0),
    Weekly(1),
    Monthly(2),
    Yearly(3),
    Unknown(4)

    ;

    companion object {
        fun init(fromInt: Int): RepetitionType {
            // Any other code, such as 4 or -1, returns Unknown.
            return when (fromInt) {
                0 -> Daily;
                1 -> Weekly;
                2 -> Monthly;
                3 -> Yearly;
                else -> Unknown;
            }
        }
    }
}
