/*
 * Bus event carrying an optional list of printer tray statuses.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.entity.printer.PrinterTrayStatus

class PrinterTrayStatusUpdates(val statusList: List<PrinterTrayStatus>?)
