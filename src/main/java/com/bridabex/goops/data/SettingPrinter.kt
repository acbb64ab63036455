/*
 * Settings row for a printer whose value and OpsPrinterDevice can be reassigned after
 * construction. It is compared by value across key, type, text, value and device.
 */
package com.bridabex.goops.data

import com.bridabex.goops.printer.OpsPrinterDevice

class SettingPrinter(
    val key: String,
    private val type: Int,
    val text: String,
    var value: String,
    var opsPrinterDevice: OpsPrinterDevice?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingPrinter) return false

        if (key != other.key) return false
        if (type != other.type) return false
        if (text != other.text) return false
        if (value != other.value) return false
        if (opsPrinterDevice != other.opsPrinterDevice) return false

        return true
    }

    /**
     * value and opsPrinterDevice feed this hash. An instance held in a HashSet, or used as a
     * HashMap key, must be removed before either field is reassigned and added back afterwards, or
     * lookups will miss it.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + type
        result = 31 * result + text.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (opsPrinterDevice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingPrinter(key=$key, type=$type, text=$text, value=$value, opsPrinterDevice=$opsPrinterDevice)"
    }


}
