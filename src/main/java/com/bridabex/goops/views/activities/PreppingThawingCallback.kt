/*
 * Turns a success flag into navigation. On true, the activity opens the prepping fragment with the
 * stored schedule model, status and calendar; on false nothing happens.
 */
package com.bridabex.goops.views.activities

import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.PreppingScheduleStatus
import java.util.Calendar

internal class PreppingThawingCallback(
    private val model: PreppingThawingScheduleModel,
    private val activity: SubOpsMainActivity,
    private val status: PreppingScheduleStatus,
    private val calendar: Calendar,
) :  (Boolean) -> Unit{

    override fun invoke(isSuccess: Boolean) {
        if(isSuccess){
            // Any value other than the prepping constant is labelled Thawing.
            val preppingType = if (model.activity == Parameters.PREPPING_TYPE) "Prepping" else "Thawing"
            activity.goToPreppingFragment(
                preppingType,
                model,
                status,
                calendar,
            )
        }
    }

}
