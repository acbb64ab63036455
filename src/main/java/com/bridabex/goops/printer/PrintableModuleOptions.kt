package com.bridabex.goops.printer

import com.bridabex.goops.entity.customlabel.LabelSizeModel

/**
 * How printed module should behave.
 * Has the reference, and the Label Gap.
 */
class PrintableModuleOptions {
    var labelXReference: Int? = null

    var labelYReference: Int? = null

    /**
     * Null leaves the gap and references unset; the shown code gives no default.
     */
    var labelGap: Int? = null
    var labelSizeModel: LabelSizeModel? = null
}
