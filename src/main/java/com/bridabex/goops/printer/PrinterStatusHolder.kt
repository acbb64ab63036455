/*
 * Holds process-wide mutable status maps shared by every caller of this object.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.parameters.Parameters

object PrinterStatusHolder {
    val statuses = hashMapOf<Double?, Int?>()
    val zebraStatuses = hashMapOf<String, Parameters.TrayStatus>()
}
