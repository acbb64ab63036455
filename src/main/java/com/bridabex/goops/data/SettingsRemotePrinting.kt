/*
 * SettingsRow variant for remote printing that carries only a key and a name.
 */
package com.bridabex.goops.data

class SettingsRemotePrinting(
    val key: String,
    val name: String
) : SettingsRow() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsRemotePrinting) return false

        if (key != other.key) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Two rows are equal only when both key and name match. The hash folds them as 31 *
     * key.hashCode() + name.hashCode().
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingsRemotePrinting(key=$key, name=$name)"
    }
}
