/*
 * Immutable settings row that pairs a key, label text and value with an optional OpsPrinterDevice,
 * and is compared by value across all five fields.
 */
package com.bridabex.goops.data

import com.bridabex.goops.printer.OpsPrinterDevice

class SettingLabelingPrinter(
    val key: String,
    private val type: Int,
    val text: String,
    val value: String,
    val opsPrinterDevice: OpsPrinterDevice?
) {
    /**
     * The private type still takes part in equality, so rows with the same key and text but
     * different types are unequal. Device equality depends on OpsPrinterDevice's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingLabelingPrinter) return false

        if (key != other.key) return false
        if (type != other.type) return false
        if (text != other.text) return false
        if (value != other.value) return false
        if (opsPrinterDevice != other.opsPrinterDevice) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + type
        result = 31 * result + text.hashCode()
        result = 31 * result + value.hashCode()
        // A missing device contributes 0, so the hash is then exactly 31 times the hash of the
        // first four fields.
        result = 31 * result + (opsPrinterDevice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingLabelingPrinter(key=$key, type=$type, text=$text, value=$value, opsPrinterDevice=$opsPrinterDevice)"
    }


}
