/*
 * A named filter option; @JvmOverloads gives Java callers constructors that leave out the trailing
 * flags.
 */
package com.bridabex.goops.entity

open class FilterOption @JvmOverloads constructor(
    var name: String,
    var isSelected: Boolean = false,
    var isDefault: Boolean = false
)
