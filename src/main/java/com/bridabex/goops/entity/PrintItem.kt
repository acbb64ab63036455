/*
 * Holds the name, dates and barcode for one printed item, with optional print tune overrides.
 */
package com.bridabex.goops.entity

class PrintItem {
    var itemKey = ""
    var itemName =""
    var userDetailsTitle ="Prepped by"
    var subtitle: String? = null
    var dates: ArrayList<PrintDate>? = null
    var barcode: String? = null
    var extraNameOffset = 0
    var extraDate: String? = null
    var extraDateDetails: String? = null
    var overridePrintTuneX: String? = null
    var overridePrintTuneY: String? = null

    constructor()

    /**
     * Sets only the name, dates and tune overrides. itemKey stays empty and userDetailsTitle keeps
     * "Prepped by".
     */
    constructor(itemName:String, dates:ArrayList<PrintDate>?, overridePrintTuneX:String?, overridePrintTuneY:String?){
        this.itemName = itemName
        this.dates = dates
        this.overridePrintTuneX = overridePrintTuneX
        this.overridePrintTuneY = overridePrintTuneY
    }
}
