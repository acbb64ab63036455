/*
 * Holds a response code, -1 until assigned, together with a mutable list of brand timer templates
 * that starts empty.
 */
package com.bridabex.goops.database.entity.sync

import com.bridabex.goops.database.entity.BrandTimerTemplate

class BrandSyncWrapper {
    var responseCode: Int = -1
    var brandTimerTemplateArray = arrayListOf<BrandTimerTemplate>()

    override fun toString(): String {
        return "SyncWrapper(responseCode=$responseCode" +
                ", brandTimerTemplateArray=$brandTimerTemplateArray"
    }
}
