/*
 * Two badge kinds; ordinal 0 is Warning and 1 is Error.
 */
package com.bridabex.goops.data

enum class BadgeType {
    Warning,
    Error
}
