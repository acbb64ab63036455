/*
 * Callback with one method, onImeBack, taking an EditTextBackEvent and a string.
 */
package com.bridabex.goops.utilities

interface EditTextImeBackListener {
    fun onImeBack(ctrl: EditTextBackEvent, text: String)
}
