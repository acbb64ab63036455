/*
 * Enum of three user management modes, each keyed by an integer value.
 */
package com.bridabex.sharedcomponents.constants

enum class UserManagement(val value: Int) {
    Required(1), Partial(2), Off(3);

    companion object {
        /**
         * Only 1 and 3 match exactly; 2, null or any other number yields Partial.
         */
        fun withValue(value: Int?): UserManagement {
            return when (value) {
                Required.value -> Required
                Off.value -> Off
                else -> Partial
            }
        }
    }
}
