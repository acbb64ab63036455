package com.bridabex.goops.subventory

/**
 * Returns a new list and leaves the input untouched.
 */
fun <T> filter(collection: List<T>, predicate: (T) -> Boolean?): List<T> {
    val result = mutableListOf<T>()
    for (item in collection) {
        // A null answer from the predicate leaves the item out
        if (predicate(item) == true) {
            result.add(item)
        }
    }
    return result
}
