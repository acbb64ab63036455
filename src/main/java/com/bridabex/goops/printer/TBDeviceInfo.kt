/*
 * Describes a printer by host, name, location and PRID. The label type and left/right PRIDs are
 * set later and are not part of equals or copy.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.parameters.Parameters

data class TBDeviceInfo(
    var name: String?,
    var host: String,
    var location: String?,
    var PRID: Int?
)  {
    var labelType: Parameters.LabelTypeAv? = null
    var leftPRID: Int? = null
    var rightPRID: Int? = null
}
