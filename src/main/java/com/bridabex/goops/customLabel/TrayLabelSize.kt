/*
 * Holds a tray's optional label sizes for its left, right and external sides.
 */
package com.bridabex.goops.customLabel

import com.bridabex.goops.database.kiosk.result.LabelSizeResult

class TrayLabelSize(var leftSideSize: LabelSizeResult?, var rightSideSize: LabelSizeResult?, var externalSideSize: LabelSizeResult?)
