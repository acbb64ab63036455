package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One prep slot within a day: amount, share and time.
 */
class PreppingCalculationInfoPrep {

    /* Predicted amount for this prep */
    @Expose
    @SerializedName("pP")
    var prepPrediction: Double = 0.0

    /* Percentage for this prep */
    @Expose
    @SerializedName("pPge")
    var prepPercentage: Double = 0.0

    /* The time of the day to prep */
    @Expose
    @SerializedName("pT")
    var prepTime: String = ""
}
