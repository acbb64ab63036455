/*
 * Builds measurements PDF requests as a template method. generateGetMeasurementsBodyPdf fills the
 * store key and app instance id from UserDefaultsHelper, the given measurement id, system F and
 * template type 0. It then returns whatever body the subclass hook hands back.
 */
package com.bridabex.goops.helpers

import android.content.Context
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

abstract class GetMeasurementsStrategyPdf {
    fun generateGetMeasurementsBodyPdf(context: Context,measurementId: String): GetMeasurementsRequestPdf {
        val requestBody = GetMeasurementsRequestPdf()
        requestBody.setStoreKey(UserDefaultsHelper.getInstance(context).storeNumber())
        requestBody.setAppInstanceId(UserDefaultsHelper.getInstance(context).appInstanceId(context))
        requestBody.setMeasurementID(measurementId)

        requestBody.setMeasurementSystem("F")
        requestBody.setTemplateType(0)
        return fillGetMeasurementsBodyPdf(context,requestBody)
    }

    protected abstract fun fillGetMeasurementsBodyPdf(
        context: Context,
        requestBody: GetMeasurementsRequestPdf
    ): GetMeasurementsRequestPdf

}
