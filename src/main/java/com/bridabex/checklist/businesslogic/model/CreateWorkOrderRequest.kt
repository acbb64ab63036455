/*
 * Gson request body for creating a work order, with each field serialized under its PascalCase
 * key. Most fields are private with fixed defaults, and three public nullable fields carry the
 * equipment and schedule chosen per request.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.SerializedName

class CreateWorkOrderRequest {
    /**
     * Private with no accessors, so this value and those down to satelliteNumber are serialized
     * unchanged.
     */
    @SerializedName("UserId")
    private var userId: Int = 89
    @SerializedName("Title")
    private var title: String = "Preventive Maintenance"
    @SerializedName("Description")
    private var description: String = "Preventive maintenance requested on equipment"
    @SerializedName("StoreNumber")
    private var storeNumber: String = "sf06518"
    @SerializedName("ContactName")
    private var contactName: String = "Alex Sample"
    @SerializedName("ContactNumber")
    private var contactNumber: String = "555-555-0100"
    @SerializedName("ContactEmail")
    private var contactEmail: String = "contact@store.example"
    @SerializedName("ComplaintTypeId")
    private var complaintTypeId: Int = 3
    @SerializedName("IsUrgent")
    private var isUrgent: Boolean = true
    @SerializedName("Source")
    private var source: Int = 4
    @SerializedName("NeedApproval")
    private var needApproval: Int = 0
    @SerializedName("SatelliteNumber")
    private var satelliteNumber: Int = 0

    /**
     * Stays null until a caller sets it, along with both schedule bounds.
     */
    @SerializedName("StoreEquipmentId")
    var storeEquipmentId: Int? = null
    @SerializedName("ScheduleFrom")
    var scheduleFrom: String? = null
    @SerializedName("ScheduleTo")
    var scheduleTo: String? = null
}
