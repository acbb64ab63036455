/*
 * Gson target for a calculation response: a status string plus an optional week of results under
 * the JSON name "results".
 */
package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreppingCalculationInfoResult {

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("results")
    var result: PreppingCalculationInfoWeek? = null

}
