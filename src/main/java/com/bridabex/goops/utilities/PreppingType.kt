/*
 * Names the two kinds of schedule: prepping and thawing.
 */
package com.bridabex.goops.utilities

enum class PreppingType {
    PREPPING,
    THAWING
}
