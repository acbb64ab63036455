/*
 * Gson model of one recorded run of a checklist task, linking it by checklistId and taskId to the
 * task and holding the entered inputResults. Every field is nullable, so a key missing from the
 * JSON stays null. @Expose marks each field for a Gson instance built to skip fields without that
 * annotation.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Execution {

    @Expose
    @SerializedName("checklistId")
    var checklistId: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("duration")
    var duration: String? = null

    /**
     * Nothing here keeps this value in step with the text duration field; each one is read from
     * JSON on its own.
     */
    @Expose
    @SerializedName("durationInMilliseconds")
    var durationInMilliseconds: Long? = null

    @Expose
    @SerializedName("employee")
    var employee: String? = null

    @Expose
    @SerializedName("endTime")
    var endTime: String? = null

    @Expose
    @SerializedName("inputResults")
    var inputResults: List<Input>? = null

    @Expose
    @SerializedName("lastStartDate")
    var lastStartDate: String? = null

    @Expose
    @SerializedName("modifyDate")
    var modifyDate: String? = null

    @Expose
    @SerializedName("startTime")
    var startTime: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("taskId")
    var taskId: String? = null
}
