/*
 * Holds a count tied to a schedule key; createdDate defaults to 0, not null.
 */
package com.bridabex.goops.entity

class PreppingThawingScheduleCount (
    var count: Int,  var scheduleKey: String, var createdDate:Long? = 0)
