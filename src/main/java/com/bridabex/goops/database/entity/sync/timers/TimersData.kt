/*
 * Holds one Gson-parsed timers payload with three lists: brand timer templates, timer-to-item
 * associations and translations, each read from the JSON key in its SerializedName. Every list
 * defaults to null, so a missing key leaves that list null rather than empty. The class extends
 * PortalData.
 */
package com.bridabex.goops.database.entity.sync.timers

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc
import com.bridabex.goops.nome.models.PortalBrandTimerTemplate

data class TimersData (

    @SerializedName("timerArray")
    var brandTimerTemplateArray: ArrayList<PortalBrandTimerTemplate>? = null,

    @SerializedName("timerAssignedItemArray")
    var timerAssignedItemAssocArray: ArrayList<TimerAssignedItemAssoc>? = null,

    @SerializedName("translationArray")
    var translationArray: ArrayList<TimersTranslation>? = null


): PortalData()
