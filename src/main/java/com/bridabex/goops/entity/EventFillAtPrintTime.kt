/*
 * A TimersPrintingEvent that carries one PrintableBox.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.printer.PrintableBox

class EventFillAtPrintTime(
    val printableBox: PrintableBox,
): TimersPrintingEvent()
