package com.bridabex.goops.printer

import android.content.Context

import com.bridabex.accuops.debug.R

val OpsPrinterDevice.realName: String?
    get() = if (this.friendlyName != null) this.friendlyName else this.deviceName

fun OpsPrinterDevice.getSmartName(context: Context?): String? {
    var smartName: String? = ""
    context?.let { context ->
        // a set friendly name is used as it is
        if (!(friendlyName == null || friendlyName?.isEmpty() == true)) {
            return friendlyName
        }
        // The workstation prefix and the first space are removed from the device name.
        smartName = deviceName?.removePrefix(context.getString(R.string.boha_work_station_non_translatable))?.replaceFirst(" ", "")
        var isBohaStation = false
        smartName?.let {
            isBohaStation = it.contains(context.getString(R.string.boha_station), true)
        }
        // The station label is added only when the name does not already contain it, ignoring
        // case. With a null context an empty string is returned, and with a null device name the
        // result ends in "null".
        if (!isBohaStation)
            smartName = context.getString(R.string.boha_station) + " " + smartName
    }
    return smartName
}
