/*
 * Three bare constants with no fields or behavior of their own.
 */
package com.bridabex.goops.helpers

enum class ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
