/*
 * A printer label size entry used as a header, with "-1" as its second value.
 */
package com.bridabex.goops.adapters

class HeaderPrinterLabelSize(header: String) :
    PrinterLabelSize(header, "-1")
