/*
 * Supplies report styling and shop details to the checklist module by delegating to app utilities
 * and user defaults. It also turns two color resources into hex strings for report tables.
 */
package com.bridabex.goops.checklist.integration

import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.integration.ReportProvider
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities

class ChecklistReportProvider: ReportProvider {
    override fun getHeaderLogoPath(): String {
        return Utilities.getHeaderLogoPath()
    }
    override fun getReportStyleColors(styleCode: String): String {
        return Utilities.getReportStyleColors(styleCode)
    }
    override fun getShopAddress(): String? {
        return UserDefaultManager.getLabelEditorStoreAddress()
    }

    override fun getPrimaryTableColor(): String {
        // The alpha byte is masked off and the remainder padded to six lowercase hex digits, so an
        // opaque 0xFF1A2B3C becomes "#1a2b3c".
        return "#" + "%06x".format(ContextCompat.getColor(
            SubWayApplication.getAppContext(),
            R.color.checklist_report_primary
        ) and 0xffffff)
    }

    override fun getSecondaryTableColor(): String {
        return "#" + "%06x".format(ContextCompat.getColor(
            SubWayApplication.getAppContext(),
            R.color.checklist_report_secondary
        ) and 0xffffff)
    }

}
