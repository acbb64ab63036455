/*
 * Location record marked @Expose for Gson; coordinates default to 0.0, and isInsideStore must
 * always be passed.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class ChecklistLocationEntity(
    @Expose var long: Double? = 0.0,
    @Expose var lat: Double? = 0.0,
    @Expose var type: Int? = null,
    @Expose var isInsideStore: Boolean?
)
