/*
 * Settings row that holds an optional Scale with a reassignable value, compared by key, text,
 * private type, value and scale.
 */
package com.bridabex.goops.data

import com.bridabex.goops.scale.entities.Scale

class SettingScale(
    val key: String,
    val text: String,
    private val type: Int,
    var value: String,
    var scale: Scale?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingScale) return false

        if (key != other.key) return false
        if (text != other.text) return false
        if (type != other.type) return false
        if (value != other.value) return false
        // Scale equality follows Scale's own equals.
        if (scale != other.scale) return false

        return true
    }

    /**
     * Uses the same 31-multiplier fold, in the same order as equals. Because value and scale are
     * var, reassigning either changes the hash of an instance already stored in a collection.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + type
        result = 31 * result + value.hashCode()
        result = 31 * result + (scale?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingScale(key=$key, text=$text, type=$type, value=$value, scale=$scale)"
    }


}
