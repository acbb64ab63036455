package com.bridabex.goops.entity

/**
 * A filter option that carries the value it filters by, shown by its name.
 */
class FilterOptionWithValue<T> @JvmOverloads constructor(
    name: String,
    val value: T,
    isSelected: Boolean = false,
    isDefault: Boolean = false
) : FilterOption(name, isSelected, isDefault)
