/*
 * Wraps capitalizeFirstLetter as a function object of type (String) -> CharSequence.
 */
package com.bridabex.goops.utilities

private object CapitalizeEveryFirstLetterFunction : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence = capitalizeFirstLetter(text)
}
