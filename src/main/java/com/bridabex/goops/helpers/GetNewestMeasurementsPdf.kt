/*
 * Uses the base fields as they are, because its hook returns the same body unchanged.
 */
package com.bridabex.goops.helpers

import android.content.Context

class GetNewestMeasurementsPdf : GetMeasurementsStrategyPdf() {

    override fun fillGetMeasurementsBodyPdf(
        context: Context,
        requestBody: GetMeasurementsRequestPdf
    ): GetMeasurementsRequestPdf {
        return requestBody
    }
}
